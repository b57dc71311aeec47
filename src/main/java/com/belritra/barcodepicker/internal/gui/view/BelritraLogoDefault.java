/*
 * Draws a small brand logo next to the bottom-right corner of the scan preview rectangle. The
 * constructor picks one of three raw bitmaps and a colour by screen density and keeps them in an
 * SbImageButtonState. draw then fetches the bitmap, scales it to a fixed height and places it
 * using the inherited legacy flag: rotated 270 degrees in the legacy layout, upright otherwise.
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

public class BelritraLogoDefault extends BelritraLogo {

    private final SbImageButtonState mLogoState;

    /**
     * BelritraLogoDefault constructor.
     * @param context The current Android context
     * @param isLegacy Whether the logo is drawn in the legacy (rotated) layout.
     */
    public BelritraLogoDefault(Context context, boolean isLegacy) {
        super(isLegacy, SbSystemUtils.pxFromDp(context, 40), SbSystemUtils.pxFromDp(context, 12));

        int logoRes = 0;
        int logoColor = 0;

        // Get icon resource depending on density index
        int logoDensity = SbSystemUtils.pxFromDp(context, 2);
        // Density is probed by converting 2 dp. Above 6 px selects the 3x asset, 3 to 6 px the 2x
        // asset, and anything else the base one; for example, 8 px picks belritra_logo3x and 4 px
        // picks belritra_logo2x.
        if (logoDensity > 6) {
            logoRes = SbResourceUtils
                .getResIdentifier(context, "belritra_logo3x", "raw");
            logoColor = 0xfdae8f45;
        } else if (logoDensity > 2) {
            logoRes = SbResourceUtils
                .getResIdentifier(context, "belritra_logo2x", "raw");
            logoColor = 0xabd9502f;
        } else {
            logoRes = SbResourceUtils
                    .getResIdentifier(context, "belritra_logo", "raw");
            logoColor = 0xb473047b;
        }

        mLogoState = new SbImageButtonState(logoRes, logoColor);

    }

    @Override
    public void draw(final Context context,
                     final Canvas canvas,
                     final int measuredWidth,
                     final int measuredHeight,
                     final Rect previewRect) {

        Bitmap bmp = mLogoState.getBitmap(context);
        // Without a bitmap nothing is drawn this frame.
        if (bmp == null) {
            return;
        }

        int logoHeight = SbSystemUtils.pxFromDp(context, 6);
        // The width keeps the bitmap's aspect ratio at a 6 dp height, and multiplying before
        // dividing limits integer truncation; for example, a 200x50 bitmap at an 18 px height
        // gives 72 px.
        int logoWidth = bmp.getWidth() * logoHeight / bmp.getHeight();

        // The logo is rotated 270 degrees and sits 5 dp right of the preview rectangle, with y
        // measured from the view bottom plus the logo width.
        if (mIsLegacy) {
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
            // The right edge sits 2 dp inside the rectangle's right side, shifted further left by
            // mRightImageOffset, and the logo is centred vertically on the rectangle's bottom
            // edge.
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
