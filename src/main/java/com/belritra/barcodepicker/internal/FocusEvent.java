/*
 * Wraps a native focus event handle and reads its trigger, range and focus rectangle through the
 * Native bindings. The trigger constants are fetched from native code once, when the class loads.
 */
package com.belritra.barcodepicker.internal;

import com.belritra.base.camera.SbFocusEvent;
import com.belritra.recognition.Native;
import com.belritra.recognition.NativeHandle;

class FocusEvent extends NativeHandle {

    public static final int TRIGGER_NONE = Native.SC_FOCUS_TRIGGER_NONE_get();
    public static final int TRIGGER_AT_POINT = Native.SC_FOCUS_TRIGGER_AT_POINT_get();
    public static final int TRIGGER_CONTINUOUS = Native.SC_FOCUS_TRIGGER_CONTINUOUS_get();

    FocusEvent() {
        super(Native.new_ScFocusEvent());
    }

    FocusEvent(long handle) {
        super(handle);
    }

    @Override
    protected void release(long handle) {
        Native.delete_ScFocusEvent(mNative);
    }

    int getTrigger() {
        return Native.ScFocusEvent_trigger_get(mNative);
    }

    int getRange() {
        return Native.ScFocusEvent_range_get(mNative);
    }

    /**
     * Reads from a raw handle rather than from this object, so callers that hold only a handle can
     * use it. A zero width or height means there is no area and yields null. Area takes top before
     * left.
     */
    static SbFocusEvent.Area getRect(long handle) {
        long rect = Native.ScFocusEvent_rect_get(handle);
        long position = Native.ScRectangleF_position_get(rect);
        float left = Native.ScPointF_x_get(position);
        float top = Native.ScPointF_y_get(position);
        long size = Native.ScRectangleF_size_get(rect);
        float width = Native.ScSizeF_width_get(size);
        float height = Native.ScSizeF_height_get(size);

        if (width != 0 && height != 0) {
            return new SbFocusEvent.Area(top, left, width, height);
        }

        return null;
    }
}
