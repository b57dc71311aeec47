/*
 * Wraps one barcode, either a result held in the native recognition library or a Java-only barcode
 * built from a symbology and a text. Every getter first checks whether the native handle is 0. If
 * it is, the getter answers from the Java fields or a fixed default. Otherwise it queries the
 * native library. Native-backed instances retain their handle when constructed and release it
 * through release(). getData turns the raw bytes into text one encoding range at a time, using
 * charset names the native side reports for each range.
 */
package com.belritra.recognition;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;

public class Barcode extends NativeHandle {

    /**
     * Every constant is read from a native getter during static initialization, so loading this
     * class already calls into Native.
     */
    public static final int SYMBOLOGY_UNKNOWN = Native.SC_SYMBOLOGY_UNKNOWN_get();
    public static final int SYMBOLOGY_EAN13 = Native.SC_SYMBOLOGY_EAN13_get();
    public static final int SYMBOLOGY_EAN8 = Native.SC_SYMBOLOGY_EAN8_get();
    public static final int SYMBOLOGY_UPCA = Native.SC_SYMBOLOGY_UPCA_get();
    public static final int SYMBOLOGY_UPCE = Native.SC_SYMBOLOGY_UPCE_get();
    public static final int SYMBOLOGY_CODE128 = Native.SC_SYMBOLOGY_CODE128_get();
    public static final int SYMBOLOGY_CODE11 = Native.SC_SYMBOLOGY_CODE11_get();
    public static final int SYMBOLOGY_CODE25 = Native.SC_SYMBOLOGY_CODE25_get();
    public static final int SYMBOLOGY_CODE32 = Native.SC_SYMBOLOGY_CODE32_get();
    public static final int SYMBOLOGY_CODE39 = Native.SC_SYMBOLOGY_CODE39_get();
    public static final int SYMBOLOGY_CODE93 = Native.SC_SYMBOLOGY_CODE93_get();
    public static final int SYMBOLOGY_INTERLEAVED_2_OF_5 = Native.SC_SYMBOLOGY_INTERLEAVED_2_OF_5_get();
    public static final int SYMBOLOGY_QR = Native.SC_SYMBOLOGY_QR_get();
    public static final int SYMBOLOGY_MICRO_QR = Native.SC_SYMBOLOGY_MICRO_QR_get();
    public static final int SYMBOLOGY_DATA_MATRIX = Native.SC_SYMBOLOGY_DATA_MATRIX_get();
    public static final int SYMBOLOGY_PDF417 = Native.SC_SYMBOLOGY_PDF417_get();
    public static final int SYMBOLOGY_MICRO_PDF417 = Native.SC_SYMBOLOGY_MICRO_PDF417_get();
    public static final int SYMBOLOGY_MSI_PLESSEY = Native.SC_SYMBOLOGY_MSI_PLESSEY_get();
    public static final int SYMBOLOGY_GS1_DATABAR = Native.SC_SYMBOLOGY_GS1_DATABAR_get();
    public static final int SYMBOLOGY_GS1_DATABAR_EXPANDED = Native.SC_SYMBOLOGY_GS1_DATABAR_EXPANDED_get();
    public static final int SYMBOLOGY_GS1_DATABAR_LIMITED = Native.SC_SYMBOLOGY_GS1_DATABAR_LIMITED_get();
    public static final int SYMBOLOGY_CODABAR = Native.SC_SYMBOLOGY_CODABAR_get();
    public static final int SYMBOLOGY_AZTEC = Native.SC_SYMBOLOGY_AZTEC_get();
    public static final int SYMBOLOGY_MAXICODE = Native.SC_SYMBOLOGY_MAXICODE_get();
    public static final int SYMBOLOGY_TWO_DIGIT_ADD_ON = Native.SC_SYMBOLOGY_TWO_DIGIT_ADD_ON_get();
    public static final int SYMBOLOGY_FIVE_DIGIT_ADD_ON = Native.SC_SYMBOLOGY_FIVE_DIGIT_ADD_ON_get();

    public static final int SYMBOLOGY_KIX = Native.SC_SYMBOLOGY_KIX_get();
    public static final int SYMBOLOGY_RM4SCC = Native.SC_SYMBOLOGY_RM4SCC_get();
    public static final int SYMBOLOGY_LAPA4SC = Native.SC_SYMBOLOGY_LAPA4SC_get();

    public static final int SYMBOLOGY_DOTCODE = Native.SC_SYMBOLOGY_DOTCODE_get();

