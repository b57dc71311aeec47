package com.belritra.generator;

/**
 * Names the character encoding of the data bytes from start to end.
 */
public class EncodingRange {
    private final String encoding;
    private final int start;
    private final int end;

    public EncodingRange(String encoding, int start, int end) {
        this.encoding = encoding;
        this.start = start;
        this.end = end;
    }

    public String getEncoding() {
        return encoding;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }
}
