/*
 * Adapts the SbCamera2 wrapper to the SDK's SbICamera interface. SbCamera2 reports lifecycle and
 * per-frame events through the inner CameraObserver. When a capture session starts, the observer
 * creates exposure control, turns off edge and noise filters, stores the preview size and applies
 * a default focus event. On each frame it applies any pending focus event and updates the torch
 * state from the capture result. It then hands the image to the preview callback through one
 * reusable buffer and queues a lens-position update. Focus events become AF mode, lens distance
 * and metering regions on the repeating request, which is resent only when something changed.
 */
package com.belritra.base.camera.camera2;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.MeteringRectangle;
import android.media.Image;
import android.os.Build;
import android.util.Log;
import android.util.Size;

import com.belritra.barcodepicker.internal.DummyFocusStateMachine;
import com.belritra.base.camera.SbFocusEvent;
import com.belritra.base.camera.SbICamera;
import com.belritra.base.camera.SbIVideoPreview;
import com.belritra.base.camera.SbTextureViewPreview;
import com.belritra.base.camera.capturedImage.ImageMetadata;
import com.belritra.base.camera.capturedImage.PostLollipopImageBuffer;
import com.belritra.base.camera.profiles.DeviceProfile;
import com.belritra.base.camera.resolution.SbResolutionStrategy;
import com.belritra.base.util.ValueUtils;
import com.belritra.recognition.Native;

import java.util.List;

public final class SbPostLollipopCamera extends SbICamera {

    /**
     * Time in milliseconds of the last lens sweep step. 0 means no step has run yet, so the first
     * step advances the sweep by nothing.
     */
    private long mLastUpdate = 0;
    /**
     * Fraction of the minimum focus distance used while sweeping; updateLensPosition keeps it
     * within 0.4 to 0.7.
     */
    private float mFactor = 0.4f;
    /**
     * Change of mFactor per second. Its sign flips at each bound, so the sweep runs back and
     * forth.
     */
    private float mSpeed = 1.0f;
    /**
     * Once true, every delivered frame's request update drives the lens sweep instead of
     * autofocus; the code here never sets it back to false.
     */
    private boolean mContinuousFocus = false;

    /**
     * When false, supportsSettingLensPosition returns true without inspecting the hardware.
     */
    private boolean mCheckFixedLensPositionSupport = true;

    /**
     * Last focus event applied, compared with each new event so that unchanged settings are not
     * resent. It is set to null when the camera closes, which forces the area step to run for the
     * next event.
     */
    private SbFocusEvent mLastFocusEvent = DummyFocusStateMachine.getNoOpFocusEvent();

    private TorchLogic mTorchLogic = new TorchLogic();
    private ZoomLogic mZoomLogic = new ZoomLogic();

    private final SbCamera2 mCamera;
    private ExposureControl mExposureControl = null;

    private final CameraObserver mCameraObserver = new CameraObserver();

    /**
     * One buffer reused for every frame, so at most one frame is out with the preview callback at
     * a time.
     */
    private PostLollipopImageBuffer mCurrentBuffer = new PostLollipopImageBuffer();

    /**
     * Torch and zoom helpers get the camera here, so their stored settings exist before start
     * applies them.
     */
    public SbPostLollipopCamera() {
        super(false);
        Log.w("BelritraSDK", "Camera is instantiated using Camera2 API.");
        mCamera = new SbCamera2(mCameraObserver);
        mTorchLogic.setCamera(mCamera);
        mZoomLogic.setCamera(mCamera);
    }

    private final class CameraObserver implements SbCamera2Listener {
        @Override
        public void didClose() {
            // Clearing the last event makes the next focus event count as changed, so mode and
            // regions are set again on the new session.
            notifyListeners(CAMERA_CLOSED, "");
            mLastFocusEvent = null;
        }

        @Override
        public void notify(int status, String text) {
            notifyListeners(status, text);
        }

        @Override
        public void onError(int status, String text) {
            notifyListeners(status, text);
        }

        @Override
        public void onBeforeCaptureSessionStarted() {
        }

