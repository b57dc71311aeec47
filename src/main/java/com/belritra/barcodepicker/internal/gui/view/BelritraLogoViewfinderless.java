/*
 * Draws a tracking logo bitmap over the scanner view in one of three placements. The constructor
 * picks a density-specific raw resource and records whether the logo follows the preview
 * rectangle. draw fetches the bitmap, scales it to a 9 dp height, then either pins it near the
 * view's bottom right or positions it relative to the preview rectangle, rotated 270 degrees when
 * the inherited legacy flag is set.
 */
package com.belritra.barcodepicker.internal.gui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.belritra.base.draw.SbDrawUtils;
import com.belritra.base.system.SbResourceUtils;
import com.belritra.base.system.SbSystemUtils;
import com.belritra.base.view.SbImageButtonState;

/**
 * The Belritra tracking logo.
 *
 */
public class BelritraLogoViewfinderless extends BelritraLogo {

    private final SbImageButtonState mLogoState;

    /**
     * When false, draw ignores previewRect and places the logo from the view's measured size
     * instead.
     */
    private final boolean mMovable;

    /**
     * BelritraLogoViewfinderless constructor.
     * @param context The current Android context.
     * @param movable Whether the logo should move along with the preview rectangle (true) or stay
     *                at a fixed position near the bottom right of the view (false).
     */
    public BelritraLogoViewfinderless(Context context, boolean movable) {
        super(false, SbSystemUtils.pxFromDp(context, 120), SbSystemUtils.pxFromDp(context, 12));

        int logoRes = 0;
        int logoDensity = SbSystemUtils.pxFromDp(context, 2);
        // This uses the same density probe as the default logo: 2 dp above 6 px picks the 3x
        // asset, above 2 px the 2x asset, and otherwise the base asset.
        if (logoDensity > 6) {
            logoRes = SbResourceUtils
                    .getResIdentifier(context, "belritra_tracking_logo3x", "raw");
        } else if (logoDensity > 2) {
            logoRes = SbResourceUtils
                    .getResIdentifier(context, "belritra_tracking_logo2x", "raw");
        } else {
            logoRes = SbResourceUtils
                    .getResIdentifier(context, "belritra_tracking_logo", "raw");
        }
        mMovable = movable;
        // Unlike BelritraLogoDefault, no colour is given here.
        mLogoState = new SbImageButtonState(logoRes);
    }

    @Override
    public void draw(final Context context,
                     final Canvas canvas,
                     final int measuredWidth,
                     final int measuredHeight,
                     final Rect previewRect) {
        Bitmap bmp = mLogoState.getBitmap(context);
        // Without a bitmap nothing is drawn.
        if (bmp == null) {
            return;
        }

        int logoHeight = SbSystemUtils.pxFromDp(context, 9);
        // The width is aspect-preserving; for example, at 3x density the height is 27 px, and a
        // 300x90 bitmap then gives 90 px.
        int logoWidth = bmp.getWidth() * logoHeight / bmp.getHeight();

        // In the fixed placement the right edge is at 95% of the view width minus 2 dp and
        // mRightImageOffset, and the top is 110 dp above the view bottom; for example, a 1000 px
        // width at 3x with zero offset and a 90 px logo gives x = 950 - 6 - 90 = 854.
        if (!mMovable) {
            SbDrawUtils.drawBitmap(canvas,
                    bmp,
                    (int) (measuredWidth * 0.95)
                            + SbSystemUtils.pxFromDp(context, -2)
                            - mRightImageOffset - logoWidth,
                    measuredHeight - SbSystemUtils.pxFromDp(context, 110),
                    logoWidth,
                    logoHeight,
                    false,
                    0,
                    0);
        } else if (mIsLegacy) {
            // The logo is rotated 270 degrees, 5 dp right of the rectangle, with y measured from
            // the view bottom plus the logo width.
            SbDrawUtils.drawBitmap(canvas,
                    bmp,
                    previewRect.right
                            + SbSystemUtils.pxFromDp(context, 5),
                    measuredHeight - previewRect.bottom
                            + logoWidth,
                    logoWidth,
                    logoHeight,
                    false,
                    270,
                    0);
        } else {
            // The logo follows the rectangle upright, right-aligned inside it and centred
            // vertically on its bottom edge.
            SbDrawUtils.drawBitmap(canvas,
                    bmp,
                    previewRect.right
                            + SbSystemUtils.pxFromDp(context, -2)
                            - mRightImageOffset - logoWidth,
                    previewRect.bottom - logoHeight / 2,
                    logoWidth,
                    logoHeight,
                    false,
                    0,
                    0);
        }

    }

}
