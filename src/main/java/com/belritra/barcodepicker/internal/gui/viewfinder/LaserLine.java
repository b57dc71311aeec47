/*
 * Draws the viewfinder indicator as a horizontal line bitmap across the middle of the base
 * viewfinder area. It picks a white or blue bitmap by the active flag and tints it from the colour
 * map. The base draw calls getViewfinderRect, which this class narrows to a thin band, and then
 * passes that band to drawIndicatorInRect.
 */
package com.belritra.barcodepicker.internal.gui.viewfinder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.belritra.barcodepicker.internal.gui.ScanOverlayImpl;
import com.belritra.base.draw.SbDrawUtils;
import com.belritra.base.system.SbResourceUtils;
import com.belritra.base.view.SbImageButtonState;

public class LaserLine extends ViewFinderBase {

    private final SbImageButtonState mLineBlue;
    private final SbImageButtonState mLineWhite;

    public LaserLine(Context context,
                     boolean isLegacy,
                     /* nullable*/ ViewFinderBase toCopyTo,
                     int guiStyle) {
        super(context, isLegacy, toCopyTo, guiStyle);

        mLineBlue = new SbImageButtonState(
                SbResourceUtils.getResIdentifier(context, "scan_line_blue", "raw"));
        mLineWhite = new SbImageButtonState(
                SbResourceUtils.getResIdentifier(context, "scan_line_white", "raw"));
    }

    @Override
    protected Rect getViewfinderRect() {
        // Keeps the base rect's left and right edges but narrows it to 30dp centred on its
        // vertical centre, so both the logo and the line are laid out against this strip.
        Rect viewRect = super.getViewfinderRect();
        final int lineHalfHeight = pxFromDp(15);
        return new Rect(
                viewRect.left, viewRect.centerY() - lineHalfHeight,
                viewRect.right, viewRect.centerY() + lineHalfHeight);
    }

    @Override
    void drawIndicatorInRect(Context context, Canvas canvas, Rect targetRect) {
        Bitmap bmp;
        int tint;

        // The tint is 0 while the colour still equals the default set in restoreDefaults, so only
        // a colour changed through setColors is passed on as a tint.
        if (isActive()) {
            bmp = mLineWhite.getBitmap(context);
            tint = getColor(ScanOverlayImpl.HighlightingState.RECOGNIZED)
                    == Color.rgb(57, 192, 204) ? 0 : getColor(ScanOverlayImpl.HighlightingState.RECOGNIZED);
        } else {
            bmp = mLineBlue.getBitmap(context);
            tint = getColor(ScanOverlayImpl.HighlightingState.DEFAULT)
                    == Color.WHITE ? 0 : getColor(ScanOverlayImpl.HighlightingState.DEFAULT);
        }

        // The bitmap fills the band's full width at a height of 14dp, centred on the middle of the
        // 30dp band from getViewfinderRect.
        SbDrawUtils.drawBitmap(canvas,
                bmp,
                targetRect.left, targetRect.centerY() - pxFromDp(7),
                targetRect.right - targetRect.left, pxFromDp(14),
                false,
                isLegacy() ? 270 : 0,
                tint);
    }
}
