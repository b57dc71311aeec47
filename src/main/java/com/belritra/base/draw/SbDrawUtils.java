package com.belritra.base.draw;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;

/**
 * Drawing helpers for the overlay.
 */
public class SbDrawUtils {

    /**
     * Draws the bitmap scaled into the rectangle at (x, y) of the given size. The rectangle is
     * turned by rotation degrees about its top left corner, and mirrored about its vertical centre
     * line when mirror is set. A tint of 0 keeps the bitmap's own colours; any other colour
     * replaces them, keeping the bitmap's alpha. A null bitmap draws nothing.
     */
    public static void drawBitmap(Canvas canvas, Bitmap bitmap, int x, int y, int width,
            int height, boolean mirror, int rotation, int tint) {
        if (bitmap == null) {
            return;
        }

        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        if (tint != 0) {
            paint.setColorFilter(new PorterDuffColorFilter(tint, PorterDuff.Mode.SRC_IN));
        }

        canvas.save();
        canvas.rotate(rotation, x, y);
        if (mirror) {
            canvas.scale(-1, 1, x + width / 2f, y);
        }
        canvas.drawBitmap(bitmap, null, new Rect(x, y, x + width, y + height), paint);
        canvas.restore();
    }
}
