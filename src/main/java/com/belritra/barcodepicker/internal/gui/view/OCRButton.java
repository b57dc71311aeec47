/*
 * A rotatable image button with an off and an on state, each with a pressed variant, that places
 * itself inside a RelativeLayout parent. restoreDefaults sets the icons, both rectangles, the off
 * state and the spoken descriptions. setState keeps the accessibility description matched to
 * whether the current state is an off or an on variant. adjustPlacement must be called with the
 * parent's size to turn the active rectangle into layout parameters.
 */
package com.belritra.barcodepicker.internal.gui.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belritra.base.geometry.SbRectangle;
import com.belritra.base.system.SbResourceUtils;
import com.belritra.base.system.SbSystemUtils;
import com.belritra.base.view.SbRotatableImageButton;

/**
 * A button to switch the OCR scanning on and off.
 *
 */
public class OCRButton extends SbRotatableImageButton {

    public static final String STATE_OFF = "off";
    public static final String STATE_OFF_PRESSED = "off_pressed";
    public static final String STATE_ON = "on";
    public static final String STATE_ON_PRESSED = "on_pressed";

    private final boolean mIsLegacy;

    private SbRectangle mRelativeRect;
    /**
     * Chooses what adjustPlacement reads: mRelativeRect as fractions of the parent size when true,
     * or mRect as dp offsets when false; setRect and setRelativeRect each flip it.
     */
    private boolean mUsesRelativeRect = false;

    private String mContentDescriptionWhenOff;
    private String mContentDescriptionWhenOn;

    /**
     * Creates a new button.
     *
     * @param context  A template Android context to use for generic information such as display
     *                 characteristics.
     * @param isLegacy Whether the legacy (rotated) layout is used.
     */
    public OCRButton(Context context, boolean isLegacy) {
        // The legacy layout rotates the button by 270 degrees, and adjustPlacement swaps its
        // margins to match.
        super(context, new SbRectangle(15, 65, 40, 40), (isLegacy) ? 270 : 0);

        mIsLegacy = isLegacy;
        this.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        this.setBackgroundColor(Color.TRANSPARENT);
        restoreDefaults(context);
    }

    public void restoreDefaults(Context context) {
        // Set the OCR turn-off and turn-on icons.
        setResourceIdForState(STATE_OFF, SbResourceUtils.getResIdentifier(context,
                "ocr_turn_off_icon", "raw"));
        // Each pressed variant uses the same icon as its unpressed state, so pressing changes no
        // image.
        setResourceIdForState(STATE_OFF_PRESSED, SbResourceUtils.getResIdentifier(context,
                "ocr_turn_off_icon", "raw"));

        setResourceIdForState(STATE_ON, SbResourceUtils.getResIdentifier(context,
                "ocr_turn_on_icon", "raw"));
        setResourceIdForState(STATE_ON_PRESSED, SbResourceUtils.getResIdentifier(context,
                "ocr_turn_on_icon", "raw"));

        setRelativeRect(new SbRectangle(0.05f, 0.01f, 40, 40));
        // Because this runs after setRelativeRect, it clears mUsesRelativeRect, so the dp
        // rectangle is in use by default.
        setRect(new SbRectangle(15, 65, 40, 40));
        // The descriptions are still unset when this runs, so the setters below apply them for the
        // current off state.
        setState(STATE_OFF);

        setContentDescriptionWhenOff("Text Recognition Switch (Currently Off)");
        setContentDescriptionWhenOn("Text Recognition Switch (Currently On)");
    }

    public void switchOn() {
        setState(STATE_ON);
    }

    public void switchOff() {
        setState(STATE_OFF);
    }

    @Override
    public void setRect(SbRectangle rect) {
        super.setRect(rect);
        mUsesRelativeRect = false;
    }

    public void setRelativeRect(SbRectangle relativeRect) {
        mRelativeRect = relativeRect;
        mUsesRelativeRect = true;
    }

    /**
     * Adjust the location in the parent view
     *
     * @param width  the width of the parent view
     * @param height the height of the parent view
     */
    public void adjustPlacement(int width, int height) {
        int buttonX, buttonY, buttonHeight, buttonWidth;
        SbRectangle rect;
        if (mUsesRelativeRect) {
            rect = mRelativeRect;

            // For example, a parent 1080 px wide with x 0.05 gives a 54 px margin.
            buttonX = (int) (width * rect.x);
            buttonY = (int) (height * rect.y);
        } else {
            rect = mRect;

            // The dp offsets are cast to int first, so fractional dp values are dropped.
            buttonX = SbSystemUtils.pxFromDp(this.getContext(), (int) rect.x);
            buttonY = SbSystemUtils.pxFromDp(this.getContext(), (int) rect.y);
        }

        // Set the OCR button height and width to a fixed amount, according to the rectangle.
        buttonHeight = SbSystemUtils.pxFromDp(this.getContext(), rect.height);

        // Change the width of the button according to its height.
        buttonWidth = (int) ((float) rect.width / (float) rect.height * buttonHeight);

        // Height is always rect.height in dp, even in relative mode, and width keeps the
        // rectangle's aspect ratio; a 40 by 40 rectangle gives a square button.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(buttonWidth,
                buttonHeight);
        // In the legacy layout the button sits at the bottom left, with y used as the left margin
        // and x as the bottom margin.
        if (mIsLegacy) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.leftMargin = buttonY;
            layoutParams.bottomMargin = buttonX;
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.topMargin = buttonY;
            layoutParams.leftMargin = buttonX;
        }

        setPadding(0, 0, 0, 0);
        setLayoutParams(layoutParams);
    }

    @Override
    public void setState(String state) {
        super.setState(state);

        // Both off variants count as off; any other state, including an unknown one, gets the on
        // description.
        if (getState().equals(STATE_OFF) || getState().equals(STATE_OFF_PRESSED)) {
            setContentDescription(mContentDescriptionWhenOff);
        } else {
            setContentDescription(mContentDescriptionWhenOn);
        }
    }

    public void setContentDescriptionWhenOff(String contentDescription) {
        mContentDescriptionWhenOff = contentDescription;
        // The new text is applied at once only when the button is currently off; otherwise it
        // waits for the next setState.
        if (getState().equals(STATE_OFF) || getState().equals(STATE_OFF_PRESSED)) {
            setContentDescription(mContentDescriptionWhenOff);
        }
    }

    public void setContentDescriptionWhenOn(String contentDescription) {
        mContentDescriptionWhenOn = contentDescription;
        // The new text is applied at once only when the button is currently on.
        if (getState().equals(STATE_ON) || getState().equals(STATE_ON_PRESSED)) {
            setContentDescription(mContentDescriptionWhenOn);
        }
    }
}
