/*
 * Outlines a tracked barcode and switches between outline and filled drawing according to a state
 * number. setState and internalDraw share the object's lock, so a paint style change never happens
 * in the middle of a draw.
 */
package com.belritra.barcodepicker.internal.gui.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.belritra.recognition.Quadrilateral;

public class TrackedBarcodeIndicator extends BarcodeIndicator {

    /**
     * Starts at 0, which matches the stroke style the base class sets.
     */
    private int state = 0;

    public TrackedBarcodeIndicator(Context context) {
        super(context);
    }

    @Override
    public void setLocation(Quadrilateral location) {
        super.setLocation(location);
    }

    private Point pointBetween(Point first, Point other, float ratio) {
        int x = (int) (first.x + (other.x - first.x) * ratio);
        int y = (int) (first.y + (other.y - first.y) * ratio);

        return new Point(x, y);
    }

    /**
     * Example: setState(2) switches the paint to FILL, and setState(0) returns it to STROKE.
     */
    public synchronized void setState(int state) {
        this.state = state;
        // Any state other than plain tracking is drawn filled.
        if (this.state != 0) {
            mPaint.setStyle(Paint.Style.FILL);
        } else {
            mPaint.setStyle(Paint.Style.STROKE);
        }
    }

    @Override
    protected synchronized void internalDraw(Canvas canvas) {
        super.internalDraw(canvas);
    }
}
