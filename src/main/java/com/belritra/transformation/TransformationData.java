package com.belritra.transformation;

/**
 * A value passed to or returned by a Transformation: its type (a symbology name for scanned
 * data), its data as a string and the same data as raw bytes.
 */
public class TransformationData {
    private final String type;
    private final String data;
    private final byte[] rawData;

    public TransformationData(String type, String data, byte[] rawData) {
        this.type = type;
        this.data = data;
        this.rawData = rawData;
    }

    public String getType() {
        return type;
    }

    public String getData() {
        return data;
    }

    public byte[] getRawData() {
        return rawData;
    }
}