        @Override
        public void onAfterCaptureSessionStarted(SbResolutionStrategy.Size captureResolution) {
            // Exposure control is rebuilt for each session from that session's characteristics;
            // until this runs, mExposureControl is null.
            mExposureControl = ExposureControlFactory.create(mCamera.getCharacteristics());
            mExposureControl.setup(mCamera, mExposureTargetBias);

            disableImagePostProcessingFilters();

            // The preview size is the capture resolution chosen by the resolution strategy.
            mPreviewWidth = captureResolution.width;
            mPreviewHeight = captureResolution.height;

            // Set auto-focus, area and lens position after starting the capture session
            handleAutoFocusEventNoLoop(new SbFocusEvent());

            // Listeners hear CAMERA_INITIALIZED only after exposure, filters, size and focus have
            // been set up for the session.
            notifyListeners(CAMERA_INITIALIZED, "");
        }

        @Override
        public void onCaptureRequestApplied(final CaptureRequest captureRequest,
                                            final long timestampNs) {
            mExposureControl.onCaptureRequestApplied(captureRequest, timestampNs);
        }

        @Override
        public void onImageAvailable(Image image, TotalCaptureResult result) {
            // Set auto-focus, on-area focus etc.
            if (mPendingFocusEvent != null) {
                handleAutoFocusEventNoLoop(mPendingFocusEvent);
                mPendingFocusEvent = null;
            }

            // A missing or unavailable flash state means the device has no torch. FIRED means on,
            // and any other reported state counts as off.
            Integer flashState = result.get(CaptureResult.FLASH_STATE);
            boolean torchOn = false;
            if (flashState == null || flashState == CaptureResult.FLASH_STATE_UNAVAILABLE) {
                mTorchState.set(NO_TORCH);
            } else {
                torchOn = flashState == CaptureResult.FLASH_STATE_FIRED;
                mTorchState.set(torchOn ? TORCH_ON : TORCH_OFF);
            }
            // Metadata is built before the buffer check, so it is computed even for frames that
            // are then dropped.
            ImageMetadata metadata =
                    CaptureResultHandling.getExtendedMetadata(image, mCamera, result);
            // While the client still holds the buffer, the new frame is dropped and its image is
            // closed at once to release it back to the reader.
            if (mCurrentBuffer.isInUse()) {
                image.close();
            } else {
                // The image is assigned to the buffer and closed before the callback runs.
                mCurrentBuffer.assign(image);
                image.close();
                try {
                    mPreviewCallback.onBufferAvailable(mCurrentBuffer, metadata);
                    // A lens update is queued after each delivered frame; it has an effect only
                    // once continuous sweeping is on.
                    mCamera.updateCaptureRequestAsync(new SbCamera2.CaptureRequestUpdater() {
                        @Override
                        public void run(CaptureRequest.Builder requestBuilder) {
                            updateLensPosition(requestBuilder);
                        }
                    });
                } catch (IllegalStateException e) {
                    // the image can be closed by the user already
                    Log.w("BelritraSDK", "the image has already been closed");
                }
            }
        }
    }

    /**
     * Edge enhancement and noise reduction are switched off on the request, so later frames reach
     * the callback without those filters.
     */
    private void disableImagePostProcessingFilters() {
        mCamera.updateCaptureRequestAsync(new SbCamera2.CaptureRequestUpdater() {
            @Override
            public void run(CaptureRequest.Builder requestBuilder) {
                requestBuilder.set(CaptureRequest.EDGE_MODE, CaptureRequest.EDGE_MODE_OFF);
                requestBuilder.set(CaptureRequest.NOISE_REDUCTION_MODE,
                        CaptureRequest.NOISE_REDUCTION_MODE_OFF);
            }
        });
    }

    /**
     * Logs every camera characteristic as one "name: value" line in a single log entry.
     */
    private void collectCameraCharacteristics(CameraCharacteristics characteristics) {
        StringBuilder builder = new StringBuilder();
        List<CameraCharacteristics.Key<?>> keys = characteristics.getKeys();
        for (CameraCharacteristics.Key key : keys) {
            Object value = characteristics.get(key);
            builder.append(key.getName()).append(": ")
                   .append(ValueUtils.convertValueToString(value)).append("\n");
        }
        Log.i("BelritraSDK", builder.toString());
    }

    /**
     * Posted to the camera loop so that the flag is set in order with other posted camera work.
     */
    private void doContinuousFocus() {
        mCamera.postToLoop(new Runnable() {
            @Override
            public void run() {
                mContinuousFocus = true;
            }
        });
    }

    @Override
    public float getRelativeZoom() {
        return mZoomLogic.zoom;
    }

    @Override
    public boolean isRunning() {
        return mCamera.isRunning();
    }