    /**
     * Holds every symbology constant declared above except SYMBOLOGY_UNKNOWN, 29 values in all;
     * its order differs from the declaration order.
     */
    public static final int[] ALL_SYMBOLOGIES = {
        SYMBOLOGY_EAN13,
        SYMBOLOGY_EAN8,
        SYMBOLOGY_UPCA,
        SYMBOLOGY_UPCE,
        SYMBOLOGY_CODE11,
        SYMBOLOGY_CODE128,
        SYMBOLOGY_CODE25,
        SYMBOLOGY_CODE39,
        SYMBOLOGY_CODE93,
        SYMBOLOGY_INTERLEAVED_2_OF_5,
        SYMBOLOGY_QR,
        SYMBOLOGY_DATA_MATRIX,
        SYMBOLOGY_PDF417,
        SYMBOLOGY_MICRO_PDF417,
        SYMBOLOGY_MSI_PLESSEY,
        SYMBOLOGY_GS1_DATABAR,
        SYMBOLOGY_GS1_DATABAR_EXPANDED,
        SYMBOLOGY_GS1_DATABAR_LIMITED,
        SYMBOLOGY_CODABAR,
        SYMBOLOGY_AZTEC,
        SYMBOLOGY_MAXICODE,
        SYMBOLOGY_TWO_DIGIT_ADD_ON,
        SYMBOLOGY_FIVE_DIGIT_ADD_ON,

        SYMBOLOGY_DOTCODE, SYMBOLOGY_MICRO_QR, SYMBOLOGY_LAPA4SC,
        SYMBOLOGY_CODE32, SYMBOLOGY_KIX, SYMBOLOGY_RM4SCC,
    };

    /**
     * Composite flag values returned by getCompositeFlag; a Java-only barcode always reports
     * SC_COMPOSITE_FLAG_UNKNOWN.
     */
    public static final int SC_COMPOSITE_FLAG_NONE = Native.SC_COMPOSITE_FLAG_NONE_get();
    public static final int SC_COMPOSITE_FLAG_UNKNOWN = Native.SC_COMPOSITE_FLAG_UNKNOWN_get();
    public static final int SC_COMPOSITE_FLAG_LINKED = Native.SC_COMPOSITE_FLAG_LINKED_get();
    public static final int SC_COMPOSITE_FLAG_GS1_A = Native.SC_COMPOSITE_FLAG_GS1_A_get();
    public static final int SC_COMPOSITE_FLAG_GS1_B = Native.SC_COMPOSITE_FLAG_GS1_B_get();
    public static final int SC_COMPOSITE_FLAG_GS1_C = Native.SC_COMPOSITE_FLAG_GS1_C_get();

    /**
     * Read only while the handle is 0; native-backed barcodes keep both fields at their defaults
     * and take their values from the native object.
     */
    private String mText = null;
    private int mSymbology = SYMBOLOGY_UNKNOWN;

    /**
     * Builds a Java-only barcode with handle 0, so no native object is retained or released, and
     * each getter falls back to these fields or to its fixed default.
     */
    public Barcode(int symbology, String text) {
        super(0);
        mSymbology = symbology;
        mText = text;
    }

    /**
     * Retains the native barcode so it stays valid while this wrapper exists; the matching release
     * happens in release(long). Callers elsewhere may release their own reference right after
     * wrapping.
     */
    Barcode(long handle) {
        super(handle);
        Native.sc_barcode_retain(handle);
    }

    /**
     * Wraps the handle of a tracked object through the retaining constructor, so the wrapper holds
     * its own reference.
     */
    public Barcode(TrackedObject object) {
        this(object.getHandle());
    }

    @Override
    protected void release(long handle) {
        Native.sc_barcode_release(handle);
    }

    public int getSymbology() {
        if (mNative == 0) {
            return mSymbology;
        }
        return Native.sc_barcode_get_symbology(mNative);
    }

    /**
     * A Java-only barcode reports "unknown" here even when it was created with a known symbology;
     * only native barcodes are looked up by name.
     */
    public String getSymbologyName() {
        if (mNative == 0) {
            return "unknown";
        }
        return Native.sc_symbology_to_string(getSymbology());
    }

    public boolean isGs1DataCarrier() {
        if (mNative == 0) {
            return false;
        }
        return Native.sc_barcode_is_gs1_data_carrier(mNative) > 0;
    }

    public int getCompositeFlag() {
        if (mNative == 0) {
            return SC_COMPOSITE_FLAG_UNKNOWN;
        }
        return Native.sc_barcode_get_composite_flag(mNative);
    }

