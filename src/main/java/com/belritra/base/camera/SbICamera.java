/*
 * Provides the shared base for the camera implementations: it keeps weakly held listeners, an
 * observable torch state beside the last requested one, the resolution strategy, and the preview
 * size and section used to transform the preview view. Subclasses supply start, stop, close and
 * the internal torch and focus handling. The base class decides when torch and focus requests
 * reach those hooks. initialize must run before a CAMERA_INITIALIZED notification, because that
 * path reads mDeviceProfile. The static factories choose between Camera1 and Camera2 from the SDK
 * level, a scan setting property and the device profile, then build the matching camera or
 * preview.
 */
package com.belritra.base.camera;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;

import com.belritra.barcodepicker.ScanSettings;
import com.belritra.barcodepicker.internal.CameraSettings;
import com.belritra.base.camera.camera2.SbPostLollipopCamera;
import com.belritra.base.camera.camera2.TextureViewTransformation;
import com.belritra.base.camera.profiles.DeviceProfile;
import com.belritra.base.camera.resolution.SbHighDensityResolutionStrategy;
import com.belritra.base.camera.resolution.SbLegacyResolutionStrategy;
import com.belritra.base.camera.resolution.SbMaxAreaResolutionStrategy;
import com.belritra.base.camera.resolution.SbResolutionStrategy;
import com.belritra.base.util.Observable;
import com.belritra.base.util.Observer;

import java.lang.ref.WeakReference;
import java.util.HashSet;

/**
 * Base class for a camera implementation.
 */
public abstract class SbICamera {
    /**
     * Set once in the constructor and only read back through shouldRemoveProcessFrameMessages.
     */
    private final boolean mShouldRemoveProcessFrameMessages;
    protected SbPreviewCallback mPreviewCallback;
    protected DeviceProfile mDeviceProfile;

    public enum CameraFacing {
        BACK, FRONT
    }

    public enum CameraApiVersion {
        CAMERA1, CAMERA2
    }

    /**
     * Listeners are held weakly, so registering does not keep a listener alive. Cleared references
     * are skipped when notifying but are never removed from the set.
     */
    private HashSet<WeakReference<SbCameraListener>> mListeners = new HashSet<>();

    /**
     * Stays null until initialize or setResolutionMode assigns a strategy.
     */
    protected SbResolutionStrategy mResolutionStrategy = null;
    /**
     * getCameraFacing and setCameraFacing use this requested facing, while listeners are told
     * mActualFacing on initialization.
     */
    protected CameraFacing mPreferredFacing = CameraFacing.BACK;
    CameraFacing mActualFacing = CameraFacing.BACK;
    protected SbIVideoPreview mPreview = null;
    /**
     * Holds only the latest focus event that arrived before the camera was ready; each deferred
     * event overwrites the previous one.
     */
    protected SbFocusEvent mPendingFocusEvent = null;
    protected Float mExposureTargetBias = null;
    boolean mDisableAutoFocus = false;
    /**
     * Both overrides start at -1 and change only through setSensorOrientationOverride.
     */
    int mFrontCameraSensorOrientationOverride = -1;
    int mBackCameraSensorOrientationOverride = -1;
    /**
     * Starts at NO_TORCH, so hasTorch reports false until the reported state changes; observers
     * attach through observeTorch.
     */
    protected Observable<Integer> mTorchState = new Observable<Integer>(NO_TORCH);
    /**
     * Last state requested through setTorchState; it can differ from mTorchState when the hardware
     * has not reached it.
     */
    private int mDesiredTorchState = NO_TORCH;

    protected CameraSettings mCameraSettings = new CameraSettings();

    protected int mPreviewWidth;
    protected int mPreviewHeight;
    protected RectF mPreviewSection;

    protected boolean mFixedExposureAreaForForwardCaseMode = false;

    public static final int RESOLUTION_MODE_720P = 0;
    public static final int RESOLUTION_MODE_1080P = 1;
    public static final int RESOLUTION_MODE_MAX = 2;

    public static final int NO_TORCH = 0;
    public static final int TORCH_OFF = 1;
    public static final int TORCH_ON = 2;

    public static final int CAMERA_INITIALIZED = 0;
    public static final int CAMERA_CLOSED = 1;
    public static final int CAMERA_ERROR = 2;

    static float DEFAULT_EXPOSURE_COMPENSATION = -1;

    public abstract boolean hasMacroMode();

    public abstract float getMinFocusDistance();

    public abstract void setAbsoluteZoom(int zoomLevel);

