/*
 * Builds per-frame metadata from a Camera2 TotalCaptureResult and the camera's static
 * characteristics, and builds the fixed plane layout description for a frame of a given size.
 * getExtendedMetadata first classifies the focus state via getFocusState, then uses that state to
 * decide whether the focus distance comes from the request or the result, and converts sensor
 * timings from nanoseconds to seconds.
 */
package com.belritra.base.camera.camera2;

import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.media.Image;

import com.belritra.base.camera.capturedImage.ImageMetadata;
import com.belritra.base.camera.resolution.SbResolutionStrategy;
import com.belritra.base.system.SbSystemUtils;
import com.belritra.recognition.ImageDescription;

public class CaptureResultHandling {
	/**
	 * Largest difference, in the lens's focus-distance units, between requested and reported focus
	 * distance that still counts as the request having been applied.
	 */
	private final static float TOLERATED_FOCUS_DISTANCE_DEVIATION = 0.05f;

	static ImageMetadata getExtendedMetadata(Image rawImage,
	                                         SbCamera2 camera,
	                                         TotalCaptureResult totalCaptureResult) {
		ImageMetadata metaData = new ImageMetadata();

		// Missing minimum focus distance is treated as 0.0, which Camera2 uses for a fixed-focus
		// lens, so later comparisons and the unit text never see null.
		Float minimumFocusDistance = camera.getCharacteristics().get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE);
		if (null == minimumFocusDistance) {
			minimumFocusDistance = 0.0f;
		}

		ImageMetadata.FocusState focusState = getFocusState(totalCaptureResult, minimumFocusDistance);
		metaData.setFocusState(focusState);
		metaData.setIsFocusTriggered(totalCaptureResult.getRequest().get(CaptureRequest.CONTROL_AF_TRIGGER) == CameraMetadata.CONTROL_AF_TRIGGER_START);
		metaData.setFrameFNumber(totalCaptureResult.get(CaptureResult.LENS_APERTURE));

		Float focusDistance;
		// When the manual distance was applied, the requested value is reported instead of the
		// result's value, which may differ by up to the tolerance.
		if (focusState == ImageMetadata.FocusState.FOCUS_DISTANCE_APPLIED) {
			focusDistance = totalCaptureResult.getRequest().get(CaptureRequest.LENS_FOCUS_DISTANCE);
		} else {
			focusDistance = totalCaptureResult.get(CaptureResult.LENS_FOCUS_DISTANCE);
		}
		metaData.setFocusDistance(focusDistance);
		if (metaData.getFocusDistance() != null) {
			Integer calibration = camera.getCharacteristics().get(CameraCharacteristics.LENS_INFO_FOCUS_DISTANCE_CALIBRATION);
			// The unit label is set only when the calibration key exists; with an unknown value
			// the label names the 0.0 to minimum-distance range, e.g. "UNCALIBRATED: 0.0
			// (farthest) - 10.0 (nearest)".
			if (calibration != null) {
				if (calibration == CameraMetadata.LENS_INFO_FOCUS_DISTANCE_CALIBRATION_CALIBRATED) {
					metaData.setFocusDistanceUnit("CALIBRATED: diopters (1/meter)");
				} else if (calibration == CameraMetadata.LENS_INFO_FOCUS_DISTANCE_CALIBRATION_APPROXIMATE) {
					metaData.setFocusDistanceUnit("APPROXIMATE: diopters (1/meter)");
				} else if (minimumFocusDistance != null) {
					metaData.setFocusDistanceUnit("UNCALIBRATED: 0.0 (farthest) - " + minimumFocusDistance + " (nearest)");
				}
			}
		}

		metaData.setAvailableFromCameraTimestampMicros(SbSystemUtils.getSystemTimeMicros());
		metaData.setFrameIso(totalCaptureResult.get(CaptureResult.SENSOR_SENSITIVITY));

		Long exposureTime = totalCaptureResult.get(CaptureResult.SENSOR_EXPOSURE_TIME);
		// Camera2 reports exposure time in nanoseconds, so 33,333,333 ns becomes about 0.0333 s.
		metaData.setFrameExposureTime(exposureTime == null ? null : exposureTime * 0.000000001);

		Long rollingShutterSkew = totalCaptureResult.get(CaptureResult.SENSOR_ROLLING_SHUTTER_SKEW);
		metaData.setRollingShutterSkew(rollingShutterSkew == null ? null : rollingShutterSkew * 0.000000001);

