package com.belritra.barcodepicker.internal.gui.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belritra.base.camera.SbICamera;
import com.belritra.base.geometry.SbRectangle;
import com.belritra.base.system.SbResourceUtils;
import com.belritra.base.system.SbSystemUtils;
import com.belritra.base.view.SbRotatableImageButton;

/**
 * Button that allows to turn the flashlight on/off.
 *
 */
public class TorchButton extends SbRotatableImageButton {

    // Predefined states of the button
    public static final String STATE_OFF = "off";
    public static final String STATE_OFF_PRESSED = "off_pressed";
    public static final String STATE_ON = "on";
    public static final String STATE_ON_PRESSED = "on_pressed";

    private SbRectangle mRelativeRect;
    private int mTorchAvailability;
    private boolean mVisibleIfTorchAvailable;
    private boolean mUsesRelativeRect;
    private String mContentDescriptionWhenOn;
    private String mContentDescriptionWhenOff;

    private final boolean mIsLegacy;

    /**
     * TorchButton constructor.
     *
     * @param context  The current Android context
     * @param isLegacy Whether the button is placed in the legacy (rotated) layout.
     */
    public TorchButton(Context context, boolean isLegacy) {
        // The legacy layout rotates the button by 270 so it matches the rotated layout.
        super(context, new SbRectangle(15, 15, 40, 40), isLegacy ? 270 : 0);
        mTorchAvailability = SbICamera.NO_TORCH;
        mVisibleIfTorchAvailable = true;
        mUsesRelativeRect = false;
        mIsLegacy = isLegacy;

        this.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        this.setBackgroundColor(0); // Do not paint anything, it should be transparent

        restoreDefaults(context);
    }

    /**
     * Restore the default configuration of the button.
     *
     * @param context The current Android context.
     */
    public void restoreDefaults(Context context) {
        setResourceIdForState(STATE_OFF, SbResourceUtils
            .getResIdentifier(context, "flashlight_turn_on_icon", "raw"));
        setResourceIdForState(STATE_OFF_PRESSED, SbResourceUtils
            .getResIdentifier(context, "flashlight_turn_on_icon_pressed", "raw"));
        setResourceIdForState(STATE_ON, SbResourceUtils
            .getResIdentifier(context, "flashlight_turn_off_icon", "raw"));
        setResourceIdForState(STATE_ON_PRESSED, SbResourceUtils
            .getResIdentifier(context, "flashlight_turn_off_icon_pressed", "raw"));
        // Order matters here. setRect runs last and clears mUsesRelativeRect, so the defaults
        // place the button by the absolute 15/15 dp rect. The relative rect, given as fractions of
        // the measured size, is only stored. Both x/y pairs go through pxFromDp or scaling in
        // adjustPlacement.
        setRelativeRect(new SbRectangle(0.05f, 0.01f, 40, 40)); // pxFromDp will be applied later
        setRect(new SbRectangle(15, 15, 40, 40)); // pxFromDp will be applied later
        // The state is set before the descriptions. Each description setter applies its text at
        // once when the state already matches, so the off text shows right after restoring.
        setState(STATE_OFF);
        setContentDescriptionWhenOff("Torch Switch (Currently Off)");
        setContentDescriptionWhenOn("Torch Switch (Currently On)");
    }

    /**
     * Switch the button image to its "on" state.
     */
    public void switchOn() {
        setState(STATE_ON);
    }

    /**
     * Switch the button image to its "off" state.
     */
    public void switchOff() {
        setState(STATE_OFF);
    }

    /**
     * Adjust the button visibility depending on the device torch availability.
     *
     * @param torchAvailability The current torch availability (0 means no torch).
     */
    public void setTorchAvailability(int torchAvailability) {
        mTorchAvailability = torchAvailability;
        updateVisibility();
    }

    /**
     * Set whether this torch button should only be visible if the torch is actually available.
     *
     * @param visible If only visible when the torch is available.
     */
    public void setVisibleIfTorchAvailable(boolean visible) {
        mVisibleIfTorchAvailable = visible;
        updateVisibility();
    }

    /**
     * Update view visibility and enabled/disabled button state based on the torch availability.
     */
    private void updateVisibility() {
        // A hidden button skips updateEnabled, so its enabled state and image are refreshed only
        // once it becomes visible again.
        if (mTorchAvailability == SbICamera.NO_TORCH || !mVisibleIfTorchAvailable) {
            this.setVisibility(GONE);
        } else {
            this.setVisibility(VISIBLE);
            updateEnabled(mTorchAvailability);
        }
    }

