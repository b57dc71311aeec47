/*
 * Wraps a native transformation object so it can be configured from JSON and run over lists of
 * TransformationData. fromJson creates an empty native object and then loads JSON into it, turning
 * a native error string into JSONParseException. transform copies each input into native data,
 * runs the native transform, and converts the single output back into a TransformationData.
 * release is the NativeHandle override that frees the native object for a given handle.
 */
package com.belritra.transformation;

import com.belritra.base.util.JSONParseException;
import com.belritra.recognition.Native;
import com.belritra.recognition.NativeHandle;
import com.belritra.recognition.RecognitionContext;

import java.util.List;

public final class Transformation extends NativeHandle {
    /**
     * Construction and JSON loading are separate steps so the native object exists before JSON is
     * applied; if parsing throws, the partly built instance is never returned to the caller.
     */
    public static Transformation fromJson(String json) throws JSONParseException {
        Transformation transformation = new Transformation();
        transformation.initFromJson(json);
        return transformation;
    }

    private Transformation() {
        super(Native.sp_transformation_new());
    }

    private Transformation(RecognitionContext recognitionContext) {
        super(initContext(recognitionContext));
    }

    /**
     * The native status comes back through a one-element array; a zero handle or any status other
     * than success throws IllegalArgumentException, so the super constructor never receives a
     * failed handle.
     */
    private static long initContext(RecognitionContext recognitionContext) {
        long[] statusHolder = {0};
        long handle = Native.sp_transformation_new_with_context(recognitionContext.getHandle(), statusHolder);
        long status = statusHolder[0];
        if (handle == 0 || status != Native.SC_RECOGNITION_CONTEXT_STATUS_SUCCESS_get()) {
            throw new IllegalArgumentException(Native.sc_context_status_flag_get_message((int) status));
        }
        return handle;
    }

    private void initFromJson(String json) throws JSONParseException {
        // The native call returns a data handle holding an error string, which is read and freed
        // before the check; a null string means the JSON was accepted.
        long errorData = Native.sp_transformation_from_json(this.mNative, json, json.length());
        String errorMessage = Native.SpData_c_str_get(errorData);
        Native.sp_data_free(errorData);
        if (errorMessage != null) {
            throw new JSONParseException(errorMessage);
        }
    }

    @Override // com.belritra.recognition.NativeHandle
    protected void release(long handle) {
        Native.sp_transformation_free(handle);
    }

    /**
     * Each input is copied into its own native data handle, and one native slot receives the
     * single result. The finally block frees the input array, every input handle, the result and
     * its slot whether transform returns or throws.
     */
    public TransformationData transform(List<TransformationData> list) {
        long[] dataHandles = new long[list.size()];
        long inputArray = Native.sp_transformation_data_make_array(list.size());
        for (int i = 0; i < list.size(); i++) {
            TransformationData transformationData = list.get(i);
            // Both the string data and the raw bytes are passed along with their lengths.
            dataHandles[i] = Native.sp_transformation_data_new(transformationData.getType(), transformationData.getData(), transformationData.getData().length(), transformationData.getRawData(), transformationData.getRawData().length);
            Native.sp_transformation_data_array_set(inputArray, i, dataHandles[i]);
        }
        long outputArray = Native.sp_transformation_data_make_array(1);
        Native.sp_transformation_transform_data(this.mNative, inputArray, list.size(), outputArray);
        long result = Native.sp_transformation_data_array_get(outputArray, 0);
        try {
            // A zero handle in the output slot means the native side stored no result at all.
            if (result == 0) {
                throw new IllegalArgumentException("Transformation failed due to unknown reason");
            }
            // A result can exist but still carry an error, whose message is copied out and freed
            // before throwing.
            if (Native.sp_transformation_data_is_ok(result) == 0) {
                long errorData = Native.sp_transformation_data_get_error_message(result);
                String errorMessage = Native.SpData_c_str_get(errorData);
                Native.sp_data_free(errorData);
                throw new IllegalArgumentException(errorMessage);
            }
            long typeData = Native.sp_transformation_data_get_type(result);
            String type = Native.SpData_c_str_get(typeData);
            Native.sp_data_free(typeData);
            long valueData = Native.sp_transformation_data_get_string_value(result);
            String value = Native.SpData_c_str_get(valueData);
            Native.sp_data_free(valueData);
            // The result's raw bytes are rebuilt from the string value with the platform default
            // charset rather than read from native memory.
            return new TransformationData(type, value, value.getBytes());
        } finally {
            Native.sp_transformation_data_free_array(inputArray);
            for (long handle : dataHandles) {
                Native.sp_transformation_data_free(handle);
            }
            Native.sp_transformation_data_free(result);
            Native.sp_transformation_data_free_array(outputArray);
        }
    }
}
