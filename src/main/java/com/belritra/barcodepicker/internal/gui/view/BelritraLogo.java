package com.belritra.barcodepicker.internal.gui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * The information about the Belritra logo.
 *
 */
public abstract class BelritraLogo {

    /**
     * All three values are fixed at construction. Subclasses read them when drawing.
     */
    protected final boolean mIsLegacy;
    protected final int mWidth;
    protected final int mRightImageOffset;

    /**
     * Creates a new Belritra logo.
     *
     * @param isLegacy         Whether the legacy (rotated) layout is used.
     * @param width            The width of this logo.
     * @param rightImageOffset The offset of the right image.
     */
    public BelritraLogo(boolean isLegacy, int width, int rightImageOffset) {
        mIsLegacy = isLegacy;
        mWidth = width;
        mRightImageOffset = rightImageOffset;
    }

    /**
     * Returns the width of the logo.
     *
     * @return The width of the logo.
     */
    public int getWidth() {
        return mWidth;
    }

    /**
     * Returns the offset of the right image.
     *
     * @return The offset of the right image.
     */
    public int getRightImageOffset() {
        return mRightImageOffset;
    }

    /**
     * Draws the logo on the given canvas, placed by the view size and the viewfinder rectangle.
     *
     * @param context The context from which the logo is drawn.
     * @param canvas  The canvas on which the logo is drawn.
     * @param measuredWidth  The width of the view the logo is drawn in.
     * @param measuredHeight The height of the view the logo is drawn in.
     * @param previewRect    The viewfinder rectangle the logo is placed by.
     */
    public abstract void draw(Context context, Canvas canvas, int measuredWidth, int measuredHeight, Rect previewRect);

}