    /**
     * Checks if the current camera is front-facing.
     *
     * @return True if current camera is front-facing, otherwise false.
     */
    public abstract boolean isCameraFacingFront();

    public abstract int getSupportedFocusBitMask();

    protected abstract void handleAutoFocusEventInternal(SbFocusEvent focusEvent);

    public abstract void setDisplayOrientation(Context context);

    public void setSensorOrientationOverride(int backCameraSensorOrientation, int frontCameraSensorOrientation) {
        mBackCameraSensorOrientationOverride = backCameraSensorOrientation;
        mFrontCameraSensorOrientationOverride = frontCameraSensorOrientation;
    }

    public void observeTorch(Observer<Integer> o) {
        mTorchState.addObserver(o);
    }

    public void stopObservingTorch(Observer<Integer> o) {
        mTorchState.removeObserver(o);
    }

    public void setFixedExposureAreaForScanCase(boolean fixedExposureAreaForForwardCaseMode) {
        this.mFixedExposureAreaForForwardCaseMode = fixedExposureAreaForForwardCaseMode;
    }

    public SbICamera(boolean shouldRemoveProcessFrameMessages) {
        mShouldRemoveProcessFrameMessages = shouldRemoveProcessFrameMessages;
    }

    public boolean shouldRemoveProcessFrameMessages() {
        return mShouldRemoveProcessFrameMessages;
    }

    public void removeAllListeners() {
        mListeners.clear();
    }

    /**
     * Replaces any strategy chosen earlier through setResolutionMode with the profile's default,
     * so a resolution mode set before this call is lost.
     */
    public void initialize(DeviceProfile deviceProfile, SbPreviewCallback previewCallback) {
        mDeviceProfile = deviceProfile;
        mResolutionStrategy = deviceProfile.createDefaultResolutionStrategy();
        mPreviewCallback = previewCallback;
    }

    public abstract void resetCallbackBuffers();

    public void setDisableAutoFocus(boolean disableAutoFocus) {
        this.mDisableAutoFocus = disableAutoFocus;
    }

