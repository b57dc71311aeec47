package com.belritra.barcodepicker.internal;

import android.graphics.Point;

import com.belritra.barcodepicker.LicenseValidationListener;
import com.belritra.barcodepicker.OnScanListener;
import com.belritra.barcodepicker.ProcessFrameListener;
import com.belritra.barcodepicker.PropertyChangeListener;
import com.belritra.barcodepicker.ScanOverlay;
import com.belritra.barcodepicker.ScanSettings;
import com.belritra.barcodepicker.WarningsListener;
import com.belritra.barcodepicker.ocr.TextRecognitionListener;
import com.belritra.generator.BarcodeGenerator;
import com.belritra.parser.Parser;

/**
 * The calls shared by the public picker view and the internal picker it delegates to. Every
 * callback may be null; it then runs nothing.
 */
public interface BarcodePickerInterface {

    void applyScanSettings(ScanSettings scanSettings, Runnable callback);

    void pauseScanning(Runnable callback);

    void resumeScanning(Runnable callback);

    void setOnScanListener(OnScanListener onScanListener);

    void setPropertyChangeListener(PropertyChangeListener listener);

    void setTextRecognitionListener(TextRecognitionListener listener);

    void setAutoFocusOnTapEnabled(boolean enabled);

    void stopScanning(Runnable callback);

    void startScanning(boolean resumeFrozenPicker, Runnable callback);

    void switchTorchOn(boolean enabled);

    ScanOverlay getOverlayView();

    void setProcessFrameListener(ProcessFrameListener listener);

    /**
     * Maps a point in landscape frame coordinates into the picker's view, or returns null when the
     * overlay cannot tell.
     */
    Point convertPointToPickerCoordinates(Point point);

    void setPinchToZoomEnabled(boolean pinchToZoomEnabled);

    Parser createParserForFormat(int format);

    BarcodeGenerator createBarcodeGeneratorForSymbology(int symbology);

    void setLicenseValidationListener(LicenseValidationListener listener);

    void addWarningsListener(WarningsListener warningsListener);

    void removeWarningsListener(WarningsListener warningsListener);
}
