/*
 * Wraps a native barcode generator. Each instance owns one native handle, created from a
 * recognition context and a symbology and freed through release. Options go to the native side as
 * one JSON string. Generation passes the data bytes and their encoding ranges to native code, then
 * copies the returned image buffer into an ARGB_8888 Bitmap. Each native call gets a fresh error
 * object, and its message is read and the object freed before any exception is thrown. A non-null
 * message, or a zero handle at creation, becomes an IllegalArgumentException.
 */
package com.belritra.generator;

import android.graphics.Bitmap;

import com.belritra.recognition.Native;
import com.belritra.recognition.NativeHandle;
import com.belritra.recognition.RecognitionContext;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class BarcodeGenerator extends NativeHandle {

    public BarcodeGenerator(RecognitionContext recognitionContext, int symbology) {
        super(initContext(recognitionContext, symbology));
    }

    public BarcodeGenerator(RecognitionContext recognitionContext,
                            int symbology,
                            Map<String, Object> options) {
        super(initContext(recognitionContext, symbology));
        setOptions(options);
    }

    /**
     * This runs before the superclass constructor stores anything, so a failed creation throws
     * here and no NativeHandle is ever built around a zero handle. The error object is freed on
     * both the success path and the failure path.
     */
    private static long initContext(RecognitionContext recognitionContext, int symbology) {
        long error = Native.new_ScError();
        long nativeHandle = Native.sc_barcode_generator_new(
                recognitionContext.getHandle(), symbology, error);
        String errorMessage = Native.ScError_message_get(error);
        Native.sc_error_free(error);
        if (nativeHandle == 0) {
            throw new IllegalArgumentException(errorMessage);
        }
        return nativeHandle;
    }

    public void setOptions(Map<String, Object> options) {
        String optionsString;

        // Convert options map to JSON, then to string
        try {
            // Any exception from the JSON conversion is replaced by a generic
            // IllegalArgumentException, so its cause is not passed on.
            JSONObject optionJson = new JSONObject(options);
            optionsString = optionJson.toString();
        } catch (Exception e) {
            throw new IllegalArgumentException("Option Map passed is invalid.");
        }

        long error = Native.new_ScError();
        Native.sc_barcode_generator_set_options(mNative, optionsString, error);

        String errorMessage = Native.ScError_message_get(error);
        Native.sc_error_free(error);

        if (errorMessage != null) {
            throw new IllegalArgumentException("Could not set options: " + errorMessage);
        }
    }

    public Bitmap generate(String text) {
        // The whole string becomes one range named "default" whose end index is inclusive: "ABC"
        // gives three bytes and the range 0 to 2.
        byte[] encodingData = text.getBytes();
        List<EncodingRange> encodingRanges = new ArrayList<>();
        encodingRanges.add(new EncodingRange("default", 0, (encodingData.length - 1)));
        return generate(encodingData, encodingRanges);
    }

    public Bitmap generate(byte[] data) {
        List<EncodingRange> encodingRanges = new ArrayList<>();
        encodingRanges.add(new EncodingRange("default", 0, (data.length - 1)));
        return generate(data, encodingRanges);
    }

    /**
     * Each range is copied into a native encoding array at its list index. That array is freed on
     * both the error path and the success path, and the image buffer is freed once its pixels have
     * been copied.
     */
    public Bitmap generate(byte[] data, List<EncodingRange> encodingRanges) {
        // Create ScBarcodeEncodingArray
        long encodingArray = Native.sc_encoding_array_new(encodingRanges.size());
        for (int i = 0; i < encodingRanges.size(); i++) {
            Native.sc_encoding_array_assign(encodingArray, i,
                    encodingRanges.get(i).getEncoding(),
                    encodingRanges.get(i).getStart(),
                    encodingRanges.get(i).getEnd());
        }

        // Call native generate method
        long error = Native.new_ScError();
        long imageBuffer = Native.sc_barcode_generator_generate(mNative, data, data.length,
                encodingArray, error);

        // Check for error
        String errorMessage = Native.ScError_message_get(error);
        Native.sc_error_free(error);
        if (errorMessage != null) {
            Native.sc_encoding_array_free(encodingArray);
            throw new IllegalArgumentException("Barcode generation failed: " + errorMessage);
        }

        // Create bitmap from image buffer
        long imageDescription = Native.ScImageBuffer_description_get(imageBuffer);
        long width = Native.sc_image_description_get_width(imageDescription);
        long height = Native.sc_image_description_get_height(imageDescription);

        long memSize = Native.sc_image_description_get_memory_size(imageDescription);
        // For copyPixelsFromBuffer to fill the ARGB_8888 bitmap, the native memory size must cover
        // width * height * 4 bytes; for 100 by 50 pixels that is 20000 bytes.
        byte[] imageData = new byte[(int) memSize];
        Native.sc_image_buffer_fill_data(imageBuffer, imageData);

        Bitmap bitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(imageData));

        // Cleanup
        Native.sc_image_buffer_free(imageBuffer);
        Native.sc_encoding_array_free(encodingArray);

        return bitmap;
    }

    @Override
    protected void release(long nativeHandle) {
        Native.sc_barcode_generator_free(nativeHandle);
    }

}