    /**
     * Set the absolute position in dp.
     *
     * @param rect The position rectangle.
     */
    @Override
    public void setRect(SbRectangle rect) {
        super.setRect(rect);
        // Switches to absolute positioning. setRect and setRelativeRect each keep their rectangle,
        // and whichever was called last decides what adjustPlacement uses.
        mUsesRelativeRect = false;
    }

    /**
     * Set the position relative to the measured view size.
     *
     * @param rect The position rectangle.
     */
    public void setRelativeRect(SbRectangle rect) {
        mRelativeRect = rect;
        mUsesRelativeRect = true;
    }

    /**
     * Adjust the torch size and position depending on a scanner view measured dimensions.
     *
     * @param measuredWidth  Width of the measured view.
     * @param measuredHeight Height of the measured view.
     */
    public void adjustPlacement(int measuredWidth, int measuredHeight) {
        SbRectangle appliedRect;
        int top, left;
        if (mUsesRelativeRect) {
            appliedRect = mRelativeRect;
            // Relative x and y are fractions of the measured size. For example, 0.05 * 1080 gives
            // 54 px left and 0.01 * 1920 gives 19 px top.
            top = (int)(appliedRect.y * measuredHeight);
            left = (int)(appliedRect.x * measuredWidth);
        } else {
            appliedRect = mRect;
            top = SbSystemUtils
                    .pxFromDp(this.getContext(), (int)appliedRect.y);
            left = SbSystemUtils
                    .pxFromDp(this.getContext(), (int)appliedRect.x);
        }

        // Keep the rectangle's aspect ratio at the scaled height
        int width, height = SbSystemUtils
                .pxFromDp(this.getContext(), appliedRect.height);
        // Float division keeps the rectangle's ratio without truncation. For example, a 40x40 rect
        // gives a width equal to the height.
        width = (int)((float)appliedRect.width / appliedRect.height * height);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);

        // For the 270 rotation the axes are swapped. The top offset becomes the left margin and
        // the left offset becomes the bottom margin, anchored at the bottom left.
        if (mIsLegacy) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.leftMargin = top;
            lp.bottomMargin = left;
        } else {
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.topMargin = top;
            lp.leftMargin = left;
        }

        this.setPadding(0, 0, 0, 0);
        this.setLayoutParams(lp);
    }

    /**
     * Update enabled state of the button.
     * @param torchAvailability The new torch availability; the button is enabled for 1 and 2.
     */
    public void updateEnabled(final int torchAvailability) {
        // Only availability 1 and 2 enable the button. Any other non-zero value leaves it visible
        // but disabled in the off image.
        boolean shouldBeEnabled =
                torchAvailability == SbICamera.TORCH_OFF
                || torchAvailability == SbICamera.TORCH_ON;
        String buttonState =
                torchStateToButtonState(torchAvailability);
        // Changes the button only when the enabled flag or the image state actually differs.
        if (isEnabled() != shouldBeEnabled || !getState().equals(buttonState)) {
            setEnabled(shouldBeEnabled);
            setState(buttonState);
        }
    }

    @Override
    public void setState(final String stateChange) {
        super.setState(stateChange);

        //Update the content description
        if (getState().equals(STATE_OFF) || getState().equals(STATE_OFF_PRESSED)) {
            setContentDescription(mContentDescriptionWhenOff);
        } else {
            setContentDescription(mContentDescriptionWhenOn);
        }
    }

    /**
     * Set the content description that describes the state of the button when it is off.
     * @param contentDescription The content description to set.
     */
    public void setContentDescriptionWhenOff(final String contentDescription) {
        mContentDescriptionWhenOff = contentDescription;
            // The text is applied now only in an off state. Otherwise it is stored and applied by
            // the next setState.
            if (getState().equals(STATE_OFF) || getState().equals(STATE_OFF_PRESSED)) {
                setContentDescription(mContentDescriptionWhenOff);
        }
    }

    /**
     * Set the content description that describes the state of the button when it is on.
     * @param contentDescription The content description to set.
     */
    public void setContentDescriptionWhenOn(final String contentDescription) {
        mContentDescriptionWhenOn = contentDescription;
        // The text is applied now only in an on state. Otherwise it is stored and applied by the
        // next setState.
        if (getState().equals(STATE_ON) || getState().equals(STATE_ON_PRESSED)) {
            setContentDescription(mContentDescriptionWhenOn);
        }
    }

    /**
     * Get the button state for a given torch state.
     * @param torchAvailability The torch availability.
     * @return The string representing the button state.
     */
    String torchStateToButtonState(final int torchAvailability) {
        // Only availability 2 maps to the on image. 0, 1 and every other value map to off, never
        // to a pressed state.
        switch (torchAvailability) {
            case SbICamera.TORCH_ON:
                return STATE_ON;
            default:
                return STATE_OFF;
        }
    }
}
