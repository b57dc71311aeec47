/*
 * Computes a crop rectangle on the sensor for digital zoom and writes it to SCALER_CROP_REGION.
 * Zoom is set either as a relative value scaled between 1x and the camera maximum, or as an
 * absolute value in hundredths. Each setter records which mode applies and enqueues an adjustment,
 * which centers the crop on the active array.
 */
package com.belritra.base.camera.camera2;

import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;

public class ZoomLogic extends ParameterAdjuster {

    float zoom;
    private int absoluteZoom;
    private boolean isAbsoluteZoom;
    private boolean doNotSetFullCrop = false;

    void setRelativeZoom(float zoom) {
        this.zoom = zoom;
        isAbsoluteZoom = false;
        this.enqueueForUpdate();
    }

    void setDoNotSetFullCrop(boolean b) {
        this.doNotSetFullCrop = b;
    }

    float getRelativeZoom() {
        return zoom;
    }

    void setAbsoluteZoom(int absoluteZoom) {
        this.absoluteZoom = absoluteZoom;
        isAbsoluteZoom = true;
        this.enqueueForUpdate();
    }

    @Override
    protected boolean isAbleToRun(SbCamera2 camera) {
        // adjustParameters reads the characteristics without a null check, so it only runs once
        // they are available.
        return super.isAbleToRun(camera) && getCamera().getCharacteristics() != null;
    }

    @Override
    protected void adjustParameters(SbCamera2 ensureCameraOnExecThreadSafe) {
        CameraCharacteristics characteristics = getCamera().getCharacteristics();

        float maxZoom = characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
        // The factor is capped at the maximum. Example with a maximum of 4: relative 0.5 gives (4
        // - 1) * 0.5 + 1 = 2.5, and absolute 200 gives 2.0.
        maxZoom = Math.min(maxZoom, isAbsoluteZoom ? absoluteZoom / 100.f : (maxZoom - 1) * zoom + 1);
        Rect sensorSize = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);

        int zoomWidth = sensorSize.width();
        int zoomHeight = sensorSize.height();
        int originX = sensorSize.left;
        int originY = sensorSize.top;
        // At 2.0 on a 4000x3000 array the crop is 2000x1500 at (1000, 750); factors of 1 or less
        // keep the whole array.
        if (maxZoom > 1.0f) {
            zoomWidth = (int) (sensorSize.width() / maxZoom);
            zoomHeight = (int) (sensorSize.height() / maxZoom);
            originX = (sensorSize.width() - zoomWidth) / 2;
            originY = (sensorSize.height() - zoomHeight) / 2;
        }

        // Avoid requesting a crop region that covers the whole sensor.
        if (doNotSetFullCrop && originX == sensorSize.left && originY == sensorSize.top &&
            zoomWidth == sensorSize.width() && zoomHeight == sensorSize.height()) {
            // Insets 16 pixels on each side, so 4000x3000 becomes 3968x2968 at (left + 16, top +
            // 16).
            zoomWidth = sensorSize.width() - 32;
            zoomHeight = sensorSize.height() - 32;
            originX = sensorSize.left + 16;
            originY = sensorSize.top + 16;
        }

        // Rect takes right and bottom, hence origin plus size; the rectangle is built here and
        // only handed to the updater.
        final Rect cropArea = new Rect(originX, originY, zoomWidth + originX, zoomHeight + originY);


        ensureCameraOnExecThreadSafe.updateCaptureRequestAsync(new SbCamera2.CaptureRequestUpdater() {
            @Override
            public void run(CaptureRequest.Builder builder) {
                builder.set(CaptureRequest.SCALER_CROP_REGION, cropArea);
            }
        });


    }
}