    @Override
    public void start(Context context) throws Exception {
        // The resolution strategy and view must be handed over before startAsync so the session is
        // configured with them.
        mCamera.setResolutionStrategy(mResolutionStrategy);

        if (mPreview != null) {
            mCamera.setViewAsync((SbTextureViewPreview)mPreview);
        }

        mCamera.startAsync(mPreferredFacing, context);
        // Torch and zoom are re-applied from their stored values, so settings made before or
        // between starts carry over.
        mTorchLogic.setTorch(mTorchLogic.isEnabled(), mCameraSettings);
        mZoomLogic.setDoNotSetFullCrop(mDeviceProfile.hasBrokenFullCropZoom());
        mZoomLogic.setRelativeZoom(mZoomLogic.getRelativeZoom());
    }

    @Override
    public void stop(boolean waitUntilStopped) {
        // Closing is asynchronous; CAMERA_CLOSED is reported later through the observer's
        // didClose.
        mCamera.closeAsync();
    }

    @Override
    public void setDisplayOrientation(final Context context) {
        mCamera.postToLoop(new Runnable() {
            @Override
            public void run() {
                doSetDisplayOrientation(context);
            }
        });
    }

    /**
     * A preview section shorter than 1.0 means the cropped scanning layout, handled by a view
     * transformation. Otherwise the camera is told the buffer's rotation relative to the surface.
     */
    private void doSetDisplayOrientation(Context context) {
        if (mCamera == null) return;

        if (mPreviewSection.height() < 1.0f) {
            applyTransformationOnPreview(context);
        } else {
            int rotationOfBufferRelativeToSurface =
                    getBufferToSurfaceOrientation(context);

            mCamera.adjustToDisplayRotation(rotationOfBufferRelativeToSurface);
        }
    }

    @Override
    public void close() {
    }

    /**
     * Maps a Camera2 AF mode to a native focus bit: OFF to fixed, AUTO to manual, both continuous
     * modes to auto. Any other mode gives 0 and adds nothing to the mask.
     */
    private static int getFocusBit(int camera2FocusMode) {
        switch (camera2FocusMode) {
            case CameraMetadata.CONTROL_AF_MODE_OFF:
                return Native.SC_CAMERA_FOCUS_MODE_FIXED_get();
            case CameraMetadata.CONTROL_AF_MODE_AUTO:
                return Native.SC_CAMERA_FOCUS_MODE_MANUAL_get();
            case CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_VIDEO:
            case CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE:
                return Native.SC_CAMERA_FOCUS_MODE_AUTO_get();
            default:
                return 0;
        }
    }

