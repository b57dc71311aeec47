/*
 * STAND-IN. A plain-Java stand-in for the SDK's native recognition engine (the JNI library), which
 * can't be had. It keeps the licence in force: no key validates and none is made. A context built
 * with an empty (or null) key has status "key missing", with any other key "validation failed";
 * frame processing, features, parser, generator and key checks all report that status. What the
 * licence does not gate (settings, image descriptions, geometry, errors, focus, sessions, tracker
 * flag, symbology names, chroma copy) is plain bookkeeping held by handle. Transformations report
 * "not supported". Nothing is recognised, so sessions and tracked-object lists stay empty.
 */
package com.belritra.recognition;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Native {

    private Native() {}

    // ---- handle table: handle -> Java object; 0 is never a valid handle ----------------------

    private static final Map<Long, Object> H = new HashMap<>();
    private static long sNext = 0;

    private static synchronized long put(Object o) { H.put(++sNext, o); return sNext; }
    @SuppressWarnings("unchecked")
    private static synchronized <T> T obj(long h) { return (T) H.get(h); }
    @SuppressWarnings("unchecked")
    private static synchronized <T> T drop(long h) { return (T) H.remove(h); }

    /** Reference-counted objects (retain/release); dropped when the count reaches zero. */
    private static class Rc { int refs = 1; }
    private static synchronized void ref(long h, int delta) {
        Object o = H.get(h);
        if (o instanceof Rc && (((Rc) o).refs += delta) <= 0) H.remove(h);
    }

    // ---- records ----------------------------------------------------------------------------

    private static final class Ctx { int status; String deviceName; int orientation, facing; float lat, lon; boolean inSequence; }
    private static final class Sp { final String s; Sp(String s) { this.s = s; } }
    private static final class Err { String message; }
    private static final class Rect { final float[] pos, size; final long hPos, hSize;
        Rect(float x, float y, float w, float h) { pos = new float[] {x, y}; size = new float[] {w, h}; hPos = put(pos); hSize = put(size); }
        void set(Rect r) { System.arraycopy(r.pos, 0, pos, 0, 2); System.arraycopy(r.size, 0, size, 0, 2); } }
    private static final class Quad { final long[] pts = new long[4]; }   // handles of int[]{x, y}
    private static final class Desc { long width, height, fpOffset, fpRowBytes, spOffset, spRowBytes, memory; int layout; }
    private static final class ImgBuf { final long desc; final byte[] data; ImgBuf(long d, byte[] b) { desc = d; data = b; } }
    private static final class Plane { int channel, width, height, subX, subY, pixelStride, rowStride; ByteBuffer buffer; }
    private static final class EncRange { final long enc, start, end; EncRange(long e, long s, long t) { enc = e; start = s; end = t; } }
    private static final class Sym extends Rc { int symbology, checksums; boolean enabled, inverted;
        final TreeSet<String> extensions = new TreeSet<>(); short[] counts = new short[0]; }
    private static final class Bc extends Rc { int symbology, symbolCount, composite, type, label; long id, frameId;
        boolean recognized, gs1, inverted; byte[] data = new byte[0]; String encoding = "UTF-8"; int[] corners = new int[8]; }
    private static final class Session extends Rc { long lastFrameId; }
    private static final class Scanner { long ctx, settings, session; }
    private static final class Tracker { long ctx; NativeObjectTrackerCallback callback; int enabled; }
    private static final class FocusOpts { int atPoint, initialManual, modes, primary = SC_FOCUS_RANGE_FULL_get(), secondary = primary; float interval = 1f;
        FocusOpts copy() { FocusOpts o = new FocusOpts(); o.atPoint = atPoint; o.initialManual = initialManual; o.modes = modes;
            o.primary = primary; o.secondary = secondary; o.interval = interval; return o; } }
    private static final class FocusEvt { int trigger = SC_FOCUS_TRIGGER_NONE_get(), range = SC_FOCUS_RANGE_FULL_get(); final long rect = put(new Rect(0, 0, 0, 0)); }
    private static final class Fsm { FocusOpts opts; int idle, focusing; float[] tap; }
    private static final class Parser { long ctx; int formats; String options; }
    private static final class PResult { boolean ok; String error, json = "{}"; long[] fields = new long[0]; }
    private static final class PField { String name, value, json; }
    private static final class Gen { long ctx; int symbology; String options; }
    private static final class Tf { String json; }
    private static final class TData { boolean ok; String type, value, error; byte[] raw; }

    /** Scanner settings; owns its rectangles and one reference on each symbology settings object. */
    private static final class Settings {
        final TreeMap<Integer, Long> syms = new TreeMap<>();
        final TreeMap<String, Integer> props = new TreeMap<>();
        int duplicateFilter, cachingDuration = -1, maxCodes = 1, direction = SC_CODE_DIRECTION_NONE_get();
        int focusMode = SC_CAMERA_FOCUS_MODE_UNKNOWN_get(), constraint1d = SC_CODE_LOCATION_HINT_get(), constraint2d = constraint1d;
        final long search = put(new Rect(0, 0, 1, 1)), area1d = put(new Rect(0, 0, 1, 1)), area2d = put(new Rect(0, 0, 1, 1));

        Sym sym(int symbology) { return obj(symHandle(symbology)); }
        long symHandle(int symbology) {
            Long h = syms.get(symbology);
            if (h == null) { Sym y = new Sym(); y.symbology = symbology; syms.put(symbology, h = put(y)); }
            return h;
        }
        Rect rect(long h) { return obj(h); }
    }

    // ---- tables -----------------------------------------------------------------------------

    /** Symbology names, indexed by the SC_SYMBOLOGY_* value; '|' separates accepted aliases. */
    private static final String[] NAMES = {"unknown", "ean13", "ean8", "upca|upc12", "upce", "code128", "code11",
            "code25", "code32", "code39", "code93", "itf|interleaved2of5", "qr", "microqr", "data-matrix", "pdf417",
            "micropdf417", "msi-plessey", "databar", "databar-expanded", "databar-limited", "codabar", "aztec",
            "maxicode", "two-digit-add-on", "five-digit-add-on", "kix", "rm4scc", "lapa4sc", "dotcode"};
    /** Checksum names; name i is the bit 1 << i. */
    private static final String[] CHECKSUMS = {"mod10", "mod11", "mod16", "mod43", "mod47", "mod103", "mod1010", "mod1110"};
    /** Status messages, indexed by the SC_RECOGNITION_CONTEXT_STATUS_* value (0..15). */
    private static final String[] MESSAGES = {"Unknown status", "Success", "Internal error", "Frame sequence not started",
            "Unsupported image data", "Inconsistent image data", "No network connection", "License validation failed",
            "License validation failed (400)", "License validation failed (403)", "License key missing",
            "License key expired", "License key not valid for this platform", "License key not valid for this app",
            "License key not valid for this device", "License key not valid for this SDK version"};
    private static final String[] RECT_KEYS = {"x", "y", "width", "height"};
    private static final String[] FEATURES = {"", "scan case", "hide logo", "must-go-online message", "test-license message"};

    // ---- constants --------------------------------------------------------------------------

    // Statuses: UNKNOWN 0, SUCCESS 1; unlicensed features are UNLICENSED_FEATURE_BEGIN + feature.
    public static int SC_RECOGNITION_CONTEXT_STATUS_UNKNOWN_get() { return 0; }
    public static int SC_RECOGNITION_CONTEXT_STATUS_SUCCESS_get() { return 1; }
    public static int SC_RECOGNITION_CONTEXT_STATUS_INTERNAL_ERROR_get() { return 2; }
    public static int SC_RECOGNITION_CONTEXT_STATUS_FRAME_SEQUENCE_NOT_STARTED_get() { return 3; }
    public static int SC_RECOGNITION_CONTEXT_STATUS_UNSUPPORTED_IMAGE_DATA_get() { return 4; }
    public static int SC_RECOGNITION_CONTEXT_STATUS_INCONSISTENT_IMAGE_DATA_get() { return 5; }
    public static int SC_RECOGNITION_CONTEXT_STATUS_NO_NETWORK_CONNECTION_get() { return 6; }
    public static int SC_RECOGNITION_CONTEXT_STATUS_LICENSE_VALIDATION_FAILED_get() { return 7; }
    public static int SC_RECOGNITION_CONTEXT_STATUS_LICENSE_VALIDATION_FAILED_400_get() { return 8; }
    public static int SC_RECOGNITION_CONTEXT_STATUS_LICENSE_VALIDATION_FAILED_403_get() { return 9; }
    public static int SC_RECOGNITION_CONTEXT_STATUS_LICENSE_KEY_MISSING_get() { return 10; }
    public static int SC_RECOGNITION_CONTEXT_STATUS_LICENSE_KEY_EXPIRED_get() { return 11; }
    public static int SC_RECOGNITION_CONTEXT_STATUS_INVALID_PLATFORM_get() { return 12; }
    public static int SC_RECOGNITION_CONTEXT_STATUS_INVALID_APP_ID_get() { return 13; }
    public static int SC_RECOGNITION_CONTEXT_STATUS_INVALID_DEVICE_get() { return 14; }
    public static int SC_RECOGNITION_CONTEXT_STATUS_INVALID_SDK_VERSION_get() { return 15; }
    public static int SC_RECOGNITION_CONTEXT_STATUS_UNLICENSED_FEATURE_BEGIN_get() { return 256; }

    // Licensed features (added to UNLICENSED_FEATURE_BEGIN, so kept below 256) and warnings.
    public static int SC_SDK_FEATURE_CASE_get() { return 1; }
    public static int SC_SDK_FEATURE_HIDE_LOGO_get() { return 2; }
    public static int SC_SDK_FEATURE_SHOW_MUST_GO_ONLINE_MESSAGE_get() { return 3; }
    public static int SC_SDK_FEATURE_SHOW_TEST_LICENSE_MESSAGE_get() { return 4; }
    public static int SC_SDK_WARNING_NOT_ENOUGH_CONTRAST_get() { return 1; }
    public static int SC_SDK_WARNING_TOO_MUCH_GLARE_get() { return 2; }

    // Symbologies: index into NAMES.
    public static int SC_SYMBOLOGY_UNKNOWN_get() { return 0; }
    public static int SC_SYMBOLOGY_EAN13_get() { return 1; }
    public static int SC_SYMBOLOGY_EAN8_get() { return 2; }
    public static int SC_SYMBOLOGY_UPCA_get() { return 3; }
    public static int SC_SYMBOLOGY_UPCE_get() { return 4; }
    public static int SC_SYMBOLOGY_CODE128_get() { return 5; }
    public static int SC_SYMBOLOGY_CODE11_get() { return 6; }
    public static int SC_SYMBOLOGY_CODE25_get() { return 7; }
    public static int SC_SYMBOLOGY_CODE32_get() { return 8; }
    public static int SC_SYMBOLOGY_CODE39_get() { return 9; }
    public static int SC_SYMBOLOGY_CODE93_get() { return 10; }
    public static int SC_SYMBOLOGY_INTERLEAVED_2_OF_5_get() { return 11; }
    public static int SC_SYMBOLOGY_QR_get() { return 12; }
    public static int SC_SYMBOLOGY_MICRO_QR_get() { return 13; }
    public static int SC_SYMBOLOGY_DATA_MATRIX_get() { return 14; }
    public static int SC_SYMBOLOGY_PDF417_get() { return 15; }
    public static int SC_SYMBOLOGY_MICRO_PDF417_get() { return 16; }
    public static int SC_SYMBOLOGY_MSI_PLESSEY_get() { return 17; }
    public static int SC_SYMBOLOGY_GS1_DATABAR_get() { return 18; }
    public static int SC_SYMBOLOGY_GS1_DATABAR_EXPANDED_get() { return 19; }
    public static int SC_SYMBOLOGY_GS1_DATABAR_LIMITED_get() { return 20; }
    public static int SC_SYMBOLOGY_CODABAR_get() { return 21; }
    public static int SC_SYMBOLOGY_AZTEC_get() { return 22; }
    public static int SC_SYMBOLOGY_MAXICODE_get() { return 23; }
    public static int SC_SYMBOLOGY_TWO_DIGIT_ADD_ON_get() { return 24; }
    public static int SC_SYMBOLOGY_FIVE_DIGIT_ADD_ON_get() { return 25; }
    public static int SC_SYMBOLOGY_KIX_get() { return 26; }
    public static int SC_SYMBOLOGY_RM4SCC_get() { return 27; }
    public static int SC_SYMBOLOGY_LAPA4SC_get() { return 28; }
    public static int SC_SYMBOLOGY_DOTCODE_get() { return 29; }

    // Checksums: a bitmask, NONE = 0 (bit i is CHECKSUMS[i]).
    public static int SC_CHECKSUM_NONE_get() { return 0; }
    public static int SC_CHECKSUM_MOD_10_get() { return 1; }
    public static int SC_CHECKSUM_MOD_11_get() { return 2; }
    public static int SC_CHECKSUM_MOD_16_get() { return 4; }
    public static int SC_CHECKSUM_MOD_43_get() { return 8; }
    public static int SC_CHECKSUM_MOD_47_get() { return 16; }
    public static int SC_CHECKSUM_MOD_103_get() { return 32; }
    public static int SC_CHECKSUM_MOD_1010_get() { return 64; }
    public static int SC_CHECKSUM_MOD_1110_get() { return 128; }

    // Composite flags: bits, NONE = 0.
    public static int SC_COMPOSITE_FLAG_NONE_get() { return 0; }
    public static int SC_COMPOSITE_FLAG_UNKNOWN_get() { return 1; }
    public static int SC_COMPOSITE_FLAG_LINKED_get() { return 2; }
    public static int SC_COMPOSITE_FLAG_GS1_A_get() { return 4; }
    public static int SC_COMPOSITE_FLAG_GS1_B_get() { return 8; }
    public static int SC_COMPOSITE_FLAG_GS1_C_get() { return 16; }

    // Camera focus modes: distinct bits (OR'ed into a supported-modes mask and AND-tested).
    public static int SC_CAMERA_FOCUS_MODE_FIXED_get() { return 1; }
    public static int SC_CAMERA_FOCUS_MODE_AUTO_get() { return 2; }
    public static int SC_CAMERA_FOCUS_MODE_MANUAL_get() { return 4; }
    public static int SC_CAMERA_FOCUS_MODE_UNKNOWN_get() { return 8; }

    // Focus ranges (FULL = NEAR | FAR) and triggers.
    public static int SC_FOCUS_RANGE_NEAR_get() { return 1; }
    public static int SC_FOCUS_RANGE_FAR_get() { return 2; }
    public static int SC_FOCUS_RANGE_FULL_get() { return 3; }
    public static int SC_FOCUS_TRIGGER_NONE_get() { return 0; }
    public static int SC_FOCUS_TRIGGER_AT_POINT_get() { return 1; }
    public static int SC_FOCUS_TRIGGER_CONTINUOUS_get() { return 2; }

    // Code directions: bits; HORIZONTAL and VERTICAL are the unions of their two directions.
    public static int SC_CODE_DIRECTION_NONE_get() { return 0; }
    public static int SC_CODE_DIRECTION_LEFT_TO_RIGHT_get() { return 1; }
    public static int SC_CODE_DIRECTION_RIGHT_TO_LEFT_get() { return 2; }
    public static int SC_CODE_DIRECTION_TOP_TO_BOTTOM_get() { return 4; }
    public static int SC_CODE_DIRECTION_BOTTOM_TO_TOP_get() { return 8; }
    public static int SC_CODE_DIRECTION_HORIZONTAL_get() { return 3; }
    public static int SC_CODE_DIRECTION_VERTICAL_get() { return 12; }

    // Code location constraints.
    public static int SC_CODE_LOCATION_RESTRICT_get() { return 1; }
    public static int SC_CODE_LOCATION_HINT_get() { return 2; }
    public static int SC_CODE_LOCATION_IGNORE_get() { return 3; }

    // Presets: bits, NONE = 0.
    public static int SC_PRESET_NONE_get() { return 0; }
    public static int SC_PRESET_ENABLE_RETAIL_SYMBOLOGIES_get() { return 1; }
    public static int SC_PRESET_ENABLE_VIN_DECODING_get() { return 2; }
    public static int SC_PRESET_ENABLE_SSCC_DECODING_get() { return 4; }
    public static int SC_PRESET_ENABLE_SINGLE_FRAME_MODE_get() { return 8; }

    // Device orientation and camera facing.
    public static int SC_DEVICE_ORIENTATION_UNKNOWN_get() { return 0; }
    public static int SC_DEVICE_ORIENTATION_PORTRAIT_get() { return 1; }
    public static int SC_DEVICE_ORIENTATION_PORTRAIT_UPSIDE_DOWN_get() { return 2; }
    public static int SC_DEVICE_ORIENTATION_LANDSCAPE_LEFT_get() { return 3; }
    public static int SC_DEVICE_ORIENTATION_LANDSCAPE_RIGHT_get() { return 4; }
    public static int SC_CAMERA_FACING_DIRECTION_BACK_get() { return 1; }
    public static int SC_CAMERA_FACING_DIRECTION_FRONT_get() { return 2; }

    // Image layouts and plane channels (channels are non-zero: RecognitionContext uses 0 for "none").
    public static int SC_IMAGE_LAYOUT_UNKNOWN_get() { return 0; }
    public static int SC_IMAGE_LAYOUT_GRAY_8U_get() { return 1; }
    public static int SC_IMAGE_LAYOUT_RGB_8U_get() { return 2; }
    public static int SC_IMAGE_LAYOUT_RGBA_8U_get() { return 3; }
    public static int SC_IMAGE_LAYOUT_ARGB_8U_get() { return 4; }
    public static int SC_IMAGE_LAYOUT_YPCBCR_8U_get() { return 5; }
    public static int SC_IMAGE_LAYOUT_YPCRCB_8U_get() { return 6; }
    public static int SC_IMAGE_LAYOUT_YUYV_8U_get() { return 7; }
    public static int SC_PLANE_CHANNEL_Y_get() { return 1; }
    public static int SC_PLANE_CHANNEL_U_get() { return 2; }
    public static int SC_PLANE_CHANNEL_V_get() { return 3; }

    public static int SC_TRACKED_OBJECT_TYPE_BARCODE_get() { return 1; }

    // ---- engine, licence and recognition context --------------------------------------------

    public static String sc_get_framework_version() { return "0.0.0-standin"; }

    /** No licence is loaded, so there is no licence name; never "Test". */
    public static String sc_license_name() { return "none"; }

    public static String sc_context_status_flag_get_message(int status) {
        int feature = status - SC_RECOGNITION_CONTEXT_STATUS_UNLICENSED_FEATURE_BEGIN_get();
        if (feature > 0 && feature < FEATURES.length) return "The license does not include the " + FEATURES[feature] + " feature";
        return status >= 0 && status < MESSAGES.length ? MESSAGES[status] : "Unknown status " + status;
    }

    /** The verdict on a key: missing when empty, otherwise failed. No key validates. */
    public static int sc_verify_license_key_and_restrict_settings(String key, String packageName, String deviceModel,
                                                                  String appId, long settings) {
        return key == null || key.isEmpty() ? SC_RECOGNITION_CONTEXT_STATUS_LICENSE_KEY_MISSING_get()
                : SC_RECOGNITION_CONTEXT_STATUS_LICENSE_VALIDATION_FAILED_get();
    }

    public static long sc_recognition_context_new_full(String key, String modelPath, String platform, String osVersion,
            String framework, String deviceModel, String packageName, String deviceId, String cachePath, String apiKey) {
        Ctx c = new Ctx();
        c.status = sc_verify_license_key_and_restrict_settings(key, packageName, deviceModel, null, 0);
        c.deviceName = deviceModel;
        return put(c);
    }

    public static void sc_recognition_context_release(long ctx) { drop(ctx); }
    public static void sc_recognition_context_start_new_frame_sequence(long ctx) { ((Ctx) obj(ctx)).inSequence = true; }
    public static void sc_recognition_context_end_frame_sequence(long ctx) { ((Ctx) obj(ctx)).inSequence = false; }
    public static void sc_recognition_context_set_geographical_location(long ctx, float lat, float lon) {
        Ctx c = obj(ctx); c.lat = lat; c.lon = lon;
    }
    public static void sc_recognition_context_set_device_name(long ctx, String name) { ((Ctx) obj(ctx)).deviceName = name; }
    public static void sc_recognition_context_report_device_orientation(long ctx, int o) { ((Ctx) obj(ctx)).orientation = o; }
    public static void sc_recognition_context_report_camera_facing_direction(long ctx, int f) { ((Ctx) obj(ctx)).facing = f; }
    /** No feature is licensed. */
    public static int sc_recognition_context_has_feature(long ctx, int feature) { return 0; }
    /** No frame is ever processed, so no warning is raised. */
    public static int sc_recognition_context_should_show_warning(long ctx, int warning) { return 0; }

    /** Processing is gated by the licence: the result carries the context's status. */
    public static long sc_recognition_context_process_frame(long ctx, long description, byte[] data) {
        // The description, the image bytes and the frame-sequence flag are not read in this stub,
        // so the result is always the status fixed when the context was built. Unlike an engine
        // that examines the frame, it never reports "frame sequence not started", "unsupported
        // image data" or "inconsistent image data".
        return put(Integer.valueOf(((Ctx) obj(ctx)).status));
    }
    public static long sc_recognition_context_process_planes(long ctx, long planes, int count, long timestampMicros) {
        return put(Integer.valueOf(((Ctx) obj(ctx)).status));
    }
    public static int ScProcessFrameResult_status_get(long result) { return (Integer) obj(result); }
    public static void delete_ScProcessFrameResult(long result) { drop(result); }

    // ---- image planes, descriptions and buffers ---------------------------------------------

    public static long sc_image_plane_make_array(int count) {
        long[] planes = new long[count];
        for (int i = 0; i < count; ++i) planes[i] = put(new Plane());
        return put(planes);
    }
    public static long sc_image_plane_array_get(long planes, int i) { return ((long[]) obj(planes))[i]; }
    public static void sc_image_plane_free_array(long planes) {
        long[] a = drop(planes);
        if (a != null) for (long p : a) drop(p);
    }
    public static void sc_image_plane_assign(long plane, int channel, int width, int height, int subX, int subY,
                                             int pixelStride, int rowStride) {
        Plane p = obj(plane);
        p.channel = channel; p.width = width; p.height = height; p.subX = subX; p.subY = subY;
        p.pixelStride = pixelStride; p.rowStride = rowStride;
    }
    public static void sc_image_plane_set_buffer(long plane, ByteBuffer buffer) { ((Plane) obj(plane)).buffer = buffer; }

    /**
     * Copies one chroma plane (height rows of width samples, with the given pixel and row strides)
     * into every second byte of dst from dstOffset: sample (x, y) goes to dstOffset + 2 * (y * width + x).
     * Absolute reads, so the buffer's position is left alone.
     */
    public static void sc_copy_direct_uv_buffer_plane(ByteBuffer src, byte[] dst, int dstOffset, int width,
                                                      int pixelStride, int rowStride, int height) {
        for (int y = 0; y < height; ++y) {
            for (int x = 0; x < width; ++x) {
                int s = y * rowStride + x * pixelStride, d = dstOffset + 2 * (y * width + x);
                if (s < src.limit() && d < dst.length) dst[d] = src.get(s);
            }
        }
    }

    public static long sc_image_description_new() { return put(new Desc()); }
    public static void sc_image_description_release(long d) { drop(d); }
    public static long sc_image_description_get_width(long d) { return ((Desc) obj(d)).width; }
    public static void sc_image_description_set_width(long d, long v) { ((Desc) obj(d)).width = v; }
    public static long sc_image_description_get_height(long d) { return ((Desc) obj(d)).height; }
    public static void sc_image_description_set_height(long d, long v) { ((Desc) obj(d)).height = v; }
    public static int sc_image_description_get_layout(long d) { return ((Desc) obj(d)).layout; }
    public static void sc_image_description_set_layout(long d, int v) { ((Desc) obj(d)).layout = v; }
    public static long sc_image_description_get_memory_size(long d) { return ((Desc) obj(d)).memory; }
    public static void sc_image_description_set_memory_size(long d, long v) { ((Desc) obj(d)).memory = v; }
    public static long sc_image_description_get_first_plane_offset(long d) { return ((Desc) obj(d)).fpOffset; }
    public static void sc_image_description_set_first_plane_offset(long d, long v) { ((Desc) obj(d)).fpOffset = v; }
    public static long sc_image_description_get_first_plane_row_bytes(long d) { return ((Desc) obj(d)).fpRowBytes; }
    public static void sc_image_description_set_first_plane_row_bytes(long d, long v) { ((Desc) obj(d)).fpRowBytes = v; }
    public static long sc_image_description_get_second_plane_offset(long d) { return ((Desc) obj(d)).spOffset; }
    public static void sc_image_description_set_second_plane_offset(long d, long v) { ((Desc) obj(d)).spOffset = v; }
    public static long sc_image_description_get_second_plane_row_bytes(long d) { return ((Desc) obj(d)).spRowBytes; }
    public static void sc_image_description_set_second_plane_row_bytes(long d, long v) { ((Desc) obj(d)).spRowBytes = v; }

    public static long ScImageBuffer_description_get(long buffer) { return ((ImgBuf) obj(buffer)).desc; }
    public static void sc_image_buffer_fill_data(long buffer, byte[] out) {
        byte[] data = ((ImgBuf) obj(buffer)).data;
        System.arraycopy(data, 0, out, 0, Math.min(data.length, out.length));
    }
    public static void sc_image_buffer_free(long buffer) {
        ImgBuf b = drop(buffer);
        if (b != null) drop(b.desc);
    }

    // ---- points, rectangles, quadrilaterals -------------------------------------------------

    public static long sc_point_make(int x, int y) { return put(new int[] {x, y}); }
    public static int ScPoint_x_get(long p) { return ((int[]) obj(p))[0]; }
    public static int ScPoint_y_get(long p) { return ((int[]) obj(p))[1]; }
    public static void delete_ScPoint(long p) { drop(p); }
    public static long sc_point_f_make(float x, float y) { return put(new float[] {x, y}); }
    public static float ScPointF_x_get(long p) { return ((float[]) obj(p))[0]; }
    public static float ScPointF_y_get(long p) { return ((float[]) obj(p))[1]; }
    public static float ScSizeF_width_get(long s) { return ((float[]) obj(s))[0]; }
    public static float ScSizeF_height_get(long s) { return ((float[]) obj(s))[1]; }
    public static long sc_rectangle_f_make(float x, float y, float w, float h) { return put(new Rect(x, y, w, h)); }
    public static long ScRectangleF_position_get(long r) { return ((Rect) obj(r)).hPos; }
    public static long ScRectangleF_size_get(long r) { return ((Rect) obj(r)).hSize; }
    public static void delete_ScRectangleF(long r) {
        Rect x = drop(r);
        if (x != null) { drop(x.hPos); drop(x.hSize); }
    }
    public static long ScQuadrilateral_top_left_get(long q) { return ((Quad) obj(q)).pts[0]; }
    public static long ScQuadrilateral_top_right_get(long q) { return ((Quad) obj(q)).pts[1]; }
    public static long ScQuadrilateral_bottom_right_get(long q) { return ((Quad) obj(q)).pts[2]; }
    public static long ScQuadrilateral_bottom_left_get(long q) { return ((Quad) obj(q)).pts[3]; }
    public static void delete_ScQuadrilateral(long q) {
        Quad x = drop(q);
        if (x != null) for (long p : x.pts) drop(p);
    }

    // ---- errors and SpData strings ----------------------------------------------------------

    public static long new_ScError() { return put(new Err()); }
    /** null while no error was reported. */
    public static String ScError_message_get(long e) { return ((Err) obj(e)).message; }
    public static void delete_ScError(long e) { drop(e); }
    public static void sc_error_free(long e) { drop(e); }
    public static String SpData_c_str_get(long d) { return ((Sp) obj(d)).s; }
    public static void sp_data_free(long d) { drop(d); }

    // ---- symbology names --------------------------------------------------------------------

    public static String sc_symbology_to_string(int symbology) {
        return NAMES[symbology >= 0 && symbology < NAMES.length ? symbology : 0].split("\\|")[0];
    }

    /** Case-insensitive; '-', '_' and spaces are ignored. Unknown names give SC_SYMBOLOGY_UNKNOWN. */
    public static int sc_symbology_from_string(String name) {
        String n = name == null ? "" : name.toLowerCase().replaceAll("[-_ ]", "");
        for (int i = 1; i < NAMES.length; ++i)
            for (String alias : NAMES[i].split("\\|")) if (alias.replace("-", "").equals(n)) return i;
        return SC_SYMBOLOGY_UNKNOWN_get();
    }

    // ---- scanner settings -------------------------------------------------------------------

    /** Presets: retail enables EAN/UPC, VIN enables Code 39 and Data Matrix, SSCC enables Code 128,
     *  single-frame mode turns off code caching. */
    public static long sc_barcode_scanner_settings_new_with_preset(int preset) {
        Settings s = new Settings();
        if ((preset & SC_PRESET_ENABLE_RETAIL_SYMBOLOGIES_get()) != 0)
            for (int y : new int[] {SC_SYMBOLOGY_EAN13_get(), SC_SYMBOLOGY_EAN8_get(), SC_SYMBOLOGY_UPCA_get(), SC_SYMBOLOGY_UPCE_get()})
                s.sym(y).enabled = true;
        if ((preset & SC_PRESET_ENABLE_VIN_DECODING_get()) != 0) {
            s.sym(SC_SYMBOLOGY_CODE39_get()).enabled = true;
            s.sym(SC_SYMBOLOGY_DATA_MATRIX_get()).enabled = true;
        }
        if ((preset & SC_PRESET_ENABLE_SSCC_DECODING_get()) != 0) s.sym(SC_SYMBOLOGY_CODE128_get()).enabled = true;
        if ((preset & SC_PRESET_ENABLE_SINGLE_FRAME_MODE_get()) != 0) s.cachingDuration = 0;
        return put(s);
    }

    public static void sc_barcode_scanner_settings_release(long settings) {
        Settings s = drop(settings);
        if (s == null) return;
        for (long y : s.syms.values()) ref(y, -1);
        delete_ScRectangleF(s.search); delete_ScRectangleF(s.area1d); delete_ScRectangleF(s.area2d);
    }

    /** Deep copy: the clone gets its own symbology settings, properties and rectangles. */
    public static long sc_barcode_scanner_settings_clone(long settings) {
        Settings s = obj(settings), c = new Settings();
        for (Map.Entry<Integer, Long> e : s.syms.entrySet()) {
            Sym from = obj(e.getValue()), to = c.sym(e.getKey());
            to.enabled = from.enabled; to.inverted = from.inverted; to.checksums = from.checksums;
            to.extensions.addAll(from.extensions); to.counts = from.counts.clone();
        }
        c.props.putAll(s.props);
        c.duplicateFilter = s.duplicateFilter; c.cachingDuration = s.cachingDuration; c.maxCodes = s.maxCodes;
        c.direction = s.direction; c.focusMode = s.focusMode; c.constraint1d = s.constraint1d; c.constraint2d = s.constraint2d;
        c.rect(c.search).set(s.rect(s.search)); c.rect(c.area1d).set(s.rect(s.area1d)); c.rect(c.area2d).set(s.rect(s.area2d));
        return put(c);
    }

    public static String sc_barcode_scanner_settings_as_json(long settings) {
        Settings s = obj(settings);
        try {
            JSONObject o = new JSONObject(), syms = new JSONObject();
            for (Map.Entry<Integer, Long> e : s.syms.entrySet()) {
                if (e.getKey() <= 0 || e.getKey() >= NAMES.length) continue;
                Sym y = obj(e.getValue());
                JSONArray checksums = new JSONArray(), counts = new JSONArray();
                for (int i = 0; i < CHECKSUMS.length; ++i) if ((y.checksums & (1 << i)) != 0) checksums.put(CHECKSUMS[i]);
                for (short c : y.counts) counts.put(c);
                syms.put(sc_symbology_to_string(e.getKey()), new JSONObject().put("enabled", y.enabled)
                        .put("colorInvertedEnabled", y.inverted).put("checksums", checksums)
                        .put("extensions", new JSONArray(y.extensions)).put("activeSymbolCounts", counts));
            }
            o.put("symbologies", syms).put("properties", new JSONObject(s.props));
            o.put("codeDuplicateFilter", s.duplicateFilter).put("codeCachingDuration", s.cachingDuration)
                    .put("maxNumberOfCodesPerFrame", s.maxCodes).put("codeDirectionHint", s.direction)
                    .put("focusMode", s.focusMode).put("codeLocationConstraint1d", s.constraint1d)
                    .put("codeLocationConstraint2d", s.constraint2d);
            String[] keys = {"searchArea", "codeLocationArea1d", "codeLocationArea2d"};
            long[] rects = {s.search, s.area1d, s.area2d};
            for (int i = 0; i < 3; ++i) {
                Rect r = s.rect(rects[i]);
                float[] v = {r.pos[0], r.pos[1], r.size[0], r.size[1]};
                JSONObject j = new JSONObject();
                for (int k = 0; k < 4; ++k) j.put(RECT_KEYS[k], Double.parseDouble(Float.toString(v[k])));   // 0.1f -> 0.1
                o.put(keys[i], j);
            }
            return o.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reads what as_json writes; unknown keys and unknown symbology names are ignored. 0 on bad JSON. */
    public static long sc_barcode_scanner_settings_new_from_json(String json, long error) {
        JSONObject o;
        try {
            o = new JSONObject(json);
        } catch (JSONException | NullPointerException e) {
            ((Err) obj(error)).message = "Invalid scan settings JSON: " + e.getMessage();
            return 0;
        }
        Settings s = new Settings();
        Object syms = o.opt("symbologies");
        if (syms instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) syms).length(); ++i) {
                int y = sc_symbology_from_string(((JSONArray) syms).optString(i));
                if (y != SC_SYMBOLOGY_UNKNOWN_get()) s.sym(y).enabled = true;
            }
        } else if (syms instanceof JSONObject) {
            for (Iterator<String> it = ((JSONObject) syms).keys(); it.hasNext(); ) {
                String name = it.next();
                int y = sc_symbology_from_string(name);
                if (y == SC_SYMBOLOGY_UNKNOWN_get()) continue;
                Object v = ((JSONObject) syms).opt(name);
                Sym sym = s.sym(y);
                if (v instanceof Boolean) { sym.enabled = (Boolean) v; continue; }
                if (!(v instanceof JSONObject)) continue;
                JSONObject j = (JSONObject) v;
                sym.enabled = j.optBoolean("enabled", sym.enabled);
                sym.inverted = j.optBoolean("colorInvertedEnabled", sym.inverted);
                Object cs = j.opt("checksums");
                if (cs instanceof Number) sym.checksums = ((Number) cs).intValue();
                if (cs instanceof JSONArray) {
                    sym.checksums = 0;
                    for (int i = 0; i < ((JSONArray) cs).length(); ++i)
                        for (int b = 0; b < CHECKSUMS.length; ++b)
                            if (CHECKSUMS[b].equalsIgnoreCase(((JSONArray) cs).optString(i))) sym.checksums |= 1 << b;
                }
                JSONArray ext = j.optJSONArray("extensions");
                if (ext != null) for (int i = 0; i < ext.length(); ++i) sym.extensions.add(ext.optString(i));
                JSONArray counts = j.optJSONArray("activeSymbolCounts");
                if (counts != null) {
                    sym.counts = new short[counts.length()];
                    for (int i = 0; i < counts.length(); ++i) sym.counts[i] = (short) counts.optInt(i);
                }
            }
        }
        JSONObject props = o.optJSONObject("properties");
        if (props != null) {
            for (Iterator<String> it = props.keys(); it.hasNext(); ) {
                String k = it.next();
                Object v = props.opt(k);
                if (v instanceof Boolean) s.props.put(k, (Boolean) v ? 1 : 0);
                else if (v instanceof Integer || v instanceof Long || v instanceof Short || v instanceof Byte) s.props.put(k, ((Number) v).intValue());
            }
        }
        s.duplicateFilter = o.optInt("codeDuplicateFilter", s.duplicateFilter);
        s.cachingDuration = o.optInt("codeCachingDuration", s.cachingDuration);
        s.maxCodes = o.optInt("maxNumberOfCodesPerFrame", s.maxCodes);
        s.direction = o.optInt("codeDirectionHint", s.direction);
        s.focusMode = o.optInt("focusMode", s.focusMode);
        s.constraint1d = o.optInt("codeLocationConstraint1d", s.constraint1d);
        s.constraint2d = o.optInt("codeLocationConstraint2d", s.constraint2d);
        String[] keys = {"searchArea", "codeLocationArea1d", "codeLocationArea2d"};
        long[] rects = {s.search, s.area1d, s.area2d};
        for (int i = 0; i < 3; ++i) {
            JSONObject r = o.optJSONObject(keys[i]);
            JSONArray a = o.optJSONArray(keys[i]);
            if (r != null && r.has(RECT_KEYS[0]) && r.has(RECT_KEYS[1]) && r.has(RECT_KEYS[2]) && r.has(RECT_KEYS[3]))
                s.rect(rects[i]).set(new Rect((float) r.optDouble(RECT_KEYS[0]), (float) r.optDouble(RECT_KEYS[1]),
                        (float) r.optDouble(RECT_KEYS[2]), (float) r.optDouble(RECT_KEYS[3])));
            else if (a != null && a.length() == 4)
                s.rect(rects[i]).set(new Rect((float) a.optDouble(0), (float) a.optDouble(1), (float) a.optDouble(2), (float) a.optDouble(3)));
        }
        return put(s);
    }

    /** Shared with sc_barcode_scanner_settings_get_symbology_settings: both reach the same object. */
    public static void sc_barcode_scanner_settings_set_symbology_enabled(long settings, int symbology, int enabled) {
        ((Settings) obj(settings)).sym(symbology).enabled = enabled != 0;
    }
    public static long sc_barcode_scanner_settings_get_symbology_settings(long settings, int symbology) {
        return ((Settings) obj(settings)).symHandle(symbology);
    }
    /** -1 for a key never set. */
    public static int sc_barcode_scanner_settings_get_property(long settings, String key) {
        Integer v = ((Settings) obj(settings)).props.get(key);
        return v == null ? -1 : v;
    }
    public static void sc_barcode_scanner_settings_set_property(long settings, String key, int value) {
        ((Settings) obj(settings)).props.put(key, value);
    }
    public static int sc_barcode_scanner_settings_get_code_direction_hint(long s) { return ((Settings) obj(s)).direction; }
    public static void sc_barcode_scanner_settings_set_code_direction_hint(long s, int v) { ((Settings) obj(s)).direction = v; }
    public static int sc_barcode_scanner_settings_get_code_duplicate_filter(long s) { return ((Settings) obj(s)).duplicateFilter; }
    public static void sc_barcode_scanner_settings_set_code_duplicate_filter(long s, int v) { ((Settings) obj(s)).duplicateFilter = v; }
    public static int sc_barcode_scanner_settings_get_code_caching_duration(long s) { return ((Settings) obj(s)).cachingDuration; }
    public static void sc_barcode_scanner_settings_set_code_caching_duration(long s, int v) { ((Settings) obj(s)).cachingDuration = v; }
    public static long sc_barcode_scanner_settings_get_max_number_of_codes_per_frame(long s) { return ((Settings) obj(s)).maxCodes; }
    public static void sc_barcode_scanner_settings_set_max_number_of_codes_per_frame(long s, int v) { ((Settings) obj(s)).maxCodes = v; }
    public static int sc_barcode_scanner_settings_get_focus_mode(long s) { return ((Settings) obj(s)).focusMode; }
    public static void sc_barcode_scanner_settings_set_focus_mode(long s, int v) { ((Settings) obj(s)).focusMode = v; }
    public static int sc_barcode_scanner_settings_get_code_location_constraint_1d(long s) { return ((Settings) obj(s)).constraint1d; }
    public static void sc_barcode_scanner_settings_set_code_location_constraint_1d(long s, int v) { ((Settings) obj(s)).constraint1d = v; }
    public static int sc_barcode_scanner_settings_get_code_location_constraint_2d(long s) { return ((Settings) obj(s)).constraint2d; }
    public static void sc_barcode_scanner_settings_set_code_location_constraint_2d(long s, int v) { ((Settings) obj(s)).constraint2d = v; }

    // Areas: the getters hand out the settings' own rectangles (freed with the settings); the
    // setters copy the values of the caller's rectangle.
    public static long sc_barcode_scanner_settings_get_search_area(long s) { return ((Settings) obj(s)).search; }
    public static void sc_barcode_scanner_settings_set_search_area(long s, long r) { Settings x = obj(s); x.rect(x.search).set(obj(r)); }
    public static long sc_barcode_scanner_settings_get_code_location_area_1d(long s) { return ((Settings) obj(s)).area1d; }
    public static void sc_barcode_scanner_settings_set_code_location_area_1d(long s, long r) { Settings x = obj(s); x.rect(x.area1d).set(obj(r)); }
    public static long sc_barcode_scanner_settings_get_code_location_area_2d(long s) { return ((Settings) obj(s)).area2d; }
    public static void sc_barcode_scanner_settings_set_code_location_area_2d(long s, long r) { Settings x = obj(s); x.rect(x.area2d).set(obj(r)); }

    /** Legacy restricted area: search and both location areas become the area, restricted to it. */
    public static void sc_barcode_scanner_settings_set_restricted_scan_area(long s, long area, long hotSpot, int landscape) {
        Settings x = obj(s);
        Rect r = obj(area);
        x.rect(x.search).set(r); x.rect(x.area1d).set(r); x.rect(x.area2d).set(r);
        x.constraint1d = x.constraint2d = SC_CODE_LOCATION_RESTRICT_get();
    }

    // ---- symbology settings (reference counted; the scanner settings hold one reference) ----

    public static void sc_symbology_settings_retain(long y) { ref(y, +1); }
    public static void sc_symbology_settings_release(long y) { ref(y, -1); }
    public static int sc_symbology_settings_get_symbology(long y) { return ((Sym) obj(y)).symbology; }
    public static int sc_symbology_settings_is_enabled(long y) { return ((Sym) obj(y)).enabled ? 1 : 0; }
    public static void sc_symbology_settings_set_enabled(long y, int v) { ((Sym) obj(y)).enabled = v != 0; }
    public static int sc_symbology_settings_is_color_inverted_enabled(long y) { return ((Sym) obj(y)).inverted ? 1 : 0; }
    public static void sc_symbology_settings_set_color_inverted_enabled(long y, int v) { ((Sym) obj(y)).inverted = v != 0; }
    public static int sc_symbology_settings_get_checksums(long y) { return ((Sym) obj(y)).checksums; }
    public static void sc_symbology_settings_set_checksums(long y, int v) { ((Sym) obj(y)).checksums = v; }
    public static int sc_symbology_settings_is_extension_enabled(long y, String ext) { return ((Sym) obj(y)).extensions.contains(ext) ? 1 : 0; }
    public static void sc_symbology_settings_set_extension_enabled(long y, String ext, int v) {
        Sym s = obj(y);
        if (v != 0) s.extensions.add(ext); else s.extensions.remove(ext);
    }
    /** A string array (sorted names), read with sc_string_array_get_at until null. */
    public static long sc_symbology_settings_get_enabled_extensions(long y) {
        return put(((Sym) obj(y)).extensions.toArray(new String[0]));
    }
    public static String sc_string_array_get_at(long a, int i) {
        String[] s = obj(a);
        return i >= 0 && i < s.length ? s[i] : null;
    }
    public static void sc_string_array_free(long a) { drop(a); }
    public static int sc_symbology_settings_get_active_symbol_counts_length(long y) { return ((Sym) obj(y)).counts.length; }
    public static void sc_symbology_settings_fill_active_symbol_counts(long y, byte[] out) {
        short[] c = ((Sym) obj(y)).counts;
        for (int i = 0; i < c.length && i < out.length; ++i) out[i] = (byte) c[i];
    }
    public static void sc_symbology_settings_set_active_symbol_counts2(long y, short[] data, int length) {
        short[] c = new short[length];
        System.arraycopy(data, 0, c, 0, length);
        ((Sym) obj(y)).counts = c;
    }

    // ---- scanner, session and barcode arrays (nothing is recognised: arrays are empty) -------

    /** The scanner keeps its own copy of the settings and owns one reference on its session. */
    public static long sc_barcode_scanner_new_with_settings(long ctx, long settings) {
        Scanner s = new Scanner();
        s.ctx = ctx;
        s.settings = sc_barcode_scanner_settings_clone(settings);
        s.session = put(new Session());
        return put(s);
    }
    public static void sc_barcode_scanner_release(long scanner) {
        Scanner s = drop(scanner);
        if (s != null) { sc_barcode_scanner_settings_release(s.settings); ref(s.session, -1); }
    }
    public static void sc_barcode_scanner_apply_settings(long scanner, long settings) {
        Scanner s = obj(scanner);
        long old = s.settings;
        s.settings = sc_barcode_scanner_settings_clone(settings);
        sc_barcode_scanner_settings_release(old);
    }
    public static long sc_barcode_scanner_get_session(long scanner) { return ((Scanner) obj(scanner)).session; }
    /** Setup has nothing to load, so it is complete at once. */
    public static int sc_barcode_scanner_wait_for_setup_completed(long scanner) { return 1; }
    public static int sc_barcode_scanner_is_setup_complete(long scanner) { return 1; }
    /** No frame has been processed, so there is no debug image (0); the point is left as it is. */
    public static long sc_barcode_scanner_get_last_frame_debug_image(long scanner, String identifier, long offset) { return 0; }

    public static void sc_barcode_scanner_session_retain(long s) { ref(s, +1); }
    public static void sc_barcode_scanner_session_release(long s) { ref(s, -1); }
    public static void sc_barcode_scanner_session_clear(long s) { ((Session) obj(s)).lastFrameId = 0; }
    public static long sc_barcode_scanner_session_get_last_processed_frame_id(long s) { return ((Session) obj(s)).lastFrameId; }
    public static long sc_barcode_scanner_session_get_newly_recognized_codes(long s) { return put(new long[0]); }
    public static long sc_barcode_scanner_session_get_newly_localized_codes(long s) { return put(new long[0]); }
    public static long sc_barcode_scanner_session_get_all_recognized_codes(long s) { return put(new long[0]); }

    /** Barcode arrays hold one reference on each barcode. */
    public static long sc_barcode_array_get_size(long a) { return ((long[]) obj(a)).length; }
    public static long sc_barcode_array_get_item_at(long a, int i) { return ((long[]) obj(a))[i]; }
    public static void sc_barcode_array_release(long a) {
        long[] b = drop(a);
        if (b != null) for (long h : b) ref(h, -1);
    }

    // ---- barcodes and tracked objects (a tracked object is a barcode record) -----------------

    public static void sc_barcode_retain(long b) { ref(b, +1); }
    public static void sc_barcode_release(long b) { ref(b, -1); }
    public static int sc_barcode_get_symbology(long b) { return ((Bc) obj(b)).symbology; }
    public static int sc_barcode_is_gs1_data_carrier(long b) { return ((Bc) obj(b)).gs1 ? 1 : 0; }
    public static int sc_barcode_get_composite_flag(long b) { return ((Bc) obj(b)).composite; }
    public static int sc_barcode_is_recognized(long b) { return ((Bc) obj(b)).recognized ? 1 : 0; }
    public static int sc_barcode_is_color_inverted(long b) { return ((Bc) obj(b)).inverted ? 1 : 0; }
    public static int sc_barcode_get_data_length(long b) { return ((Bc) obj(b)).data.length; }
    public static void sc_barcode_fill_data(long b, byte[] out) {
        byte[] d = ((Bc) obj(b)).data;
        System.arraycopy(d, 0, out, 0, Math.min(d.length, out.length));
    }
    /** One range over the whole data, in the barcode's encoding. */
    public static long sc_barcode_get_data_encoding(long b) {
        Bc x = obj(b);
        long a = sc_encoding_array_new(1);
        sc_encoding_array_assign(a, 0, x.encoding, 0, x.data.length);
        return a;
    }
    public static int sc_barcode_get_symbol_count(long b) { return ((Bc) obj(b)).symbolCount; }
    public static long sc_barcode_get_frame_id(long b) { return ((Bc) obj(b)).frameId; }
    public static int sc_barcode_location_get_label(long b) { return ((Bc) obj(b)).label; }
    /** A new quadrilateral (the caller deletes it): top-left, top-right, bottom-right, bottom-left. */
    public static long sc_barcode_get_location(long b) {
        int[] c = ((Bc) obj(b)).corners;
        Quad q = new Quad();
        for (int i = 0; i < 4; ++i) q.pts[i] = sc_point_make(c[2 * i], c[2 * i + 1]);
        return put(q);
    }
    public static int sc_tracked_object_get_type(long o) { return ((Bc) obj(o)).type; }
    public static long sc_tracked_object_get_id(long o) { return ((Bc) obj(o)).id; }
    public static long sc_tracked_object_get_location(long o) { return sc_barcode_get_location(o); }

    /** Encoding arrays hold range handles; each range owns its encoding name (an SpData). */
    public static long sc_encoding_array_new(long size) { return put(new long[(int) size]); }
    public static void sc_encoding_array_assign(long a, long i, String encoding, long start, long end) {
        long[] r = obj(a);
        delete_ScEncodingRange(r[(int) i]);
        r[(int) i] = put(new EncRange(put(new Sp(encoding)), start, end));
    }
    public static long sc_encoding_array_get_size(long a) { return ((long[]) obj(a)).length; }
    public static long sc_encoding_array_get_item_at(long a, long i) { return ((long[]) obj(a))[(int) i]; }
    public static long ScEncodingRange_encoding_get(long r) { return ((EncRange) obj(r)).enc; }
    public static long ScEncodingRange_start_get(long r) { return ((EncRange) obj(r)).start; }
    public static long ScEncodingRange_end_get(long r) { return ((EncRange) obj(r)).end; }
    public static void delete_ScEncodingRange(long r) {
        EncRange x = drop(r);
        if (x != null) drop(x.enc);
    }
    /** Frees the array and its ranges; delete_ScEncodingArray after it finds nothing left. */
    public static void sc_encoding_array_free(long a) {
        long[] r = drop(a);
        if (r != null) for (long h : r) delete_ScEncodingRange(h);
    }
    public static void delete_ScEncodingArray(long a) { sc_encoding_array_free(a); }

    // ---- object tracker (only the enabled flag; nothing is tracked, so no callback fires) ----

    public static long sc_object_tracker_new(long ctx, NativeObjectTrackerCallback callback) {
        Tracker t = new Tracker();
        t.ctx = ctx;
        t.callback = callback;
        return put(t);
    }
    public static void sc_object_tracker_release(long t) { drop(t); }
    public static int sc_object_tracker_is_enabled(long t) { return ((Tracker) obj(t)).enabled; }
    public static void sc_object_tracker_set_enabled(long t, int enabled) { ((Tracker) obj(t)).enabled = enabled != 0 ? 1 : 0; }

    // ---- focus options, events and state machine (plain: only a manual tap triggers) ----------

    public static long new_ScFocusOptions() { return put(new FocusOpts()); }
    public static void delete_ScFocusOptions(long o) { drop(o); }
    public static int ScFocusOptions_focus_at_point_get(long o) { return ((FocusOpts) obj(o)).atPoint; }
    public static void ScFocusOptions_focus_at_point_set(long o, int v) { ((FocusOpts) obj(o)).atPoint = v; }
    public static int ScFocusOptions_requires_initial_manual_focus_get(long o) { return ((FocusOpts) obj(o)).initialManual; }
    public static void ScFocusOptions_requires_initial_manual_focus_set(long o, int v) { ((FocusOpts) obj(o)).initialManual = v; }
    public static int ScFocusOptions_supported_focus_modes_get(long o) { return ((FocusOpts) obj(o)).modes; }
    public static void ScFocusOptions_supported_focus_modes_set(long o, int v) { ((FocusOpts) obj(o)).modes = v; }
    public static int ScFocusOptions_primary_range_get(long o) { return ((FocusOpts) obj(o)).primary; }
    public static void ScFocusOptions_primary_range_set(long o, int v) { ((FocusOpts) obj(o)).primary = v; }
    public static int ScFocusOptions_secondary_range_get(long o) { return ((FocusOpts) obj(o)).secondary; }
    public static void ScFocusOptions_secondary_range_set(long o, int v) { ((FocusOpts) obj(o)).secondary = v; }
    public static float ScFocusOptions_auto_focus_trigger_interval_get(long o) { return ((FocusOpts) obj(o)).interval; }
    public static void ScFocusOptions_auto_focus_trigger_interval_set(long o, float v) { ((FocusOpts) obj(o)).interval = v; }

    public static long new_ScFocusEvent() { return put(new FocusEvt()); }
    public static void delete_ScFocusEvent(long e) {
        FocusEvt x = drop(e);
        if (x != null) delete_ScRectangleF(x.rect);
    }
    public static int ScFocusEvent_trigger_get(long e) { return ((FocusEvt) obj(e)).trigger; }
    public static int ScFocusEvent_range_get(long e) { return ((FocusEvt) obj(e)).range; }
    public static long ScFocusEvent_rect_get(long e) { return ((FocusEvt) obj(e)).rect; }

    /** Copies the options; idle range = primary range, focusing range = secondary range. */
    public static long sc_focus_state_machine_new(long options) {
        Fsm m = new Fsm();
        m.opts = ((FocusOpts) obj(options)).copy();
        m.idle = m.opts.primary;
        m.focusing = m.opts.secondary;
        return put(m);
    }
    public static void sc_focus_state_machine_release(long m) { drop(m); }
    public static void sc_focus_state_machine_reset(long m) { ((Fsm) obj(m)).tap = null; }
    public static void sc_focus_state_machine_set_focus_range(long m, int idle, int focusing) {
        Fsm x = obj(m);
        x.idle = idle;
        x.focusing = focusing;
    }
    public static void sc_focus_state_machine_manual_focus_at_xy(long m, float x, float y) { ((Fsm) obj(m)).tap = new float[] {x, y}; }
    /**
     * A new event (the caller deletes it) with no trigger and the idle range. After a manual tap
     * it carries once the at-point trigger with a 0.25 x 0.25 square centred on the tapped point.
     */
    public static long sc_focus_state_machine_update(long m) {
        Fsm x = obj(m);
        FocusEvt e = new FocusEvt();
        e.trigger = SC_FOCUS_TRIGGER_NONE_get();
        e.range = x.idle;
        if (x.tap != null) {
            e.trigger = SC_FOCUS_TRIGGER_AT_POINT_get();
            ((Rect) obj(e.rect)).set(new Rect(x.tap[0] - 0.125f, x.tap[1] - 0.125f, 0.25f, 0.25f));
            x.tap = null;
        }
        return put(e);
    }

    // ---- parser (needs a licensed context) --------------------------------------------------

    /** Reports the context's status through status[0]; 0 unless the context is licensed. */
    public static long sp_parser_new_with_context(long ctx, int formats, long[] status) {
        status[0] = ((Ctx) obj(ctx)).status;
        if (status[0] != SC_RECOGNITION_CONTEXT_STATUS_SUCCESS_get()) return 0;
        Parser p = new Parser();
        p.ctx = ctx;
        p.formats = formats;
        return put(p);
    }
    public static void sp_parser_free(long p) { drop(p); }
    /** Options must be a JSON object; returns an SpData holding the error, or null on success. */
    public static long sp_parser_set_options(long p, byte[] json) {
        String s = new String(json, StandardCharsets.UTF_8);
        try {
            new JSONObject(s);
        } catch (JSONException e) {
            return put(new Sp("Invalid options JSON: " + e.getMessage()));
        }
        ((Parser) obj(p)).options = s;
        return put(new Sp(null));
    }
    /** Parsing is licence-gated: the result is an error carrying the context's status message. */
    public static void sp_parser_parse_string(long p, byte[] input, long[] result) {
        PResult r = new PResult();
        r.ok = false;
        r.error = sc_context_status_flag_get_message(((Ctx) obj(((Parser) obj(p)).ctx)).status);
        result[0] = put(r);
    }
    public static void sp_parser_result_free(long r) {
        PResult x = drop(r);
        if (x != null) for (long f : x.fields) drop(f);
    }
    public static int sp_parser_result_is_ok(long r) { return ((PResult) obj(r)).ok ? 1 : 0; }
    public static long sp_parser_result_get_error_message(long r) { return put(new Sp(((PResult) obj(r)).error)); }
    public static long sp_parser_result_get_fields_count(long r) { return ((PResult) obj(r)).fields.length; }
    public static long sp_parser_result_get_field_by_index(long r, int i) { return ((PResult) obj(r)).fields[i]; }
    public static long sp_parser_result_get_json_values(long r) { return put(new Sp(((PResult) obj(r)).json)); }
    public static long sp_field_get_name(long f) { return put(new Sp(((PField) obj(f)).name)); }
    public static long sp_field_get_string_value(long f) { return put(new Sp(((PField) obj(f)).value)); }
    public static long sp_field_get_json_values(long f) { return put(new Sp(((PField) obj(f)).json)); }

    // ---- barcode generator (needs a licensed context) ---------------------------------------

    /** Reports the context's status message through the error; 0 unless the context is licensed. */
    public static long sc_barcode_generator_new(long ctx, int symbology, long error) {
        int status = ((Ctx) obj(ctx)).status;
        if (status != SC_RECOGNITION_CONTEXT_STATUS_SUCCESS_get()) {
            ((Err) obj(error)).message = sc_context_status_flag_get_message(status);
            return 0;
        }
        Gen g = new Gen();
        g.ctx = ctx;
        g.symbology = symbology;
        return put(g);
    }
    public static void sc_barcode_generator_free(long g) { drop(g); }
    public static void sc_barcode_generator_set_options(long g, String json, long error) {
        try {
            new JSONObject(json);
            ((Gen) obj(g)).options = json;
        } catch (JSONException | NullPointerException e) {
            ((Err) obj(error)).message = "Invalid options JSON: " + e.getMessage();
        }
    }
    /** Generation is licence-gated: reports the context's status message and returns 0. */
    public static long sc_barcode_generator_generate(long g, byte[] data, int length, long encodings, long error) {
        ((Err) obj(error)).message = sc_context_status_flag_get_message(((Ctx) obj(((Gen) obj(g)).ctx)).status);
        return 0;
    }

    // ---- transformations (the format is not supported) --------------------------------------

    public static long sp_transformation_new() { return put(new Tf()); }
    public static long sp_transformation_new_with_context(long ctx, long[] status) {
        status[0] = ((Ctx) obj(ctx)).status;
        return status[0] == SC_RECOGNITION_CONTEXT_STATUS_SUCCESS_get() ? put(new Tf()) : 0;
    }
    public static void sp_transformation_free(long t) { drop(t); }
    /** Keeps the source but reports "not supported": an SpData holding the error. */
    public static long sp_transformation_from_json(long t, String json, int length) {
        ((Tf) obj(t)).json = json;
        return put(new Sp("Transformations are not supported"));
    }
    /** Writes into out[0] a result that reports "not supported". */
    public static void sp_transformation_transform_data(long t, long in, int count, long out) {
        TData r = new TData();
        r.error = "Transformations are not supported";
        sp_transformation_data_array_set(out, 0, put(r));
    }
    public static long sp_transformation_data_new(String type, String value, int valueLength, byte[] raw, int rawLength) {
        TData d = new TData();
        d.ok = true;
        d.type = type;
        d.value = value;
        d.raw = raw == null ? null : Arrays.copyOf(raw, rawLength);
        return put(d);
    }
    public static void sp_transformation_data_free(long d) { drop(d); }
    public static int sp_transformation_data_is_ok(long d) { return ((TData) obj(d)).ok ? 1 : 0; }
    public static long sp_transformation_data_get_error_message(long d) { return put(new Sp(((TData) obj(d)).error)); }
    public static long sp_transformation_data_get_type(long d) { return put(new Sp(((TData) obj(d)).type)); }
    public static long sp_transformation_data_get_string_value(long d) { return put(new Sp(((TData) obj(d)).value)); }
    /** Arrays of data handles; freeing an array leaves its elements (they are freed one by one). */
    public static long sp_transformation_data_make_array(int size) { return put(new long[size]); }
    public static void sp_transformation_data_array_set(long a, int i, long d) { ((long[]) obj(a))[i] = d; }
    public static long sp_transformation_data_array_get(long a, int i) { return ((long[]) obj(a))[i]; }
    public static void sp_transformation_data_free_array(long a) { drop(a); }
}
