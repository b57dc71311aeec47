package com.belritra.base.geometry;

/**
 * A rectangle whose position may be absolute (dp) or relative (a fraction of the parent size),
 * and whose size is in dp.
 */
public class SbRectangle {
    public float x;
    public float y;
    public int width;
    public int height;

    public SbRectangle(float x, float y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