    private boolean hasMode(int[] modes, int mode) {
        for (int i : modes) {
            if (i == mode) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps at most one mode. Continuous-picture is preferred unless the device profile disables
     * it, then auto, else an empty array. Example: [AUTO, CONTINUOUS_PICTURE, MACRO] with
     * continuous enabled keeps only CONTINUOUS_PICTURE.
     */
    private int[] filterSupportedFocusModes(int[] values) {
        if (!mDeviceProfile.isContinuousDisabled() &&
                hasMode(values, CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE)) {
            return new int[] {CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE};
        } else if (hasMode(values, CameraMetadata.CONTROL_AF_MODE_AUTO)) {
            return new int[] {CameraMetadata.CONTROL_AF_MODE_AUTO};
        }

        return new int[] {};
    }

    @Override
    public int getSupportedFocusBitMask() {
        final int[] values;
        // A NullPointerException while reading the characteristics yields an empty mask of 0.
        try {
            values = mCamera.getCharacteristics().get(
                    CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
        } catch (NullPointerException e) {
            return 0;
        }
        final int[] filtered = filterSupportedFocusModes(values);
        int modeMask = 0;
        // Because the filter keeps at most one mode, the mask holds at most one native focus bit.
        for (int mode : filtered) {
            modeMask |= getFocusBit(mode);
        }
        return modeMask;
    }

    public void enableFixedLensPositionSupportCheck(boolean enable) {
        mCheckFixedLensPositionSupport = enable;
    }

    /**
     * Checks in order, stopping at the first true: the check is disabled; the hardware level is
     * FULL; the device is one of the listed models on its back camera; the manual-sensor
     * capability is present. Otherwise false.
     */
    private boolean supportsSettingLensPosition() {

        if (!mCheckFixedLensPositionSupport) {
            return true;
        }

        // Check the hardware level first, FULL devices can always set the lens position.
        Integer hwLevel =
                mCamera.getCharacteristics().get(
                        CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
        if (hwLevel != null &&
                hwLevel.intValue() ==
                        CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_FULL) {
            return true;
        }

        // Known device models whose back camera supports setting the lens position.
        String normalizedModel = DeviceProfile.normalizedModelName(Build.MODEL);
        // The model list applies only to the back camera; the front camera of these models falls
        // through to the capability check.
        if ((Build.MODEL.equals("MHA-L29") ||
            DeviceProfile.isGalaxyJ3New(normalizedModel) ||
            DeviceProfile.isXcover4(normalizedModel) ||
            DeviceProfile.isGalaxyA5(normalizedModel)) &&
                    getCameraFacing() == CameraFacing.BACK) {
            return true;
        }

        try {
            int[] caps = mCamera.getCharacteristics().get(
                    CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES);
            for (int cap : caps) {
                if (cap == CameraCharacteristics.
                        REQUEST_AVAILABLE_CAPABILITIES_MANUAL_SENSOR) {
                    return true;
                }
            }
        } catch (NullPointerException e) {
            return false;
        }
        return false;
    }

    @Override
    public boolean hasTorch() {
        // Reflects the flash state of the most recent frame, as recorded in onImageAvailable.
        return mTorchState.get() != NO_TORCH;
    }

    @Override
    public int getTorchState() {
        return mTorchState.get();
    }

    @Override
    protected void setTorchStateInternal(int state) {
        // Only TORCH_ON switches the torch on; every other value switches it off.
        mTorchLogic.setTorch(state == TORCH_ON, mCameraSettings);
    }

    @Override
    public boolean hasMacroMode() {
        // Before initialization finishes, the characteristics are not consulted and macro is
        // reported as unavailable.
        if (mCamera != null && mCamera.finishedInitialization()) {
            final int[] items =
                    mCamera.getCharacteristics().get(
                            CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
            for (int modeValue : items) {
                if (modeValue == CaptureRequest.CONTROL_AF_MODE_MACRO) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean isReadyForFocusEvents() {
        return mCamera.finishedInitialization();
    }

    @Override
    public boolean setPreviewSurface(SbIVideoPreview view) {
        mPreview = view;
        // The preview must be an SbTextureViewPreview, or the cast throws ClassCastException.
        mCamera.setViewAsync((SbTextureViewPreview)mPreview);
        return true;
    }

    @Override
    public void resetCallbackBuffers() {
        // do nothing
    }

    /**
     * OFF, INFINITY and FIXED_DISTANCE all turn autofocus off and rely on a directly set lens
     * distance. Any other mode throws.
     */
    private int getFocusMode(SbFocusEvent.FocusMode mode) {
        switch (mode) {
            case OFF:
            case INFINITY:
            case FIXED_DISTANCE:
                // in those cases auto focus is off and the lens position is set directly
                return CaptureRequest.CONTROL_AF_MODE_OFF;
            case AUTO:
                return CaptureRequest.CONTROL_AF_MODE_AUTO;
            case CONTINUOUS:
                return CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE;
            case MACRO:
                return CaptureRequest.CONTROL_AF_MODE_MACRO;
            default:
                throw new RuntimeException("Invalid focus mode.");
        }
    }

    @Override
    public void handleAutoFocusEventInternal(final SbFocusEvent event) {
        // Work is posted to the camera loop; the observer callbacks call
        // handleAutoFocusEventNoLoop directly instead.
        mCamera.postToLoop(new Runnable() {
            @Override
            public void run() {
                handleAutoFocusEventNoLoop(event);
            }
        });
    }

    /**
     * Runs in steps: a changed event sets AF mode and possibly the lens distance; a changed area
     * sets focus and exposure regions; the repeating request is resent once if either changed; a
     * trigger fires for non-continuous modes; the event is then stored.
     */
    private void handleAutoFocusEventNoLoop(SbFocusEvent event) {

        boolean hasChanged = false;

        if (!event.equals(mLastFocusEvent)) {

            hasChanged = true;
            mCamera.modifyCaptureRequest(CaptureRequest.CONTROL_AF_MODE, getFocusMode(event.mode));

            switch (event.mode) {
                case INFINITY:
                    // For infinity, the lens is set to the hyperfocal distance, but only where
                    // setting the lens position is supported.
                    if (supportsSettingLensPosition()) {
                        mCamera.modifyCaptureRequest(CaptureRequest.LENS_FOCUS_DISTANCE,
                                       getHyperFocalDistance());
                    }
                    break;
                case FIXED_DISTANCE:
                    if (supportsSettingLensPosition()) {
                        setFixedFocusDistance(event);
                    }
                    break;
                default:
                    break;
            }
        }

        // The area step runs with no previous event, when one event has an area and the other not,
        // or when both areas differ. It also runs on every event in fixed-exposure forward mode,
        // so that the fixed AE region is always reapplied.
        if (mLastFocusEvent == null || event.hasArea() != mLastFocusEvent.hasArea() ||
            event.hasArea() && !event.area.equals(mLastFocusEvent.area) ||
            mFixedExposureAreaForForwardCaseMode) {
            hasChanged = true;
            focusOnArea(event.area);
            exposeOnArea(event.area);
        }

        if (hasChanged) {
            mCamera.updateRepeatingCaptureRequest();
        }

        // A trigger is ignored in continuous mode, and it is sent even when no setting changed.
        if (event.trigger && event.mode != SbFocusEvent.FocusMode.CONTINUOUS) {
            mCamera.triggerCaptureRequest();
        }

        // Stored even when nothing changed, so the next comparison is against the latest event.
        mLastFocusEvent = event;
    }

    /**
     * A relative distance interpolates in diopters: 0 gives the minimum focus distance (closest)
     * and 1 gives the hyperfocal distance. Example: hyperfocal 0.2, minimum 10, relative 0.25
     * gives 0.2 + 9.8 × 0.75 = 7.55.
     */
    private void setFixedFocusDistance(SbFocusEvent event) {
        final float value;
        if (event.isRelativeFocusDistance) {
            float hyperFocalDistance = getHyperFocalDistance();
            float minFocusDistance = getMinFocusDistance();
            value = hyperFocalDistance + ((minFocusDistance - hyperFocalDistance) * (1 - event.focusDistance));
        } else {
            value = event.focusDistance;
        }
        mCamera.modifyCaptureRequest(CaptureRequest.LENS_FOCUS_DISTANCE, value);
    }

    /**
     * Returns -1 without a camera and 0 when the characteristic is not reported.
     */
    @Override
    public float getMinFocusDistance() {
        if (mCamera == null) {
            return -1;
        }
        Float value =
                mCamera.getCharacteristics().get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE);
        if (value == null) {
            return 0;
        }
        return value.floatValue();
    }

    public float getHyperFocalDistance() {
        if (mCamera == null) {
            return -1;
        }
        Float value =
                mCamera.getCharacteristics().get(CameraCharacteristics.LENS_INFO_HYPERFOCAL_DISTANCE);
        if (value == null) {
            return 0;
        }
        return value.floatValue();
    }

    /**
     * Focus regions are skipped for profiles without area support and for cameras with no AF
     * regions. A null area clears the regions; otherwise the area is converted to active-array
     * coordinates.
     */
    private void focusOnArea(SbFocusEvent.Area focusArea) {
        // if area handling is not supported, we just ignore the area and return early
        if (!mDeviceProfile.isCustomMeteringAndFocusAreaSupported()) {
            return;
        }

        Integer maxRegionsAf =
                mCamera.getCharacteristics().get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF);
        if (maxRegionsAf != null && maxRegionsAf.intValue() > 0) {
            if (focusArea == null) {
                Log.d("BelritraSDK", "Resetting focus area.");
                mCamera.modifyCaptureRequest(CaptureRequest.CONTROL_AF_REGIONS, null);
                return;
            }

            Log.d("BelritraSDK", "Setting auto focus region: " + focusArea.toString());
            Rect activeSensorSize =
                    mCamera.getCharacteristics().get(
                            CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
            // Without an active array size the area cannot be converted, so the request is left
            // unchanged.
            if (activeSensorSize == null) {
                return;
            }
            MeteringRectangle meteringRect =
                    AreaConversion.toMeteringRect(focusArea, new Size(activeSensorSize.width(),
                                                                      activeSensorSize.height()));
            mCamera.modifyCaptureRequest(CaptureRequest.CONTROL_AF_REGIONS,
                                         new MeteringRectangle[]{meteringRect});
        } else {
            Log.d("BelritraSDK", "Camera does not support focus on area.");
        }
    }

    /**
     * Unlike focusOnArea, this is not gated by the device profile, only by the camera's maximum
     * number of AE regions.
     */
    private void exposeOnArea(SbFocusEvent.Area focusArea) {
        Integer maxRegionsAe =
                mCamera.getCharacteristics().get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE);
        if (maxRegionsAe != null && maxRegionsAe.intValue() > 0) {
            Rect activeSensorSize =
                    mCamera.getCharacteristics().get(
                            CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
            if (activeSensorSize == null) {
                return;
            }

            // NOTE: we override the given focusArea with a fixed area when
            // "mFixedExposureAreaForForwardCaseMode" is set.
            if (mFixedExposureAreaForForwardCaseMode) {
                focusArea = new SbFocusEvent.Area(0.0f, 0.0f, 0.05f, 1.0f);
            }

            if (focusArea == null) {
                Log.d("BelritraSDK", "Resetting exposure area.");
                mCamera.modifyCaptureRequest(CaptureRequest.CONTROL_AE_REGIONS, null);
                return;
            }

            Log.d("BelritraSDK", "Setting AE region: " + focusArea.toString());

            // Auto-exposure is switched on only when an exposure region is actually being set.
            mCamera.modifyCaptureRequest(CaptureRequest.CONTROL_AE_MODE,
                    CaptureRequest.CONTROL_AE_MODE_ON);
            MeteringRectangle meteringRect =
                    AreaConversion.toMeteringRect(focusArea, new Size(activeSensorSize.width(),
                                                                      activeSensorSize.height()));
            mCamera.modifyCaptureRequest(CaptureRequest.CONTROL_AE_REGIONS,
                                         new MeteringRectangle[]{meteringRect});
        } else {
            Log.d("BelritraSDK", "Camera does not support exposure on area");
        }
    }

    /**
     * Only starts the lens sweep; the given focus mode string is not consulted.
     */
    public void continuousAutoFocus(String focusmode) {
        // Start sweeping the lens position with the following capture requests.
        doContinuousFocus();
    }

    @Override
    public void setRelativeZoom(float value) {
        mZoomLogic.setRelativeZoom(value);
    }

    @Override
    public void setAbsoluteZoom(int value) {
        mZoomLogic.setAbsoluteZoom(value);
    }

    /**
     * Moves mFactor by elapsed seconds times mSpeed, clamps it to 0.4–0.7 and flips direction at
     * each bound. Example: 0.4 at speed 1 after 0.25 s gives 0.65; a further 0.1 s gives 0.75,
     * clamped to 0.7 with speed -1. With a minimum of 10 diopters the lens is set to 7.0.
     */
    private void updateLensPosition(CaptureRequest.Builder builder) {
        if (!mContinuousFocus) {
            return;
        }
        Float minFocusDistance = mCamera.getCharacteristics().get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE);
        // Without a minimum focus distance no sweep is possible, so continuous-picture autofocus
        // is used instead.
        if (minFocusDistance == null) {
            builder.set(CaptureRequest.CONTROL_AF_MODE,
                        CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            return;
        }

        long current = System.currentTimeMillis();
        float passedSeconds;
        // The first step uses zero elapsed time, so a long gap before sweeping starts does not
        // jump the lens.
        if (mLastUpdate > 0) {
            passedSeconds = 0.001f * (current - mLastUpdate);
        } else {
            passedSeconds = 0;
        }

        mLastUpdate = current;

        // Sweep the lens between 0.4 and 0.7 of the minimum focus distance.
        mFactor += passedSeconds * mSpeed;
        if (mFactor > 0.7f) {
            mFactor = 0.7f;
            mSpeed = -mSpeed;
        }
        if (mFactor < 0.4f) {
            mFactor = 0.4f;
            mSpeed = -mSpeed;
        }

        // Autofocus must be off for the manual LENS_FOCUS_DISTANCE to take effect.
        builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_OFF);
        builder.set(CaptureRequest.LENS_FOCUS_DISTANCE, Float.valueOf(minFocusDistance * mFactor));
    }

    @Override
    public boolean requiresRestartOnTorchSwitch() {
        return false;
    }

    @Override
    public int getCameraToNativeDeviceOrientation() {
        return mCamera.getCameraToNativeDeviceOrientation();
    }

    @Override
    public boolean isCameraFacingFront() {
        return mCamera.isCameraFacingFront();
    }
}