    /**
     * Performs a partial stop, a close and a fresh start in that order. Any exception from start
     * is printed and swallowed, so restart returns normally whether or not the camera came back.
     */
    public void restart(Context context) {
        stop(false);
        close();
        try {
            start(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void start(Context context) throws Exception;

    public abstract void close();

    /**
     * Runs under the same lock as addListener, so the set is not modified while it is iterated.
     * Every live listener gets the callback that matches the event. errorMsg is used only for
     * CAMERA_ERROR, and unknown event codes do nothing.
     */
    protected void notifyListeners(int event, String errorMsg) {
        synchronized(mListeners) {
            switch (event) {
            case CAMERA_INITIALIZED:
                for (WeakReference<SbCameraListener> ref : mListeners) {
                    if (ref == null || ref.get() == null) {
                        continue;
                    }
                    // The preview size is passed through the device profile's fix-up before each
                    // listener receives it, and the fixed-up value is recomputed for each
                    // listener.
                    DeviceProfile.Size croppedSize = mDeviceProfile
                            .fixPreviewTextureResolution(mPreviewWidth, mPreviewHeight);
                    ref.get().didInitializeCamera(this, mActualFacing, croppedSize.width,
                            croppedSize.height);
                }
                break;
            case CAMERA_CLOSED:
                for (WeakReference<SbCameraListener> ref : mListeners) {
                    if (ref == null || ref.get() == null) {
                        continue;
                    }
                    ref.get().didCloseCamera(this);
                }
                break;
            case CAMERA_ERROR:
                for (WeakReference<SbCameraListener> ref : mListeners) {
                    if (ref == null || ref.get() == null) {
                        continue;
                    }
                    ref.get().didFail(errorMsg);
                }
                break;
            default:
                break;
            }
        }
    }

    protected abstract void stop(boolean isPartialStop);

    /**
     * A torch that is on is switched off first, which also records TORCH_OFF as the desired state.
     * The full stop then passes true to the abstract stop, while restart passes false.
     */
    public void stop() {
        if (getTorchState() == TORCH_ON) {
            setTorchState(TORCH_OFF);
        }
        stop(true);
    }

    public abstract boolean setPreviewSurface(SbIVideoPreview preview);

    public abstract boolean isRunning();

    public abstract boolean isReadyForFocusEvents();

    /**
     * A duplicate is detected by identity against still-live references only, so a listener is
     * added once no matter how often this is called.
     */
    public void addListener(SbCameraListener listener) {
        synchronized(mListeners) {
            for (WeakReference<SbCameraListener> ref : mListeners) {
                if (ref.get() != null
                        && ref.get() == listener) {
                    return;
                }
            }
            mListeners.add(new WeakReference<>(listener));
        }
    }

    public abstract void setRelativeZoom(float relativeLevel);

    public abstract float getRelativeZoom();

    public int getPreviewWidth() {
        return mPreviewWidth;
    }

    public int getPreviewHeight() {
        return mPreviewHeight;
    }

    public abstract int getCameraToNativeDeviceOrientation();

    public void setPreviewSection(RectF previewSection) {
        this.mPreviewSection = previewSection;
    }

    public CameraFacing getCameraFacing() {
        return mPreferredFacing;
    }

    public void setCameraFacing(CameraFacing facing) {
        mPreferredFacing = facing;
    }

    /**
     * A TextureView gets a matrix built from the preview size and mPreviewSection, any other view
     * gets the identity matrix, and nothing happens when no preview is set.
     */
    protected void applyTransformationOnPreview(Context context) {
        Matrix transform;
        if (mPreview != null) {
            View view = mPreview.getView();
            if (view instanceof TextureView) {
                TextureView textureView = (TextureView) view;
                transform = TextureViewTransformation.getViewTransformation(textureView, context,
                        mPreviewWidth, mPreviewHeight, mPreviewSection);
            }
            else {
                transform = new Matrix();
            }

            mPreview.applyTransformation(transform);
        }
    }

    /**
     * Maps any angle, negative ones included, into 0 to 359. For example, -90 gives (-90 + 360) %
     * 360 = 270, and 450 gives (90 + 360) % 360 = 90.
     */
    public static int normalizeRotation(int rotationAngle) {
        return ((rotationAngle % 360) + 360) % 360;
    }

    /* Returns the rotation in degrees between the camera buffer and the display surface,
     * taking the camera facing into account.
     */
    public int getBufferToSurfaceOrientation(Context context) {
        int phoneToCameraRotation = getCameraToNativeDeviceOrientation();
        int displayRotation = getDisplayRotation(context);
        int bufferToDisplayRotation;
        if (isCameraFacingFront()) {
            // Front camera example: a sensor rotation of 270 with a display rotation of 90 gives
            // 360 - 360 = 0. Back camera example: 90 - 270 = -180, which normalizes to 180.
            bufferToDisplayRotation = 360 - (phoneToCameraRotation + displayRotation);
        }
        else {
            bufferToDisplayRotation = phoneToCameraRotation - displayRotation;
        }

        return normalizeRotation(bufferToDisplayRotation);
    }

    /**
     * Converts the display's Surface rotation constant into degrees. A null context, or an
     * unrecognized constant, yields 0.
     */
    public static int getDisplayRotation(Context context) {
        if (context != null) {
            WindowManager windowService = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            int rotation = windowService.getDefaultDisplay().getRotation();

            switch (rotation) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            case Surface.ROTATION_0:
            default:
                return 0;
            }
        }

        return 0;
    }

    public void setExposureTargetBias(Float exposureTargetBias) {
        mExposureTargetBias = exposureTargetBias;
    }

    /**
     * The strategy is replaced only when the current one is not already of the requested class, so
     * repeating the same mode keeps the existing instance. Any other mode value throws.
     */
    public void setResolutionMode(int requestedResolution) {
        switch(requestedResolution) {
        case RESOLUTION_MODE_720P:
            if (mResolutionStrategy == null || !(mResolutionStrategy instanceof SbLegacyResolutionStrategy)) {
                mResolutionStrategy = new SbLegacyResolutionStrategy();
            }
            break;
        case RESOLUTION_MODE_1080P:
            if (mResolutionStrategy == null || !(mResolutionStrategy instanceof SbHighDensityResolutionStrategy)) {
                mResolutionStrategy = new SbHighDensityResolutionStrategy();
            }
            break;
        case RESOLUTION_MODE_MAX:
            if (mResolutionStrategy == null || !(mResolutionStrategy instanceof SbMaxAreaResolutionStrategy)) {
                mResolutionStrategy = new SbMaxAreaResolutionStrategy();
            }
            break;
        default:
            throw new RuntimeException("Unknown resolution mode: " + requestedResolution);
        }
    }

    public boolean hasTorch() {
        return mTorchState.get() != NO_TORCH;
    }

    public int getTorchState() {
        return mTorchState.get();
    }

    protected abstract void setTorchStateInternal(int torchState);

    public abstract boolean requiresRestartOnTorchSwitch();

    /**
     * A request is ignored only while it is both the desired and the reported state, so one the
     * hardware never reached, e.g. after a restart came up with the torch off, is sent again.
     */
    public final void setTorchState(int torchState) {
        if (mDesiredTorchState == torchState && mTorchState.get() == torchState) {
            return;
        }

        // The desired state is recorded before the hardware call, so it stays set even if the
        // hardware does not reach it.
        mDesiredTorchState = torchState;
        setTorchStateInternal(torchState);
    }

    public int getDesiredTorchState() {
        return mDesiredTorchState;
    }

    /**
     * Null settings, or settings equal to the stored ones, are ignored; otherwise a clone is
     * stored. With the torch desired on, the OFF request passes the guard in setTorchState because
     * the desired state differs. The ON request that follows then passes too, because desired is
     * now OFF.
     */
    public void configureTorch(CameraSettings cameraSettings) {
        if (cameraSettings == null || cameraSettings.equals(mCameraSettings)) {
            return;
        }
        mCameraSettings = cameraSettings.clone();
        if (mDesiredTorchState == TORCH_ON) {
            // Turn the torch off and on to apply the new settings
            setTorchState(TORCH_OFF);
            setTorchState(TORCH_ON);
        }
    }

    /**
     * IGNORE events are dropped. Any other event is handed to the subclass at once if the camera
     * is ready, or kept as the pending event otherwise.
     */
    public final void handleAutoFocusEvent(SbFocusEvent focusEvent) {
        if (focusEvent.mode == SbFocusEvent.FocusMode.IGNORE) {
            return;
        }

        if (!isReadyForFocusEvents()) {
            mPendingFocusEvent = focusEvent;
        } else {
            handleAutoFocusEventInternal(focusEvent);
        }
    }

    /**
     * Below Lollipop the result is always CAMERA1. Otherwise the property value 1 forces CAMERA2,
     * 0 forces CAMERA1, and any other value defers to the device profile.
     */
    public static CameraApiVersion getTargetApiVersion(ScanSettings settings, DeviceProfile deviceProfile) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return CameraApiVersion.CAMERA1;
        }

        int enableCamera2Api = settings.getProperty("enable_camera2_api");
        if (enableCamera2Api == 1) {
            return CameraApiVersion.CAMERA2;
        } else if (enableCamera2Api == 0) {
            return CameraApiVersion.CAMERA1;
        } else {
            if (deviceProfile.shouldUseCameraAPI2ByDefault()) {
                return CameraApiVersion.CAMERA2;
            } else {
                return CameraApiVersion.CAMERA1;
            }
        }
    }

