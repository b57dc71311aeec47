/*
 * Holds four corner points, filled either from a native quadrilateral handle or by copying the
 * coordinates of the given Points.
 */
package com.belritra.recognition;

import android.graphics.Point;

public class Quadrilateral {

    public Point top_left = new Point();
    public Point top_right = new Point();
    public Point bottom_left = new Point();
    public Point bottom_right = new Point();

    public Quadrilateral() {
    }

    /**
     * Reads each corner's native point handle and copies its x and y into this object's own Point
     * fields.
     */
    protected Quadrilateral(long nativeHandle) {
        assignPoint(Native.ScQuadrilateral_top_left_get(nativeHandle), top_left);
        assignPoint(Native.ScQuadrilateral_top_right_get(nativeHandle), top_right);
        assignPoint(Native.ScQuadrilateral_bottom_left_get(nativeHandle), bottom_left);
        assignPoint(Native.ScQuadrilateral_bottom_right_get(nativeHandle), bottom_right);
    }

    public Quadrilateral(Point top_left, Point top_right, Point bottom_left, Point bottom_right) {
        // Coordinates are copied into this object's own Points, so later changes to the caller's
        // Points do not affect this quadrilateral.
        this.top_left.set(top_left.x, top_left.y);
        this.top_right.set(top_right.x, top_right.y);
        this.bottom_left.set(bottom_left.x, bottom_left.y);
        this.bottom_right.set(bottom_right.x, bottom_right.y);
    }

    private void assignPoint(long nativeHandle, Point destination) {
        destination.x = Native.ScPoint_x_get(nativeHandle);
        destination.y = Native.ScPoint_y_get(nativeHandle);
    }
}
