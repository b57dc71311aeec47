/*
 * Wraps a native barcode recognition context. The private constructor, reached through three
 * create overloads that fill a missing cache path or API key with null, passes the license key,
 * model file path, platform details and a device id to the native factory; each instance call then
 * uses that handle. Frames arrive either as an ImageDescription with a byte buffer or as a
 * YUV_420_888 Image described plane by plane. Both paths read a status, free the native result,
 * and throw ContextStatusException for any status other than unknown or success.
 */
package com.belritra.recognition;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.ImageFormat;
import android.media.Image;
import android.os.Build;
import android.provider.Settings;

import java.io.File;
import java.util.UUID;

/**
 * This class represents a Barcode recognition context.
 * The RecognitionContext class is the main interface to the low-level barcode recognition
 * API. It is used in processFrame to perform the actual recognition.
 */
public final class RecognitionContext extends NativeHandle {

    /**
     * Read from native code once, when the class is initialized.
     */
    public static final String VERSION = Native.sc_get_framework_version();

    /**
     * These codes come from native getters at class load, so they are not compile-time constants
     * and cannot be used as switch case labels; compare them with == or if chains.
     */
    public static final int STATUS_UNKNOWN = Native.SC_RECOGNITION_CONTEXT_STATUS_UNKNOWN_get();
    public static final int STATUS_SUCCESS = Native.SC_RECOGNITION_CONTEXT_STATUS_SUCCESS_get();
    public static final int STATUS_INTERNAL_ERROR = Native.SC_RECOGNITION_CONTEXT_STATUS_INTERNAL_ERROR_get();
    public static final int STATUS_FRAME_SEQUENCE_NOT_STARTED = Native.SC_RECOGNITION_CONTEXT_STATUS_FRAME_SEQUENCE_NOT_STARTED_get();
    public static final int STATUS_UNSUPPORTED_IMAGE_DATA = Native.SC_RECOGNITION_CONTEXT_STATUS_UNSUPPORTED_IMAGE_DATA_get();
    public static final int STATUS_INCONSISTENT_IMAGE_DATA = Native.SC_RECOGNITION_CONTEXT_STATUS_INCONSISTENT_IMAGE_DATA_get();
    public static final int STATUS_NO_NETWORK_CONNECTION = Native.SC_RECOGNITION_CONTEXT_STATUS_NO_NETWORK_CONNECTION_get();
    public static final int STATUS_VALIDATION_FAILED = Native.SC_RECOGNITION_CONTEXT_STATUS_LICENSE_VALIDATION_FAILED_get();
    public static final int STATUS_LICENSE_VALIDATION_FAILED_400 = Native.SC_RECOGNITION_CONTEXT_STATUS_LICENSE_VALIDATION_FAILED_400_get();
    public static final int STATUS_LICENSE_VALIDATION_FAILED_403 = Native.SC_RECOGNITION_CONTEXT_STATUS_LICENSE_VALIDATION_FAILED_403_get();
    public static final int STATUS_LICENSE_KEY_MISSING = Native.SC_RECOGNITION_CONTEXT_STATUS_LICENSE_KEY_MISSING_get();
    public static final int STATUS_LICENSE_KEY_EXPIRED = Native.SC_RECOGNITION_CONTEXT_STATUS_LICENSE_KEY_EXPIRED_get();
    public static final int STATUS_INVALID_PLATFORM = Native.SC_RECOGNITION_CONTEXT_STATUS_INVALID_PLATFORM_get();
    public static final int STATUS_INVALID_APP_ID = Native.SC_RECOGNITION_CONTEXT_STATUS_INVALID_APP_ID_get();
    public static final int STATUS_INVALID_DEVICE = Native.SC_RECOGNITION_CONTEXT_STATUS_INVALID_DEVICE_get();
    public static final int STATUS_INVALID_SDK_VERSION = Native.SC_RECOGNITION_CONTEXT_STATUS_INVALID_SDK_VERSION_get();

    /**
     * Mutable and read only in the constructor, so setFrameworkName affects only contexts created
     * after it is called.
     */
    private static String sFrameworkName = "native_low_level";
    private static String sDeviceIdFileIdentifier = "com.belritra.device_id";
    private static String sDeviceIdKey = "device_id";

    /**
     * licenseModelFile must be non-null because getAbsolutePath is called on it. getDeviceId runs
     * during construction and may write to shared preferences.
     */
    private RecognitionContext(Context context, String licenseKey, File licenseModelFile, String cachePath, String apiKey) {
        super(Native.sc_recognition_context_new_full(licenseKey, licenseModelFile.getAbsolutePath(), "android",
                Build.VERSION.RELEASE, sFrameworkName, Build.MODEL, context.getPackageName(), getDeviceId(context), cachePath, apiKey));
    }


    /**
     * Creates a context to be used for processing.
     *
     * @param context Application context for obtaining information about the running environment.
     * @param licenseKey The Belritra license key for your app.
     * @param licenseModelFile File whose absolute path is passed to the native context.
     * @param offlineCacheData Optional cache data, may be null.
     * @param apiKey Optional API key, may be null.
     * @return the new context
     */
    @SuppressWarnings("WeakerAccess")
    public static RecognitionContext create(Context context, String licenseKey, File licenseModelFile, String offlineCacheData, String apiKey) {
        // offlineCacheData goes through unchanged as the native cache path argument.
        return new RecognitionContext(context, licenseKey, licenseModelFile, offlineCacheData, apiKey);
    }