    /**
     * A Java-only barcode counts as recognized, so code that filters on this keeps manually built
     * barcodes.
     */
    public boolean isRecognized() {
        if (mNative == 0) {
            return true;
        }
        return Native.sc_barcode_is_recognized(mNative) > 0;
    }

    /**
     * For a Java-only barcode the text is encoded with the platform default charset, and a null
     * text passed to the public constructor makes this throw NullPointerException. For a native
     * barcode the array is sized from the reported length and then filled in place.
     */
    public byte[] getRawData() {
        if (mNative == 0) {
            return mText.getBytes();
        }
        byte[] bytes = new byte[Native.sc_barcode_get_data_length(mNative)];
        Native.sc_barcode_fill_data(mNative, bytes);
        return bytes;
    }

    /**
     * Each native encoding range [start, end) is decoded separately and appended in order. Bytes
     * that no range covers are left out of the result.
     */
    public String getData() {
        if (mNative == 0) {
            return mText;
        }
        byte[] bytes = getRawData();
        long encodingsHandle = Native.sc_barcode_get_data_encoding(mNative);
        long count = Native.sc_encoding_array_get_size(encodingsHandle);

        // Allows three chars per byte. For example, 4 bytes give room for 12 chars.
        CharBuffer charBuffer = CharBuffer.allocate(bytes.length * 3); // some characters take more

        for (long i = 0; i < count; ++i) {
            long encodingRangeHandle = Native.sc_encoding_array_get_item_at(encodingsHandle, i);
            // The range's charset name, start and end are all read from the same range handle
            // before that handle is deleted below.
            long encodingDescriptorHandle = Native.ScEncodingRange_encoding_get(encodingRangeHandle);
            String encoding = Native.SpData_c_str_get(encodingDescriptorHandle);
            long start = Native.ScEncodingRange_start_get(encodingRangeHandle);
            long end = Native.ScEncodingRange_end_get(encodingRangeHandle);
            // Wraps only this range's slice of the shared byte array, so decoding never reads into
            // a neighbouring range.
            ByteBuffer byteBuffer = ByteBuffer.wrap(bytes, (int)start, (int)(end - start));
            try {
                Charset charset = Charset.forName(encoding);
                charset.newDecoder().decode(byteBuffer, charBuffer, true);
            } catch (Exception e) {
                for (; start < end; ++start) {
                    charBuffer.put((char)(bytes[(int)start] & 0xFF));
                }
            }

            // Each range handle is deleted once it has been read, inside the loop.
            Native.delete_ScEncodingRange(encodingRangeHandle);
        }

        // The array is freed only after the loop, once all of its item handles have been used and
        // deleted.
        Native.sc_encoding_array_free(encodingsHandle);
        Native.delete_ScEncodingArray(encodingsHandle);

        // Only the chars written so far count. The position marks their end, and the rest of the
        // oversized buffer is ignored.
        return new String(charBuffer.array(), 0, charBuffer.position());
    }

    /**
     * Returns -1 when there is no native object, so a caller cannot mistake it for a real count or
     * frame id.
     */
    public int getSymbolCount() {
        if (mNative == 0) {
            return -1;
        }
        return Native.sc_barcode_get_symbol_count(mNative);
    }

    public int getFrameId() {
        if (mNative == 0) {
            return -1;
        }
        // The native frame id is narrowed to int.
        return (int)Native.sc_barcode_get_frame_id(mNative);
    }

    public Quadrilateral getLocation() {
        if (mNative == 0) {
            return new Quadrilateral();
        }
        // The Java quadrilateral is built from the native one before that one is deleted, so the
        // result must not keep using the native handle.
        long quad = Native.sc_barcode_get_location(mNative);
        Quadrilateral quadrilateral = new Quadrilateral(quad);
        Native.delete_ScQuadrilateral(quad);
        return quadrilateral;
    }

    @SuppressWarnings("unused")
    private int getLabel() {
        if (mNative == 0) {
            return -3;
        }
        return Native.sc_barcode_location_get_label(mNative);
    }

    /**
     * Returns false for Java-only barcodes and for unrecognized native ones. Otherwise the native
     * answer must be exactly 1.
     */
    public boolean isColorInverted() {
        return mNative != 0 && isRecognized() &&
               Native.sc_barcode_is_color_inverted(mNative) == 1;
    }

    /**
     * Both static conversions go straight to the native library and do not depend on any instance.
     */
    public static String symbologyToString(int symbology) {
        return Native.sc_symbology_to_string(symbology);
    }

    public static int symbologyFromString(String string) {
        return Native.sc_symbology_from_string(string);
    }

}
