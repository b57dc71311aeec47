/*
 * Holds what every indicator shares: a location, an anti-aliased stroke paint, and visible and
 * active flags. draw checks only the visible flag and leaves the actual painting to the subclass
 * through internalDraw.
 */
package com.belritra.barcodepicker.internal.gui.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.belritra.base.system.SbSystemUtils;
import com.belritra.recognition.Quadrilateral;

public abstract class BaseBarcodeIndicator {

    /**
     * Public, but subclasses that cache shapes rebuild them only in setLocation, so assign the
     * location through that method.
     */
    public Quadrilateral location;
    protected final Context mContext;
    protected final Paint mPaint;
    private boolean mVisible;
    /**
     * Only stored and read back through isActive; draw does not consult it.
     */
    private boolean mActive;

    public BaseBarcodeIndicator(Context context) {
        mContext = context;
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
        // New indicators start visible and inactive.
        mVisible = true;
    }

    protected int pxFromDp(int dp) {
        return SbSystemUtils.pxFromDp(mContext, dp);
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    protected boolean isActive() {
        return mActive;
    }

    public void setActive(boolean active) {
        mActive = active;
    }

    public void setColor(int color) {
        mPaint.setColor(color);
    }

    public void setLocation(Quadrilateral location) {
        this.location = location;
    }

    public void draw(Canvas canvas) {
        if (mVisible) {
            // An invisible indicator skips internalDraw entirely.
            internalDraw(canvas);
        }
    }

    protected abstract void internalDraw(Canvas canvas);
}
