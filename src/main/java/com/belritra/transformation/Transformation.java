package com.belritra.transformation;

import com.belritra.base.util.JSONParseException;
import com.belritra.recognition.Native;
import com.belritra.recognition.NativeHandle;
import com.belritra.recognition.RecognitionContext;

import java.util.List;

/**
 * Owns a native transformation handle; release() frees it with sp_transformation_free.
 */
public final class Transformation extends NativeHandle {
    /**
     * The handle is allocated first and the JSON parsed into it, so a parse failure throws
     * JSONParseException instead of returning a half-initialized object.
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
     * The native call reports its status through the one-element array. A zero handle or any
     * non-success status becomes an IllegalArgumentException carrying the native status message.
     */
    private static long initContext(RecognitionContext recognitionContext) {
        long[] statusHolder = {0};
        long sp_transformation_new_with_context = Native.sp_transformation_new_with_context(recognitionContext.getHandle(), statusHolder);
        long status = statusHolder[0];
        if (sp_transformation_new_with_context == 0 || status != Native.SC_RECOGNITION_CONTEXT_STATUS_SUCCESS_get()) {
            throw new IllegalArgumentException(Native.sc_context_status_flag_get_message((int) status));
        }
        return sp_transformation_new_with_context;
    }

    private void initFromJson(String json) throws JSONParseException {
        long sp_transformation_from_json = Native.sp_transformation_from_json(this.mNative, json, json.length());
        // The native result holds an error message, with null meaning success. It is freed before
        // the throw so the failure path does not leak it.
        String errorMessage = Native.SpData_c_str_get(sp_transformation_from_json);
        Native.sp_data_free(sp_transformation_from_json);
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
        long sp_transformation_data_make_array = Native.sp_transformation_data_make_array(list.size());
        for (int i = 0; i < list.size(); i++) {
            TransformationData transformationData = list.get(i);
            dataHandles[i] = Native.sp_transformation_data_new(transformationData.getType(), transformationData.getData(), transformationData.getData().length(), transformationData.getRawData(), transformationData.getRawData().length);
            Native.sp_transformation_data_array_set(sp_transformation_data_make_array, i, dataHandles[i]);
        }
        long sp_transformation_data_make_array2 = Native.sp_transformation_data_make_array(1);
        Native.sp_transformation_transform_data(this.mNative, sp_transformation_data_make_array, list.size(), sp_transformation_data_make_array2);
        long sp_transformation_data_array_get = Native.sp_transformation_data_array_get(sp_transformation_data_make_array2, 0);
        try {
            // A zero result handle means the native side produced nothing, not even an error
            // message.
            if (sp_transformation_data_array_get == 0) {
                throw new IllegalArgumentException("Transformation failed due to unknown reason");
            }
            if (Native.sp_transformation_data_is_ok(sp_transformation_data_array_get) == 0) {
                long sp_transformation_data_get_error_message = Native.sp_transformation_data_get_error_message(sp_transformation_data_array_get);
                String errorMessage = Native.SpData_c_str_get(sp_transformation_data_get_error_message);
                Native.sp_data_free(sp_transformation_data_get_error_message);
                throw new IllegalArgumentException(errorMessage);
            }
            long sp_transformation_data_get_type = Native.sp_transformation_data_get_type(sp_transformation_data_array_get);
            String type = Native.SpData_c_str_get(sp_transformation_data_get_type);
            Native.sp_data_free(sp_transformation_data_get_type);
            long sp_transformation_data_get_string_value = Native.sp_transformation_data_get_string_value(sp_transformation_data_array_get);
            String value = Native.SpData_c_str_get(sp_transformation_data_get_string_value);
            Native.sp_data_free(sp_transformation_data_get_string_value);
            // The result's raw bytes are re-encoded from the string with the platform default
            // charset.
            return new TransformationData(type, value, value.getBytes());
        } finally {
            Native.sp_transformation_data_free_array(sp_transformation_data_make_array);
            for (long handle : dataHandles) {
                Native.sp_transformation_data_free(handle);
            }
            Native.sp_transformation_data_free(sp_transformation_data_array_get);
            Native.sp_transformation_data_free_array(sp_transformation_data_make_array2);
        }
    }
}
