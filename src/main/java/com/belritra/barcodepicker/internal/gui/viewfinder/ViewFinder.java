/*
 * Draws the viewfinder as a stroked rounded rectangle whose bottom edge can leave a gap for the
 * logo. drawIndicatorInRect builds the Path from the target rect, the corner radius and the logo
 * size, and caches it along with the rect it was built for; setCornerRadius clears that cache.
 * restoreDefaults sets up the Paint, and setColors and setLineWidth keep it in step, including
 * when the base class calls them while resetting.
 */
package com.belritra.barcodepicker.internal.gui.viewfinder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.belritra.barcodepicker.internal.gui.ScanOverlayImpl;

import java.util.Map;

public class ViewFinder extends ViewFinderBase {
    private final int guiStyle;

    /**
     * The rect that the cached mPath was built for; null forces a rebuild on the next draw.
     */
    private Rect mViewfinderRectForCurrentPath = null;
    /**
     * mPath and mPaint are set in restoreDefaults, which the base constructor calls before this
     * class's field initializers run. They must stay without initializers, or they would be set
     * back to null after construction.
     */
    private Path mPath;
    private Paint mPaint;

    public ViewFinder(Context context, boolean isLegacy, /*nullable*/ ViewFinderBase toCopyTo, int guiStyle) {
        super(context, isLegacy, toCopyTo, guiStyle);
        this.guiStyle = guiStyle;
    }

    public ViewFinder(Context context, boolean isLegacy, int guiStyle) {
        this(context, isLegacy, null, guiStyle);
    }

    @Override
    public void restoreDefaults() {
        // mPaint must exist before super.restoreDefaults, which calls the overridden setColors and
        // setLineWidth that write into it.
        mPaint = new Paint();
        super.restoreDefaults();
        mPath = new Path();

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
    }

    @Override
    public void setColors(Map<ScanOverlayImpl.HighlightingState, Integer> colors) {
        super.setColors(colors);
        // The stroke takes the DEFAULT colour from the merged map.
        mPaint.setColor(getColor(ScanOverlayImpl.HighlightingState.DEFAULT));
    }

    @Override
    public void setLineWidth(int width) {
        super.setLineWidth(width);
        // The stroke width is converted from dp to pixels, the same way the base class stores
        // mLineWidth.
        mPaint.setStrokeWidth(pxFromDp(width));
    }

    @Override
    public void setCornerRadius(int radius) {
        super.setCornerRadius(radius);
        // The path is rebuilt on the next draw; restoreDefaults also comes here.
        mViewfinderRectForCurrentPath = null;
    }

    @Override
    public boolean shouldEmbedLogoInViewfinderRect() {
        // The base rule (logo drawing on, not legacy) must hold, and the logo must fit. The logo
        // width plus its right offset plus twice the corner radius must be less than the rect
        // width, e.g. 100 + 20 + 2 * 10 = 140. The rect must also be taller than 6dp.
        int logoWidth = mLogo.getWidth();
        int rightImageOffset = mLogo.getRightImageOffset();
        int cornerRadius = getCornerRadius();

        int neededWidth = logoWidth + rightImageOffset + cornerRadius * 2;
        int neededHeight = pxFromDp(6);

        Rect viewfinderRect = getViewfinderRect();
        return super.shouldEmbedLogoInViewfinderRect() && neededWidth < viewfinderRect.width() && neededHeight < viewfinderRect.height();
    }

    @Override
    void drawIndicatorInRect(Context context, Canvas canvas, Rect targetRect) {
        // The path is rebuilt only when the target rect or the corner radius changes, so later logo
        // changes show up with the next different rect.
        if (mViewfinderRectForCurrentPath == null ||
                !mViewfinderRectForCurrentPath.equals(targetRect)) {

            mPath.reset();
            int logoWidth = mLogo.getWidth();
            int rightImageOffset = mLogo.getRightImageOffset();
            int lineOffset = pxFromDp(2);

            boolean drawLogo = shouldEmbedLogoInViewfinderRect();

            // Without the logo, every gap value is zero, so the outline starts and ends at the
            // same point.
            if (!drawLogo) {
                logoWidth = 0;
                rightImageOffset = 0;
                lineOffset = 0;
            }

            // The radius is clamped to half of the rect's shorter side so that opposite arcs can't
            // overlap; e.g. a 400x40px rect with a 30px radius gets 20px.
            int radius = Math.min(targetRect.height() / 2,
                    Math.min(targetRect.width() / 2, pxFromDp(getCornerRadius())));

            // With the logo, the path starts at the left end of the gap, which spans from right -
            // offset - logoWidth - 2 * lineOffset to right - offset; e.g. right 900, logo 100,
            // lineOffset 4 and offset 20 give a gap from 772 to 880.
            if (!drawLogo) {
                mPath.moveTo(targetRect.right - radius, targetRect.bottom);
            } else {
                mPath.moveTo(targetRect.right - logoWidth - lineOffset * 2 - rightImageOffset, targetRect.bottom);
            }

            // The outline runs left along the bottom, up the left side, across the top and down
            // the right side. Each addArc starts exactly where the preceding lineTo ended.
            mPath.lineTo(targetRect.left + radius, targetRect.bottom);
            addArc(targetRect.left + radius, targetRect.bottom,
                    targetRect.left, targetRect.bottom,
                    targetRect.left, targetRect.bottom - radius);
            mPath.lineTo(targetRect.left, targetRect.top + radius);
            addArc(targetRect.left, targetRect.top + radius,
                    targetRect.left, targetRect.top,
                    targetRect.left + radius, targetRect.top);
            mPath.lineTo(targetRect.right - radius, targetRect.top);
            addArc(targetRect.right - radius, targetRect.top,
                    targetRect.right, targetRect.top,
                    targetRect.right, targetRect.top + radius);
            mPath.lineTo(targetRect.right, targetRect.bottom - radius);
            addArc(targetRect.right, targetRect.bottom - radius,
                    targetRect.right, targetRect.bottom,
                    targetRect.right - radius, targetRect.bottom);

            // With the logo, the path stops at the right end of the gap, leaving it open.
            if (!drawLogo) {
                mPath.lineTo(targetRect.right - radius, targetRect.bottom);
            } else {
                mPath.lineTo(targetRect.right - rightImageOffset, targetRect.bottom);
            }

            // Stores the Rect object itself; the base getViewfinderRect returns a new Rect on each
            // call, so the check above compares values.
            mViewfinderRectForCurrentPath = targetRect;
        }
        canvas.drawPath(mPath, mPaint);
    }

    /**
     * Appends a cubic Bezier from the path's current point, which must equal cornerStart, to
     * cornerEnd. Both control points are pulled 0.55222845 of the way from each end toward the
     * corner point; e.g. start (20,100), corner (0,100) and end (0,80) give control points
     * (8.96,100) and (0,91.04).
     */
    private void addArc(float cornerStartX,
                        float cornerStartY,
                        float lineCornerX,
                        float lineCornerY,
                        float cornerEndX,
                        float cornerEndY) {
        float gainX = (lineCornerX - cornerStartX);
        float gainY = (lineCornerY - cornerStartY);
        float middleX = cornerStartX + 0.55222845f * gainX;
        float middleY = cornerStartY + 0.55222845f * gainY;
        gainX = (lineCornerX - cornerEndX);
        gainY = (lineCornerY - cornerEndY);
        float middle2X = cornerEndX + 0.55222845f * gainX;
        float middle2Y = cornerEndY + 0.55222845f * gainY;
        mPath.cubicTo(middleX, middleY,
                middle2X, middle2Y,
                cornerEndX, cornerEndY);
    }
}
