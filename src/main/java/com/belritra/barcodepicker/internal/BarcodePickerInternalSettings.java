package com.belritra.barcodepicker.internal;

import com.belritra.barcodepicker.ScanSettings;
import com.belritra.base.camera.SbCameraListener;

/**
 * Holds the overlay, camera listener and scan settings handed to the picker internals. The fields
 * are package-visible and are set only through the setters below.
 */
public final class BarcodePickerInternalSettings {

    // In order to add new setting to this struct, copy paste the line below and change the
    // data type and name of your new setting. Don't forget to also change the setter method name
    ScanOverlayInternal mScanOverlay = null;
    SbCameraListener mCameraListener = null;
    /**
     * Starts with default scan settings, so getScanSettings returns non-null unless setSettings
     * was given null.
     */
    ScanSettings mScanSettings = ScanSettings.create();

    public static BarcodePickerInternalSettings create() {
        return new BarcodePickerInternalSettings();
    }

    public void setScanOverlay(ScanOverlayInternal scanOverlay) {
        mScanOverlay = scanOverlay;
    }

    public void setSettings(ScanSettings settings) {
        mScanSettings = settings;
    }

    public ScanSettings getScanSettings() {
        return mScanSettings;
    }

    public void setCameraListener(SbCameraListener cameraListener) {
        mCameraListener = cameraListener;
    }
}