		Integer flashState = totalCaptureResult.get(CaptureResult.FLASH_STATE);
		// Torch state stays null when the result carries no flash state, rather than being
		// reported as off.
		metaData.setTorchEnabled(flashState != null ? flashState == CameraMetadata.FLASH_STATE_FIRED : null);

		int activeSize = camera.getCharacteristics().get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE).width();
		Rect cropRegion = totalCaptureResult.get(TotalCaptureResult.SCALER_CROP_REGION);

		// Zoom is the ratio of full active-array width to the crop width, e.g. 4000 / 2000 gives
		// 2.0.
		metaData.setZoom((float)activeSize / (float)cropRegion.width());
		return metaData;
	}

	private static ImageMetadata.FocusState getFocusState(TotalCaptureResult totalCaptureResult, float minimumFocusDistance) {
		Integer afState = totalCaptureResult.get(CaptureResult.CONTROL_AF_STATE);
		if (afState == null) {
			return ImageMetadata.FocusState.INACTIVE;
		}

		// The locked and scanning AF states map one to one; other AF states reach the checks
		// below.
		switch (afState) {
			case CameraMetadata.CONTROL_AF_STATE_FOCUSED_LOCKED:
				return ImageMetadata.FocusState.FOCUSED_LOCKED;
			case CameraMetadata.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED:
				return ImageMetadata.FocusState.NOT_FOCUSED_LOCKED;
			case CameraMetadata.CONTROL_AF_STATE_ACTIVE_SCAN:
				return ImageMetadata.FocusState.ACTIVE_SCAN;
		}

		CaptureRequest captureRequest = totalCaptureResult.getRequest();

		// if no focus is happening at the moment, other keys need to be checked as well
		if (afState == CameraMetadata.CONTROL_AF_STATE_INACTIVE) {
			Integer afMode = captureRequest.get(CaptureRequest.CONTROL_AF_MODE);
			// check the individual parameters to distinguish inactive from focus_distance_applied
			Integer lensState = totalCaptureResult.get(CaptureResult.LENS_STATE);
			Float focusDistanceResult = totalCaptureResult.get(CaptureResult.LENS_FOCUS_DISTANCE);
			Float focusDistanceRequest = captureRequest.get(CaptureRequest.LENS_FOCUS_DISTANCE);

			// Any missing key makes the inactive and manual cases impossible to tell apart, so
			// support is reported as missing.
			if (afMode == null || lensState == null || focusDistanceResult == null || focusDistanceRequest == null) {
				return ImageMetadata.FocusState.MISSING_CAMERA_SUPPORT;
			}
			if (afMode != CameraMetadata.CONTROL_AF_MODE_OFF) {
				return ImageMetadata.FocusState.INACTIVE;
			}

			if (lensState == CameraMetadata.LENS_STATE_MOVING) {
				return ImageMetadata.FocusState.ACTIVE_SCAN;
			}


			// Example: requested 2.00 and reported 2.03 differ by 0.03, under 0.05, so the
			// distance counts as applied; a report of 2.10 differs by 0.10 and falls through.
			if (Math.abs(focusDistanceRequest - focusDistanceResult) < TOLERATED_FOCUS_DISTANCE_DEVIATION) {
				return ImageMetadata.FocusState.FOCUS_DISTANCE_APPLIED;
			}
			return ImageMetadata.FocusState.MISSING_CAMERA_SUPPORT;
		}

		// Passive AF states and any other value not handled above end up here.
		return ImageMetadata.FocusState.INACTIVE;
	}

	static ImageDescription getBaseMetadata(SbResolutionStrategy.Size size) {
		ImageDescription md = new ImageDescription();
		md.setWidth(size.width);
		md.setHeight(size.height);
		// Describes a semi-planar layout: a luma plane of width bytes per row starting at offset
		// 0, then a second plane with the same row stride starting right after it.
		md.setLayout(ImageDescription.IMAGE_LAYOUT_YPCRCB_8U);
		md.setFirstPlaneRowBytes(size.width);
		md.setFirstPlaneOffset(0);
		md.setSecondPlaneByteRowBytes(size.width);
		// For 640x480 the second plane starts at 307200 and the memory size is set to 614400,
		// twice the pixel count.
		md.setSecondPlaneOffset(size.width * size.height);
		md.setMemorySize(2 * size.width * size.height);
		return md;
	}
}