    /**
     * Uses the same API decision as create, so with matching settings and profile the preview type
     * fits the camera. Camera2 always gets a TextureView, while Camera1 gets a TextureView or a
     * SurfaceView as the profile prefers.
     */
    public static SbIVideoPreview createPreviewSurface(Context parentContext,
            SbIVideoPreview.Callback previewCallback, DeviceProfile deviceProfile,
            ScanSettings settings) {
        CameraApiVersion targetApiVersion = getTargetApiVersion(settings, deviceProfile);

        switch (targetApiVersion) {
        case CAMERA1:
            if (deviceProfile.shouldUseTextureView()) {
                return new SbTextureViewPreview(parentContext, settings, previewCallback);
            } else {
                return new SbSurfaceViewPreview(parentContext, previewCallback);
            }
        case CAMERA2:
            return new SbTextureViewPreview(parentContext, settings,
                    previewCallback);
        default:
            throw new RuntimeException("Unknown camera API version.");
        }
    }

    public static SbICamera create(Context context, ScanSettings scanSettings, DeviceProfile deviceProfile) {
        CameraApiVersion targetApiVersion = getTargetApiVersion(scanSettings, deviceProfile);

        switch (targetApiVersion) {
        case CAMERA1:
            return new SbPreLollipopCamera();
        case CAMERA2:
            SbPostLollipopCamera postLollipopCamera = new SbPostLollipopCamera();
            // Only the value 1 turns the check off; any other value leaves the camera's own
            // default.
            if (scanSettings.getProperty("disableFixedLensPositionSupportCheck") == 1) {
                postLollipopCamera.enableFixedLensPositionSupportCheck(false);
            }
            return postLollipopCamera;
        default:
            throw new RuntimeException("Unsupported camera api version");
        }
    }
}
