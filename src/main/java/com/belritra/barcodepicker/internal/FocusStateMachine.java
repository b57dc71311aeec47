/*
 * Drives camera focus through a native focus state machine. update fetches the next native focus
 * event, copies out its rectangle, trigger and range, frees the native event, and turns them into
 * an SbFocusEvent. A manual focus request sets a one-shot flag, so the next update uses the native
 * rectangle. Otherwise update uses a square centred on the hot spot.
 */
package com.belritra.barcodepicker.internal;

import android.graphics.PointF;

import com.belritra.base.camera.SbFocusEvent;
import com.belritra.recognition.Native;
import com.belritra.recognition.NativeHandle;

class FocusStateMachine extends NativeHandle {

    /**
     * Normalized point around which the automatic focus square is placed; it starts at the centre.
     */
    private PointF mHotSpot;

    /**
     * Set by manualFocusAtPoint and cleared by the next update, so it affects exactly one event.
     */
    private boolean mManualFocusPoint;

    public FocusStateMachine(FocusOptions options) {
        super(Native.sc_focus_state_machine_new(options.getHandle()));

        mManualFocusPoint = false;
        mHotSpot = new PointF(0.5f, 0.5f);
    }

    @Override
    protected void release(long handle) {
        Native.sc_focus_state_machine_release(handle);
    }

    public void setHotSpot(float x, float y) {
        mHotSpot.set(x, y);
    }

    public SbFocusEvent update(boolean requestedCustomFocusMode) {
        long nativeFocusEvent = Native.sc_focus_state_machine_update(mNative);

        SbFocusEvent.Area rect = FocusEvent.getRect(nativeFocusEvent);
        int trigger = Native.ScFocusEvent_trigger_get(nativeFocusEvent);
        int range = Native.ScFocusEvent_range_get(nativeFocusEvent);
        Native.delete_ScFocusEvent(nativeFocusEvent);

        // Without a manual point the area is a 0.25 by 0.25 square centred on the hot spot. For
        // the default 0.5,0.5 hot spot it starts at 0.375,0.375.
        SbFocusEvent.Area area =
                (!mManualFocusPoint) ?
                        new SbFocusEvent.Area(mHotSpot.y - 0.125f, mHotSpot.x - 0.125f, 0.25f, 0.25f)
                        : rect;

        SbFocusEvent sbFocusEvent = generateFocusEvent(area, range,
                                           trigger, requestedCustomFocusMode);

        sbFocusEvent.manualFocusPoint = mManualFocusPoint;
        mManualFocusPoint = false;

        return sbFocusEvent;
    }

    private SbFocusEvent generateFocusEvent(SbFocusEvent.Area area, int range, int trigger, boolean requestedCustomFocusMode) {

        SbFocusEvent event = new SbFocusEvent();

        if (area == null) {
            //No point being set, we're ignoring this focus
            event.mode = SbFocusEvent.FocusMode.IGNORE;
            return event;
        }

        event.area = area;

        // Macro is chosen only when the caller asked for a custom focus mode and the range is
        // near. A far range gives infinity, and any other range gives auto.
        if (requestedCustomFocusMode && range == FocusOptions.RANGE_NEAR) {
            event.mode = SbFocusEvent.FocusMode.MACRO;
        } else
        if (range == FocusOptions.RANGE_FAR) {
            event.mode = SbFocusEvent.FocusMode.INFINITY;
        } else {
            event.mode = SbFocusEvent.FocusMode.AUTO;
        }

        // A none trigger overrides the mode chosen above with IGNORE. A continuous trigger drops
        // the event built so far and returns a continuous-focus event over the same area.
        if (trigger == FocusEvent.TRIGGER_NONE) {
            event.trigger = false;
            event.mode = SbFocusEvent.FocusMode.IGNORE;
        } else
        if (trigger == FocusEvent.TRIGGER_AT_POINT) {
            event.trigger = true;
        } else
        if (trigger == FocusEvent.TRIGGER_CONTINUOUS) {
            return SbFocusEvent.createContinuousFocus(area);
        }

        return event;
    }

    public void manualFocusAtPoint(float x, float y) {
        mManualFocusPoint = true;
        Native.sc_focus_state_machine_manual_focus_at_xy(mNative, x, y);
    }

    public void reset() {
        Native.sc_focus_state_machine_reset(mNative);
    }

    public void setFocusRange(int idleRange, int focusingRange) {
        Native.sc_focus_state_machine_set_focus_range(mNative, idleRange, focusingRange);
    }
}
