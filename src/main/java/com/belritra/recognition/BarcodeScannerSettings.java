/*
 * Wraps a native barcode scanner settings object, forwarding each getter and setter to a Native
 * call on mNative. A wrapper is built from a preset, from an existing handle, or from a JSON
 * string that the native side parses. clone copies the native object into a new wrapper, and
 * release passes the handle to the native release call. Per-symbology settings wrappers are
 * created on first request and cached, and rectangles cross the native boundary as native
 * rectangle handles converted to and from RectF.
 */
package com.belritra.recognition;

import android.graphics.RectF;
import android.util.SparseArray;

import com.belritra.base.util.JSONParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class BarcodeScannerSettings extends NativeHandle {
    /**
     * Each constant is read from the native library once, at class load, so its numeric value is
     * set by the native side rather than by Java.
     */
    public static final int PRESET_NONE = Native.SC_PRESET_NONE_get();
    public static final int PRESET_ENABLE_RETAIL_SYMBOLOGIES = Native.SC_PRESET_ENABLE_RETAIL_SYMBOLOGIES_get();
    public static final int PRESET_ENABLE_VIN_DECODING = Native.SC_PRESET_ENABLE_VIN_DECODING_get();
    public static final int PRESET_ENABLE_SSCC_DECODING = Native.SC_PRESET_ENABLE_SSCC_DECODING_get();
    public static final int PRESET_ENABLE_SINGLE_FRAME_MODE = Native.SC_PRESET_ENABLE_SINGLE_FRAME_MODE_get();
    public static final int CAMERA_FOCUS_MODE_UNKNOWN = Native.SC_CAMERA_FOCUS_MODE_UNKNOWN_get();
    public static final int CAMERA_FOCUS_MODE_FIXED = Native.SC_CAMERA_FOCUS_MODE_FIXED_get();
    public static final int CAMERA_FOCUS_MODE_AUTO = Native.SC_CAMERA_FOCUS_MODE_AUTO_get();
    public static final int CAMERA_FOCUS_MODE_MANUAL = Native.SC_CAMERA_FOCUS_MODE_MANUAL_get();
    public static final int CODE_LOCATION_RESTRICT = Native.SC_CODE_LOCATION_RESTRICT_get();
    public static final int CODE_LOCATION_HINT = Native.SC_CODE_LOCATION_HINT_get();
    public static final int CODE_LOCATION_IGNORE = Native.SC_CODE_LOCATION_IGNORE_get();

    /**
     * Cache of symbology settings wrappers keyed by symbology id, filled only by
     * getSymbologySettings; a clone gets a new, empty cache of its own.
     */
    private SparseArray<SymbologySettings> mSymbologySettings = new SparseArray<SymbologySettings>();

    /* package */ BarcodeScannerSettings(int preset) {
        super(Native.sc_barcode_scanner_settings_new_with_preset(preset));
    }

    /* package */ BarcodeScannerSettings(long nativeHandle) {
        // Wraps an already created native settings handle; the one-argument NativeHandle
        // constructor marks it as owned, so destroy will release it.
        super(nativeHandle);
    }

    /* package */ BarcodeScannerSettings(String json) throws JSONParseException{
        // settingsFromJson runs before super, so a parse failure throws before any wrapper exists
        // and no handle is left to release.
        super(settingsFromJson(json));
    }

    public static BarcodeScannerSettings createWithPreset(int preset) {
        return new BarcodeScannerSettings(preset);
    }

    public static BarcodeScannerSettings createWithJson(String json) throws JSONParseException {
        return new BarcodeScannerSettings(json);
    }

    public void enableSymbology(int symbology, boolean enabled) {
        Native.sc_barcode_scanner_settings_set_symbology_enabled(mNative, symbology, enabled ? 1 : 0);
    }

    public SymbologySettings getSymbologySettings(int symbology) {
        // Repeated lookups of the same symbology return the same Java object, so changes made
        // through it all act on one wrapped handle.
        SymbologySettings sym = mSymbologySettings.get(symbology);
        if (sym != null) {
            return sym;
        }

        // Cache miss: the native settings hand out a handle for this symbology, which is wrapped
        // and stored so a second call for the same id returns the stored object.
        long symbolSettingsHandle = Native.sc_barcode_scanner_settings_get_symbology_settings(mNative, symbology);
        sym = new SymbologySettings(symbolSettingsHandle);
        mSymbologySettings.put(symbology, sym);
        return sym;
    }

    static long settingsFromJson(String json) throws JSONParseException {
        // A native error object is created so the parser can report why the JSON was rejected.
        long error = Native.new_ScError();
        long nativeSettings = Native.sc_barcode_scanner_settings_new_from_json(json, error);
        JSONParseException jsonParseException = null;
        // A zero handle means parsing failed; the exception takes its text from the native error
        // message.
        if (nativeSettings == 0) {
            jsonParseException = new JSONParseException(Native.ScError_message_get(error));
        }
        // The error object is deleted before the throw, so it is freed on both the success and the
        // failure path.
        Native.delete_ScError(error);

        if (jsonParseException != null) {
            throw jsonParseException;
        }
        return nativeSettings;
    }

    @Override
    public BarcodeScannerSettings clone() {
        // The native layer produces the copy, and the new wrapper owns that copy; the Java
        // symbology cache is not carried over.
        return new BarcodeScannerSettings(Native.sc_barcode_scanner_settings_clone(mNative));
    }

    public JSONObject toJSON() throws JSONException {
        String json = Native.sc_barcode_scanner_settings_as_json(mNative);
        // The native side returns the settings as a JSON string, and JSONObject throws
        // JSONException if that text does not parse.
        return new JSONObject(json);
    }

    public void setCodeDirectionHint(int direction) {
        Native.sc_barcode_scanner_settings_set_code_direction_hint(mNative, direction);
    }

    public int getCodeDirectionHint() {
        return Native.sc_barcode_scanner_settings_get_code_direction_hint(mNative);
    }

    public int getProperty(String property) {
        return Native.sc_barcode_scanner_settings_get_property(mNative, property);
    }

    public void setProperty(String property, int value) {
        Native.sc_barcode_scanner_settings_set_property(mNative, property, value);
    }

    public void setCodeDuplicateFilter(int duplicateFilter) {
        Native.sc_barcode_scanner_settings_set_code_duplicate_filter(mNative, duplicateFilter);
    }

    public int getCodeDuplicateFilter() {
        return Native.sc_barcode_scanner_settings_get_code_duplicate_filter(mNative);
    }

    public int getCodeCachingDuration() {
        return Native.sc_barcode_scanner_settings_get_code_caching_duration(mNative);
    }

    public void setCodeCachingDuration(int durationMs) {
        Native.sc_barcode_scanner_settings_set_code_caching_duration(mNative, durationMs);
    }

    public void setMaxNumberOfCodesPerFrame(int max) {
        Native.sc_barcode_scanner_settings_set_max_number_of_codes_per_frame(mNative, max);
    }

    public int getMaxNumberOfCodesPerFrame() {
        // The native getter returns a long, which is narrowed to int here.
        long result = Native.sc_barcode_scanner_settings_get_max_number_of_codes_per_frame(mNative);
        return (int) result;
    }

    public RectF getSearchArea() {
        long nativeRect = Native.sc_barcode_scanner_settings_get_search_area(mNative);
        return nativeRectToRectF(nativeRect);
    }

    public void setSearchArea(RectF area) {
        // A temporary native rectangle is built, passed to the native setter, and deleted only
        // after the setter returns; deleting it earlier would hand the setter a freed handle.
        long nativeRect = rectFToNativeRect(area);
        Native.sc_barcode_scanner_settings_set_search_area(mNative, nativeRect);
        Native.delete_ScRectangleF(nativeRect);
    }

    public RectF getCodeLocationArea1d() {
        long nativeRect = Native.sc_barcode_scanner_settings_get_code_location_area_1d(mNative);
        return nativeRectToRectF(nativeRect);
    }

    public void setCodeLocationArea1d(RectF area) {
        long nativeRect = rectFToNativeRect(area);
        Native.sc_barcode_scanner_settings_set_code_location_area_1d(mNative, nativeRect);
        Native.delete_ScRectangleF(nativeRect);
    }

    public RectF getCodeLocationArea2d() {
        long nativeRect = Native.sc_barcode_scanner_settings_get_code_location_area_2d(mNative);
        return nativeRectToRectF(nativeRect);
    }

    public void setCodeLocationArea2d(RectF area) {
        long nativeRect = rectFToNativeRect(area);
        Native.sc_barcode_scanner_settings_set_code_location_area_2d(mNative, nativeRect);
        Native.delete_ScRectangleF(nativeRect);
    }

    private RectF nativeRectToRectF(long nativeRect) {
        // The native rectangle stores a position and a size, not corners.
        long nativePos = Native.ScRectangleF_position_get(nativeRect);
        long nativeSize = Native.ScRectangleF_size_get(nativeRect);

        float left = Native.ScPointF_x_get(nativePos);
        float top = Native.ScPointF_y_get(nativePos);
        float width = Native.ScSizeF_width_get(nativeSize);
        float height = Native.ScSizeF_height_get(nativeSize);
        // Right and bottom are derived from the size, so a position of (0.1, 0.2) with a size of
        // (0.5, 0.3) becomes RectF(0.1, 0.2, 0.6, 0.5).
        return new RectF(left, top, left + width, top + height);
    }

    private long rectFToNativeRect(RectF rect) {
        // This is the reverse conversion: RectF(0.1, 0.2, 0.6, 0.5) gives width() 0.5 and height()
        // 0.3, which go to the native side with the top-left corner.
        return Native.sc_rectangle_f_make(rect.left, rect.top, rect.width(), rect.height());
    }

    public void setFocusMode(int focusMode) {
        Native.sc_barcode_scanner_settings_set_focus_mode(mNative, focusMode);
    }

    public int getFocusMode() {
        return Native.sc_barcode_scanner_settings_get_focus_mode(mNative);
    }

    public void setCodeLocationConstraint1d(int constraint) {
        Native.sc_barcode_scanner_settings_set_code_location_constraint_1d(mNative, constraint);
    }

    public void setCodeLocationConstraint2d(int constraint) {
        Native.sc_barcode_scanner_settings_set_code_location_constraint_2d(mNative, constraint);
    }

    public int getCodeLocationConstraint1d() {
        return Native.sc_barcode_scanner_settings_get_code_location_constraint_1d(mNative);
    }

    public int getCodeLocationConstraint2d() {
        return Native.sc_barcode_scanner_settings_get_code_location_constraint_2d(mNative);
    }

    @Override
    protected void release(long nativeHandle) {
        // Called by NativeHandle.destroy with the owned handle, at most once, because destroy then
        // zeroes mNative.
        Native.sc_barcode_scanner_settings_release(nativeHandle);
    }
}
