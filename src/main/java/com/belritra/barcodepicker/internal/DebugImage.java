package com.belritra.barcodepicker.internal;

import android.graphics.Bitmap;
import android.graphics.Point;

/**
 * An engine debug image together with the offset of the viewfinder inside it.
 */
public class DebugImage {

    private final Bitmap mBitmap;
    private final Point mOffset;

    public DebugImage(Bitmap bitmap, Point offset) {
        mBitmap = bitmap;
        mOffset = offset;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public Point getOffset() {
        return mOffset;
    }
}
