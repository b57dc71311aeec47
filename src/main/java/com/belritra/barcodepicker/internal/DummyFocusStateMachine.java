/*
 * Focus state machine whose updates never ask for focus: every update returns an event with the
 * trigger off and mode IGNORE, and release frees nothing.
 */
package com.belritra.barcodepicker.internal;

import com.belritra.base.camera.SbFocusEvent;

public class DummyFocusStateMachine extends FocusStateMachine {

    public DummyFocusStateMachine(FocusOptions options) {
        super(options);
    }

    /**
     * A new event is built on each call, so callers can change the returned event freely.
     */
    public static SbFocusEvent getNoOpFocusEvent() {
        final SbFocusEvent event = new SbFocusEvent();
        event.trigger = false;
        event.mode = SbFocusEvent.FocusMode.IGNORE;
        return event;
    }

    @Override
    public SbFocusEvent update(boolean requestedCustomFocusMode) {
        return getNoOpFocusEvent();
    }

    @Override
    protected void release(long handle) {
        // No-op
    }

}
