/*
 * Runs exposure and ISO by its own loop instead of the camera's auto exposure, when the device
 * reports exposure-time and sensitivity ranges. Setup caps both ranges and starts an auto-exposure
 * helper with them, or falls back to built-in AE at the lowest compensation and a fixed 30 fps.
 * After that, each image may produce a new exposure/ISO pair; further updates are then held off
 * until a request carrying that pair is reported as applied, so the helper only judges frames
 * taken with its latest settings.
 */
package com.belritra.base.camera.camera2;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.util.Range;

import com.belritra.base.camera.SbAutoExposure;
import com.belritra.base.gl.EGLCore;

import java.nio.ByteBuffer;

class HistogramBasedExposureControl implements ExposureControl {
	private SbAutoExposure mAutoExposure = null;
	private EGLCore mEGL;
	/**
	 * True while a new exposure may be computed; cleared after a new pair is sent and set again
	 * once a request with that pair is applied.
	 */
	private boolean mUpdateExposure = true;
	/**
	 * Timestamp of the first request carrying the latest pair; frames older than it are skipped.
	 * Starting at -1 lets any frame through before the first update.
	 */
	private long mFirstTimeStamp = -1;

	@Override
	public void setup(final SbCamera2 camera, Float targetBias) {
		camera.modifyCaptureRequestAsync(new SbCamera2.CaptureRequestUpdater() {
			@Override
			public void run(CaptureRequest.Builder builder) {
				Range<Long> allExposureRange = camera.getCharacteristics().get(CameraCharacteristics.SENSOR_INFO_EXPOSURE_TIME_RANGE);
				Range<Long> exposureRange = null;
				if (allExposureRange != null) {
					long minExposure = allExposureRange.getLower();
					// The upper limit is 100,000,000 ns, that is 100 ms, or lower if the sensor's
					// own maximum is lower.
					long maxExposure = Math.min(allExposureRange.getUpper(), 100000000); // cap at 100ms
					exposureRange = new Range<>(minExposure, maxExposure);
				}

				Range<Integer> allISORange = camera.getCharacteristics().get(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE);
				Range<Integer> isoRange = null;
				if (allISORange != null) {
					int minISO = allISORange.getLower();
					// ISO is capped at 800, or at the sensor's maximum if that is lower.
					int maxISO = Math.min(800, allISORange.getUpper());
					isoRange = new Range<>(minISO, maxISO);
				}

				if (isoRange != null && exposureRange != null) {
					mEGL = new EGLCore();
					mAutoExposure = new SbAutoExposure(mEGL, exposureRange.getLower(), exposureRange.getUpper(), isoRange.getLower(), isoRange.getUpper());
					// Manual exposure requires AE off, with the helper's starting exposure and ISO
					// as the first values.
					builder.set(CaptureRequest.CONTROL_AE_MODE, CameraMetadata.CONTROL_AE_MODE_OFF);
					builder.set(CaptureRequest.SENSOR_EXPOSURE_TIME, mAutoExposure.getExposureNanos());
					builder.set(CaptureRequest.SENSOR_SENSITIVITY, mAutoExposure.getISO());
				} else {
					// Without both ranges no helper is created, so both callbacks below return at
					// once and built-in AE stays in charge.
					builder.set(CaptureRequest.CONTROL_AE_MODE, CameraMetadata.CONTROL_AE_MODE_ON);

					Range<Integer> range = camera.getCharacteristics().get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
					int compensation = range.getLower();
					builder.set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, compensation);

					builder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, new Range<>(30, 30));
				}
			}
		});
	}

	@Override
	public void onCaptureRequestApplied(CaptureRequest request, long timeStamp) {
		if (mAutoExposure == null) {
			return;
		}
		// Nothing to wait for while updates are already allowed.
		if (mUpdateExposure) {
			return;
		}

		long exposure = request.get(CaptureRequest.SENSOR_EXPOSURE_TIME);
		int iso = request.get(CaptureRequest.SENSOR_SENSITIVITY);
		// Only the exact pair last sent re-enables updates, and this request's timestamp marks
		// where its frames begin.
		if (exposure == mAutoExposure.getExposureNanos() && iso == mAutoExposure.getISO()) {
			mUpdateExposure = true;
			mFirstTimeStamp = timeStamp;
		}
	}

	@Override
	public void onImageAvailable(SbCamera2 camera, final long timeStamp, final ByteBuffer buffer, final int width, final int height, TotalCaptureResult result) {
		if (mAutoExposure == null) {
			return;
		}

		final long exposureTime = result.get(TotalCaptureResult.SENSOR_EXPOSURE_TIME);
		final int iso = result.get(TotalCaptureResult.SENSOR_SENSITIVITY);

		camera.updateCaptureRequestAsync(new SbCamera2.CaptureRequestUpdater() {
			@Override
			public void run(CaptureRequest.Builder builder) {
				// Checked inside the queued updater, when it runs, so a pair sent by an earlier
				// frame's updater blocks this one.
				if (mUpdateExposure && timeStamp >= mFirstTimeStamp) {
					if (mAutoExposure != null && mAutoExposure.updateExposureAndISO(exposureTime, iso, width, height, buffer)) {
						builder.set(CaptureRequest.SENSOR_EXPOSURE_TIME, mAutoExposure.getExposureNanos());
						builder.set(CaptureRequest.SENSOR_SENSITIVITY, mAutoExposure.getISO());
						// Blocks further updates until onCaptureRequestApplied sees this pair take
						// effect.
						mUpdateExposure = false;
					}
				}
			}
		});
	}
}
