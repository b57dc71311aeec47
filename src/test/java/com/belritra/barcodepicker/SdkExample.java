package com.belritra.barcodepicker;

import static com.belritra.barcodepicker.PickerFixture.*;

import android.app.Activity;
import android.hardware.Camera;

import com.belritra.recognition.Barcode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's example of the SDK's calls, run under Robolectric with its shadow camera as the
 * device camera: {@code mvn -q test -Dtest=SdkExample}. It prints what happens. Surefire's
 * default includes don't match the name, so a plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {

    @Test
    public void scanWithTorchAndZoom() {
        addCameras();
        Activity activity = activity();
        System.out.println("SDK version " + BarcodePicker.VERSION);

        BelritraLicense.setAppKey("your-app-key");
        ScanSettings settings = ScanSettings.create();
        settings.setSymbologyEnabled(Barcode.SYMBOLOGY_EAN13, true);
        settings.setSymbologyEnabled(Barcode.SYMBOLOGY_QR, true);
        settings.setRelativeZoom(0.5f);

        BarcodePicker picker = new BarcodePicker(activity, settings);
        activity.setContentView(picker);
        picker.setOnScanListener(session -> {
            for (Barcode code : session.getNewlyRecognizedCodes()) {
                System.out.println("scanned " + code.getSymbologyName() + ": " + code.getData());
            }
        });
        picker.setLicenseValidationListener(
                message -> System.out.println("licence refused: " + message));
        picker.setPropertyChangeListener((key, value) -> {
            if (key == PropertyChangeListener.TORCH) {
                System.out.println("torch " + (value == 2 ? "on" : "off"));
            }
        });
        picker.startScanning();
        picker.switchTorchOn(true);

        settle();
        Camera.Parameters camera = camera().getParameters();
        System.out.println("camera: flash " + camera.getFlashMode()
                + ", zoom " + camera.getZoomRatios().get(camera.getZoom()) + "%");
        feedFrame();
        picker.stopScanning();
        System.out.println("stopped");
    }
}
