/*
 * Applies a target brightness bias through the camera's built-in auto exposure by turning it into
 * an exposure-compensation step within the device's supported range. The work runs inside a
 * capture-request update queued on the camera; the per-request and per-image callbacks do nothing,
 * so the compensation is set once per setup call.
 */
package com.belritra.base.camera.camera2;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.util.Range;
import android.util.Rational;

import com.belritra.base.camera.SbExposureUtils;

import java.nio.ByteBuffer;

class DefaultExposureControl implements ExposureControl {
	@Override
	public void setup(final SbCamera2 camera, Float targetBias) {
		// A null bias means no compensation, so 0.0 is passed on.
		final float actualTargetBias = targetBias == null ? 0.0f : targetBias;
		camera.modifyCaptureRequestAsync(new SbCamera2.CaptureRequestUpdater() {
			@Override
			public void run(CaptureRequest.Builder builder) {
				CameraCharacteristics characteristics = camera.getCharacteristics();

				Range<Integer> range = characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
				Rational step = characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP);
				// Devices that report no compensation range or step leave the request unchanged.
				if (range == null || step == null) {
					return;
				}

				float flStep = step.floatValue();
				int exposureCompensation = SbExposureUtils.convertTargetBiasToExposureStep(actualTargetBias, flStep, range.getLower(), range.getUpper());

				builder.set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, exposureCompensation);
			}
		});
	}

	@Override
	public void onCaptureRequestApplied(CaptureRequest request, long timeStamp) {
		// don't care
	}

	@Override
	public void onImageAvailable(SbCamera2 camera, long timeStamp, ByteBuffer buffer, int width, int height, TotalCaptureResult result) {
		// don't care
	}
}
