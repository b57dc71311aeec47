package com.belritra.barcodepicker.internal.gui.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belritra.barcodepicker.ScanOverlay;
import com.belritra.barcodepicker.ScanSettings;
import com.belritra.base.geometry.SbRectangle;
import com.belritra.base.system.SbResourceUtils;
import com.belritra.base.system.SbSystemUtils;
import com.belritra.base.view.SbRotatableImageButton;

/**
 * Rotatable camera-switch button. It is placed either in parent fractions (relative rect) or in dp
 * (absolute rect), whichever was set last.
 */
public class CameraButton extends SbRotatableImageButton {

    public static final String STATE_NORMAL = "normal";
    public static final String STATE_PRESSED = "pressed";

    /**
     * 0 means back-facing and any other value front-facing. The front description is applied on
     * its own only when this is exactly 1.
     */
    public int mCameraFacingDirection = ScanSettings.CAMERA_FACING_BACK;
    private int mVisibleIfAvailable = ScanOverlay.CAMERA_SWITCH_NEVER;
    private final boolean mIsLegacy;
    private final boolean mIsTablet;
    private final boolean mIsAvailable;

    private SbRectangle mRelativeRect;
    private boolean mUsesRelativeRect = false;

    private String mContentDescriptionWhenBack;
    private String mContentDescriptionWhenFront;

    public CameraButton(Context context, boolean isLegacy, boolean isTablet, boolean isAvailable) {
        // The rect given here is replaced by restoreDefaults. The legacy layout is rotated 270
        // degrees.
        super(context, new SbRectangle(0.05f, 0.01f, 40, 40),
                (isLegacy) ? 270 : 0);

        mIsLegacy = isLegacy;
        mIsTablet = isTablet;
        mIsAvailable = isAvailable;

        this.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        this.setBackgroundColor(0);
        // Runs after the fields are assigned. The content-description setters it calls read
        // mCameraFacingDirection, which is still 0 at this point.
        restoreDefaults(context);
    }

    public void restoreDefaults(Context context) {
        this.setResourceIdForState(STATE_NORMAL,
                SbResourceUtils.getResIdentifier(context, "camera_swap_icon", "raw"));

        this.setResourceIdForState(STATE_PRESSED,
                SbResourceUtils.getResIdentifier(context, "camera_swap_icon_pressed", "raw"));

        // setRect runs after setRelativeRect and clears mUsesRelativeRect. The defaults therefore
        // place the button in dp, and the relative rect is ignored until setRelativeRect is called
        // again.
        setRelativeRect(new SbRectangle(0.05f, 0.01f, 40, 40));
        setRect(new SbRectangle(15, 15, 40, 40));
        setState(STATE_NORMAL);

        setContentDescriptionWhenBack("Camera Switch (Currently back-facing)");
        setContentDescriptionWhenFront("Camera Switch (Currently front-facing)");
    }

    /**
     * Set the direction that the camera button should show
     *
     * @param direction 0 = back_facing 1 = front facing
     */
    public void setCameraFacingDirection(int direction) {
        mCameraFacingDirection = direction;
        // Any value other than 0 selects the front description.
        if (direction == ScanSettings.CAMERA_FACING_BACK) {
            setContentDescription(mContentDescriptionWhenBack);
        } else {
            setContentDescription(mContentDescriptionWhenFront);
        }
    }

    /**
     * Set the visibility if available. The button is only shown if it is available. The
     * parameter visibility determines the visibility: 2 shows it always, 1 shows it only on
     * tablets, anything else hides it.
     *
     * @param visibility The visibility of this item.
     */
    public void setVisibilityIfAvailable(int visibility) {
        mVisibleIfAvailable = visibility;
        updateVisibility();
    }

    private void updateVisibility() {
        // 2 = always visible, 1 = visible only on tablets
        if (mVisibleIfAvailable == ScanOverlay.CAMERA_SWITCH_ALWAYS && mIsAvailable) {
            this.setVisibility(VISIBLE);
        } else if (mVisibleIfAvailable == ScanOverlay.CAMERA_SWITCH_ON_TABLET
                && mIsAvailable) {

            this.setVisibility((mIsTablet) ? VISIBLE : GONE);
        } else {
            this.setVisibility(GONE);
        }
    }

    /**
     * @return The visibility if available: 2 shows the button always, 1 shows it only on
     * tablets, anything else hides it.
     */
    public int getVisibilityIfAvailable() {
        return mVisibleIfAvailable;
    }

    @Override
    public void setRect(SbRectangle rect) {
        super.setRect(rect);
        // The most recent call between setRect and setRelativeRect decides which rect
        // adjustPlacement uses.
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

            // Relative x and y are fractions of the parent size. For example, x 0.05 on a 1080 px
            // wide parent gives 54 px.
            buttonX = (int) (width * rect.x);
            buttonY = (int) (height * rect.y);
        } else {
            rect = mRect;

            // Absolute x and y are in dp. They are truncated to int before conversion.
            buttonX = SbSystemUtils.pxFromDp(this.getContext(), (int) rect.x);
            buttonY = SbSystemUtils.pxFromDp(this.getContext(), (int) rect.y);
        }

        // Set the camera switch height and width to a fixed amount, according to the rectangle.
        buttonHeight = SbSystemUtils.pxFromDp(this.getContext(), rect.height);

        // Change the width of the button according to its height.
        buttonWidth = (int) ((float) rect.width / (float) rect.height * buttonHeight);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(buttonWidth,
                buttonHeight);
        // In the legacy layout the axes are swapped to match the 270-degree rotation: rect y feeds
        // the left margin and rect x the top margin.
        if (mIsLegacy) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.leftMargin = buttonY;
            layoutParams.topMargin = buttonX;
        } else {
            // The button is anchored top-right, so x is measured from the right edge.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.topMargin = buttonY;
            layoutParams.rightMargin = buttonX;
        }

        setPadding(0, 0, 0, 0);
        setLayoutParams(layoutParams);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // A disabled button shows the pressed icon. Enabling it again resets the state to normal.
        setState(enabled ? STATE_NORMAL : STATE_PRESSED);
    }

    /**
     * The new text is applied at once only while the camera faces back.
     */
    public void setContentDescriptionWhenBack(String contentDescription) {
        mContentDescriptionWhenBack = contentDescription;
        if (mCameraFacingDirection == ScanSettings.CAMERA_FACING_BACK) {
            setContentDescription(mContentDescriptionWhenBack);
        }
    }

    public void setContentDescriptionWhenFront(String contentDescription) {
        mContentDescriptionWhenFront = contentDescription;
        if (mCameraFacingDirection == ScanSettings.CAMERA_FACING_FRONT) {
            setContentDescription(mContentDescriptionWhenFront);
        }
    }
}
