/*
 * Contract for exposure strategies: setup configures capture requests, then the camera reports
 * each applied request and each image with its capture result.
 */
package com.belritra.base.camera.camera2;

import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;

import java.nio.ByteBuffer;

public interface ExposureControl {
	void setup(SbCamera2 camera, Float exposureCompensation);
	void onCaptureRequestApplied(CaptureRequest request, long timeStamp);
	void onImageAvailable(SbCamera2 camera, long timeStamp, ByteBuffer buffer, int width, int height, TotalCaptureResult totalCaptureResult);
}
