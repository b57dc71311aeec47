package com.belritra.matrixscan;

import android.content.Context;
import android.widget.RelativeLayout;

import com.belritra.recognition.TrackedBarcode;

/**
 * A view laid over the picker that draws augmentations for tracked codes. MatrixScan calls it on
 * the main thread with each frame's added, updated and removed tracks, then invalidates it.
 */
public abstract class MatrixScanOverlay extends RelativeLayout {

    public MatrixScanOverlay(Context context) {
        super(context);
    }

    /**
     * A track seen for the first time.
     */
    public abstract void add(TrackedBarcode trackedCode, long trackId);

    /**
     * A track already added, in a later frame.
     */
    public abstract void update(TrackedBarcode trackedCode, long trackId);

    /**
     * A track no longer present.
     */
    public abstract void remove(long trackId);

    public abstract void removeAllAugmentations();
}