    @SuppressWarnings("WeakerAccess")
    public static RecognitionContext create(Context context, String licenseKey, File licenseModelFile, String offlineCacheData) {
        return create(context, licenseKey, licenseModelFile, offlineCacheData, null);
    }

    public static RecognitionContext create(Context context, String licenseKey, File licenseModelFile) {
        return create(context, licenseKey, licenseModelFile, null, null);
    }

    /**
     * Hands the handle to the native context release call.
     */
    @Override
    protected void release(long handle) {
        Native.sc_recognition_context_release(handle);
    }

    public void startNewFrameSequence() {
        Native.sc_recognition_context_start_new_frame_sequence(mNative);
    }

    public void endFrameSequence() {
        Native.sc_recognition_context_end_frame_sequence(mNative);
    }

    public void setGeographicalLocation(float latitude, float longitude) {
        Native.sc_recognition_context_set_geographical_location(mNative, latitude, longitude);
    }

    /**
     * The native result is deleted in the finally block, so it is freed whether the status passes
     * or the exception is thrown.
     */
    public void processFrame(ImageDescription image, byte[] buffer) throws ContextStatusException {
        long processFrameResult = Native.sc_recognition_context_process_frame(mNative, image.getHandle(), buffer);
        final int status = Native.ScProcessFrameResult_status_get(processFrameResult);
        try {
            if (status != STATUS_UNKNOWN && status != STATUS_SUCCESS) {
                final String message = Native.sc_context_status_flag_get_message(status);
                throw new ContextStatusException(status, message);
            }
        } finally {
            Native.delete_ScProcessFrameResult(processFrameResult);
        }
    }

    /**
     * Follows the Y, U, V plane order of YUV_420_888 Images. Any index other than 0, 1 or 2 maps
     * to 0.
     */
    private static int indexToChannel(int index) {
        if (index == 0) {
            return Native.SC_PLANE_CHANNEL_Y_get();
        } else if (index == 1) {
            return Native.SC_PLANE_CHANNEL_U_get();
        } else if (index == 2) {
            return Native.SC_PLANE_CHANNEL_V_get();
        }
        return 0;
    }

    /**
     * Only plane 0 (Y) is full resolution. For a 640x480 frame, factor 2 means each chroma plane
     * holds 320x240 samples.
     */
    private static int indexToSubsampling(int index) {
        if (index == 0) {
            return 1;
        }
        return 2;
    }

    /**
     * Declares no throws clause even though it can throw ContextStatusException, which the
     * language allows only if that exception is unchecked.
     */
    public void processFrame(Image frame) {
        if(frame.getFormat() != ImageFormat.YUV_420_888) {
            throw new IllegalArgumentException("only YUV 420 subsampled images are supported at the moment");
        }

        final int bufferCount = frame.getPlanes().length;
        // The native plane array holds one slot per plane and is freed right after processing,
        // before the status check, so a thrown status exception does not keep it allocated.
        final long imagePlanes = Native.sc_image_plane_make_array(bufferCount);

        for(int i = 0; i < bufferCount; ++i) {
            final Image.Plane plane = frame.getPlanes()[i];
            final long imagePlane = Native.sc_image_plane_array_get(imagePlanes, i);
            final int subsampling = indexToSubsampling(i); // 1 for Y which is NOT subsampled, 2 for UV which are one-half subsampled
            final int channel = indexToChannel(i); // Y, U or V channel for the plane index

            // Passing each plane's own pixel and row stride lets native code step over row padding
            // and interleaved chroma samples without copying them.
            Native.sc_image_plane_assign(imagePlane, channel, frame.getWidth(), frame.getHeight(), subsampling, subsampling, plane.getPixelStride(), plane.getRowStride());
            Native.sc_image_plane_set_buffer(imagePlane, plane.getBuffer());
        }

        // System.nanoTime is divided by 1000 to give microseconds; for example, 5,000,000 ns
        // becomes 5000.
        final long processFrameResult = Native.sc_recognition_context_process_planes(mNative, imagePlanes, bufferCount, System.nanoTime() / 1000);
        Native.sc_image_plane_free_array(imagePlanes);

        final int status = Native.ScProcessFrameResult_status_get(processFrameResult);
        try {
                if (status != STATUS_UNKNOWN && status != STATUS_SUCCESS) {
                    final String message = Native.sc_context_status_flag_get_message(status);
                    throw new ContextStatusException(status, message);
                }
        } finally {
            Native.delete_ScProcessFrameResult(processFrameResult);
        }
    }

    public static void setFrameworkName(String name) {sFrameworkName = name;}

    /**
     * Looks up an id in three steps. A stored id is returned first. Otherwise a usable Android ID
     * is returned without being stored, so later calls read it again. Only when both fail is a
     * random id generated and saved.
     */
    private static String getDeviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(sDeviceIdFileIdentifier, Context.MODE_PRIVATE);
        String id = prefs.getString(sDeviceIdKey, null);
        if(id != null) return id;

        // explicitly filter out devices with an invalid id
        @SuppressLint("HardwareIds") String androidDeviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // An Android ID shorter than 16 characters, such as a 15-character value, is treated as
        // unusable and falls through to generation.
        if(androidDeviceId != null && androidDeviceId.length() >= 16) return androidDeviceId;

        // The UUID string has its four dashes removed, leaving 32 hex characters after the fixed
        // 8-character prefix, 40 in total.
        String generatedDeviceId = "bad1d000" + UUID.randomUUID().toString().replace("-", "");
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(sDeviceIdKey, generatedDeviceId);
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // the next getDeviceId call returns this id.
        editor.apply();
        return generatedDeviceId;
    }
}
