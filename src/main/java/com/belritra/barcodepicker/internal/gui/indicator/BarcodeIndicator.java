/*
 * Draws a barcode location as a closed quadrilateral path with the shared paint, defaulting to a
 * teal outline one dp wide. The path is rebuilt whenever the location is set, so drawing only
 * replays it.
 */
package com.belritra.barcodepicker.internal.gui.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;

import com.belritra.recognition.Quadrilateral;

public class BarcodeIndicator extends BaseBarcodeIndicator {

    private final Path mPath = new Path();

    public BarcodeIndicator(Context context) {
        super(context);
        setColor(Color.rgb(57, 192, 204));
        setLineWidth(1);
    }

    public void setLineWidth(int width) {
        // The width is given in dp and converted to pixels for the current display.
        mPaint.setStrokeWidth(pxFromDp(width));
    }

    @Override
    public void setLocation(Quadrilateral location) {
        super.setLocation(location);
        // Keeps the cached path in step with the location, because internalDraw never rebuilds it.
        updatePath();
    }

    private void updatePath() {
        mPath.reset();
        // A null location leaves the path empty, so nothing is drawn.
        if (location != null) {
            // Corners go top-left, top-right, bottom-right, bottom-left, so the outline does not
            // cross itself.
            mPath.moveTo(location.top_left.x, location.top_left.y);
            mPath.lineTo(location.top_right.x, location.top_right.y);
            mPath.lineTo(location.bottom_right.x, location.bottom_right.y);
            mPath.lineTo(location.bottom_left.x, location.bottom_left.y);
            mPath.close();
        }
    }

    @Override
    protected void internalDraw(Canvas canvas) {
        canvas.drawPath(mPath, mPaint);
    }
}
