package com.belritra.barcodepicker.internal;

import com.belritra.recognition.Native;
import com.belritra.recognition.NativeHandle;

/**
 * Wrapper for native focus options. Booleans cross the native boundary as 1 or 0, and any nonzero
 * value reads back as true.
 */
class FocusOptions extends NativeHandle {

    /**
     * Range values come from the native library when the class loads. Compare against these
     * constants rather than literal numbers.
     */
    public static final int RANGE_NEAR = Native.SC_FOCUS_RANGE_NEAR_get();
    public static final int RANGE_FAR = Native.SC_FOCUS_RANGE_FAR_get();
    public static final int RANGE_FULL = Native.SC_FOCUS_RANGE_FULL_get();

    FocusOptions() {
        super(Native.new_ScFocusOptions());
    }

    void setFocusAtPoint(boolean focusAtPoint) {
        Native.ScFocusOptions_focus_at_point_set(mNative,
                focusAtPoint ? 1 : 0);
    }

    boolean getFocusAtPoint() {
        return Native.ScFocusOptions_focus_at_point_get(mNative) != 0;
    }

    void setRequiresInitialFocus(boolean requiresInitialManualFocus) {
        Native.ScFocusOptions_requires_initial_manual_focus_set(mNative,
                requiresInitialManualFocus ? 1 : 0);
    }

    boolean getRequiresInitialFocus() {
        return Native.ScFocusOptions_requires_initial_manual_focus_get(mNative) != 0;
    }

    /**
     * The modes value is passed through to native code unchanged.
     */
    void setSupportedFocusModes(int modes) {
        Native.ScFocusOptions_supported_focus_modes_set(mNative, modes);
    }

    int getSupportedFocusModes() {
        return Native.ScFocusOptions_supported_focus_modes_get(mNative);
    }

    /**
     * The value is not checked against the RANGE_ constants.
     */
    void setPrimaryRange(int range) {
        Native.ScFocusOptions_primary_range_set(mNative, range);
    }

    int getPrimaryRange() {
        return Native.ScFocusOptions_primary_range_get(mNative);
    }

    /**
     * The value is not checked against the RANGE_ constants.
     */
    void setSecondaryRange(int range) {
        Native.ScFocusOptions_secondary_range_set(mNative, range);
    }

    int getSecondaryRange() {
        return Native.ScFocusOptions_secondary_range_get(mNative);
    }

    /**
     * Sets the minimum number of seconds that must pass between subsequent auto focus
     * triggers, while the camera is trying to focus.
     */
    public void setAutoFocusTriggerInterval(float seconds) {
        Native.ScFocusOptions_auto_focus_trigger_interval_set(mNative, seconds);
    }

    /**
     * The minimum number of seconds that must pass between subsequent auto focus triggers when
     * the camera is in a state in which it is trying to focus.
     */
    public float getAutoFocusTriggerInterval() {
        return Native.ScFocusOptions_auto_focus_trigger_interval_get(mNative);
    }

    @Override
    protected void release(long handle) {
        Native.delete_ScFocusOptions(handle);
    }
}
