package com.belritra.barcodepicker.internal;

import android.content.Context;
import android.graphics.PointF;

import com.belritra.barcodepicker.ScanOverlay;
import com.belritra.barcodepicker.ScanSettings;

/**
 * The calls the internal picker makes on its overlay, on top of the public configuration of
 * {@link ScanOverlay}. frameCompleted, setScanningActive and updateScanSettings come from the
 * engine thread; the others from the thread that uses the picker.
 */
public abstract class ScanOverlayInternal extends ScanOverlay {

    public ScanOverlayInternal(Context context) {
        super(context);
    }

    /**
     * Centres the viewfinder on the hot spot, given as fractions of the view size.
     */
    public abstract void setViewfinderCenter(PointF hotSpot);

    /**
     * Tells the overlay whether frames are being scanned.
     */
    public abstract void setScanningActive(boolean active);

    /**
     * Called after every frame that the engine processed without error.
     */
    public abstract void frameCompleted(ScanSessionImpl session);

    /**
     * The margins between the view and the scaled preview; negative when the preview is cropped.
     */
    public abstract void setPreviewMargins(int horizontalMargin, int verticalMargin);

    public abstract void setPinchToZoomEnabled(boolean enabled);

    public abstract void setAutoFocusOnTapEnabled(boolean enabled);

    /**
     * The text the picker shows when the camera cannot be used.
     */
    public abstract String getMissingCameraPermissionInfoText();

    /**
     * Called once the engine has applied new scan settings.
     */
    public abstract void updateScanSettings(ScanSettings settings);
}
