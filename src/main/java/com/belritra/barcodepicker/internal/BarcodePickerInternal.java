/*
 * Builds a camera barcode-scanning view and connects it to the shared scanning engine. The
 * constructor clones the caller's scan settings into engine setup parameters, starts engine
 * initialization, and stacks the preview surface, overlay, debug image view and error indicator in
 * one container. The public methods mostly forward start, stop, pause and listener changes to the
 * engine, keeping local references so listeners can be removed and re-added across stop and start.
 * Camera, preview and scan-state callbacks come back through nested classes. They post view work
 * to a main-looper handler, which resizes the preview to the camera's analysis size, switches
 * between overlay and error indicator, and draws debug images. The preview surface goes to the
 * engine either in startScanning or when the surface is created, whichever comes later.
 */
package com.belritra.barcodepicker.internal;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belritra.barcodepicker.BarcodePicker;
import com.belritra.barcodepicker.LicenseValidationListener;
import com.belritra.barcodepicker.OnScanListener;
import com.belritra.barcodepicker.ProcessFrameListener;
import com.belritra.barcodepicker.PropertyChangeListener;
import com.belritra.barcodepicker.ScanOverlay;
import com.belritra.barcodepicker.ScanSession;
import com.belritra.barcodepicker.ScanSettings;
import com.belritra.barcodepicker.BelritraLicense;
import com.belritra.barcodepicker.WarningsListener;
import com.belritra.barcodepicker.internal.gui.ErrorIndicator;
import com.belritra.barcodepicker.internal.gui.ScanOverlayAlwaysHighlighting;
import com.belritra.barcodepicker.internal.gui.ScanOverlayImpl;
import com.belritra.barcodepicker.ocr.TextRecognitionListener;
import com.belritra.base.camera.SbCameraListener;
import com.belritra.base.camera.SbICamera;
import com.belritra.base.camera.SbIVideoPreview;
import com.belritra.base.camera.capturedImage.ImageBuffer;
import com.belritra.base.camera.capturedImage.ImageMetadata;
import com.belritra.base.camera.profiles.DeviceProfile;
import com.belritra.base.system.SbSystemUtils;
import com.belritra.generator.BarcodeGenerator;
import com.belritra.parser.Parser;
import com.belritra.recognition.ContextStatusException;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Owns the view hierarchy for one picker, while the engine it drives is the process-wide instance
 * from EngineThread.getInstance().
 */
public class BarcodePickerInternal implements BarcodePickerInterface {

    /**
     * Kept so setOnScanListener can remove the previous listener, and so stop/start can detach and
     * reattach it.
     */
    private OnScanListener mOnScanListener = null;
    /**
     * Wrapper around the public frame listener, or null when none is set;
     * ProcessFrameListenerWrapper.create returns null for a null listener.
     */
    private InternalProcessFrameListener mProcessFrameListener = null;
    /**
     * Property change listener, re-added on every startScanning and removed on stopScanning.
     */
    private PropertyChangeListener mScanStateListener;
    private TextRecognitionListener mTextRecognitionListener = null;

    /**
     * Shared engine from EngineThread.getInstance(); most calls on it are the ...Async variants.
     */
    private EngineThread mEngine = null;

    private CameraListener mCameraListener;
    private ScanOverlayInternal mOverlay = null;
    private ErrorIndicator mErrorIndicator = null;
    private SbIVideoPreview mVideoPreview = null;
    private PreviewCallback mPreviewCallback = null;
    /**
     * Created once in the constructor, registered with the engine in startScanning and
     * unregistered in stopScanning.
     */
    private ScanStateUpdate mScanStateUpdate = null;
    /**
     * Analysis size from the last didInitializeCamera; both stay 0 until the camera reports, and
     * adjustSubviewDimensions does nothing while either is 0.
     */
    private int mPreviewWidth = 0;
    private int mPreviewHeight = 0;
    /**
     * True between startScanning and stopScanning; PreviewCallback.destroyed only waits for the
     * camera to close while this is set.
     */
    private boolean mRunning = false;
    private LicenseValidationListener mLicenseValidationListener = null;

    /** Warning listeners. */
    private final Set<WarningsListener> mWarningsListeners = new HashSet<>();

    /** View to host the ScanSubview. */
    private final RelativeLayout mContainer;

    /**
     * Bound to the main looper, so view changes requested from engine or camera callbacks run on
     * the main thread.
     */
    private UIHandler mUIHandler = new UIHandler(Looper.getMainLooper());

    /** Debug image overlay */
    private ImageView mDebugImageOverlay = null;
    /**
     * Both values are written only inside the runnable posted by prepareDebugImageOverlay, so they
     * change on the main thread.
     */
    private boolean mDebugImageOn = false;
    private float mDebugImageAlpha = 0.0f;

    /**
     * Creates the picker inside a new RelativeLayout.
     */
    public BarcodePickerInternal(final Context viewContext,
                                 BarcodePickerInternalSettings settings) {
        // The new layout becomes the container returned by getView().
        this(viewContext, settings, new RelativeLayout(viewContext));
    }

    /**
     * Creates the picker and adds its views to the given container.
     */
    public BarcodePickerInternal(final Context viewContext,
                                 BarcodePickerInternalSettings settings,
                                 RelativeLayout container) {
        mContainer = container;
        // Legacy mode applies when the portrait picker cannot run; the flag goes to both the
        // engine setup and the overlay.
        final boolean isLegacy = !BarcodePicker.canRunPortraitPicker();

        // Set flags for the device profile first.
        DeviceProfile.FORCE_TEXTURE_VIEW =
                settings.getScanSettings().getProperty("forceTextureView") > 0;
        // Both flags are static, so the values set here also apply to any profile created
        // afterwards, including the one created below.
        DeviceProfile.FORCE_SURFACE_VIEW =
                settings.getScanSettings().getProperty("forceSurfaceView") > 0;
        
        EngineSetupParams setupParams = new EngineSetupParams();
        // A null app key becomes an empty string, so the engine always gets a non-null key.
        setupParams.appKey = BelritraLicense.getAppKey() == null ? "" : BelritraLicense.getAppKey();
        setupParams.externalId = BelritraLicense.getExternalId();
        setupParams.packageName = viewContext.getPackageName();
        // Copying scan settings to keep the object passed from
        // modifications.
        ScanSettings settingsCopy = settings.mScanSettings.clone();
        // From here on the engine and the device profile work on the copy; the caller's settings
        // object is not changed by adjustSettings below.
        setupParams.scanSettings = settingsCopy;
        setupParams.workingDirectory = getWorkingDirectory(viewContext);
        // The model name may be replaced by an override or by a dedicated name; see
        // getDeviceModel.
        setupParams.deviceProfile =
                DeviceProfile.create(viewContext, getDeviceModel(settingsCopy));
        // The per-device ANDROID_ID from secure settings becomes the engine's device id.
        setupParams.deviceId = Settings.Secure.getString(viewContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        setupParams.isLegacy = isLegacy;
        // Held weakly so the engine setup does not keep the view context reachable.
        setupParams.context = new WeakReference<>(viewContext);

        // The profile may rewrite the copied settings for this device before the engine receives
        // them.
        setupParams.deviceProfile.adjustSettings(setupParams.scanSettings);

        mEngine = EngineThread.getInstance();
        // Initialization is asynchronous; this constructor returns without waiting for the engine
        // to finish setting up.
        mEngine.initializeAsync(setupParams);

        // Wraps the caller's camera listener so the picker learns the analysis size before
        // forwarding each event.
        mCameraListener = new CameraListener(settings.mCameraListener);
        mEngine.addCameraListenerAsync(mCameraListener);

        // A value of exactly 1 selects the always-highlighting overlay and ignores any custom
        // overlay in the settings; otherwise a custom overlay is used if given, else the default
        // one.
        if (settings.getScanSettings().getProperty("location_highlighting_only") == 1) {
            mOverlay = new ScanOverlayAlwaysHighlighting(viewContext, mEngine,
                                                         setupParams.deviceProfile, isLegacy, settings.getScanSettings());
        } else {
            mOverlay = settings.mScanOverlay != null ? settings.mScanOverlay :
                    new ScanOverlayImpl(viewContext, mEngine, setupParams.deviceProfile, isLegacy, settings.getScanSettings());
        }
        mErrorIndicator = new ErrorIndicator(viewContext);
        // Stays hidden until onError or onNoCameraAccess shows it.
        mErrorIndicator.setVisibility(View.INVISIBLE);

        mScanStateUpdate = new ScanStateUpdate(this);

        mDebugImageOverlay = new ImageView(viewContext);

        // The overlay's viewfinder is centred on the scanning hot spot from the adjusted settings.
        mOverlay.setViewfinderCenter(setupParams.scanSettings.getScanningHotSpot());

        // The callback is assigned inline; it holds the picker only weakly, so the preview surface
        // does not keep the picker alive.
        mVideoPreview = SbICamera.createPreviewSurface(viewContext,
                mPreviewCallback = new PreviewCallback(this), setupParams.deviceProfile,
                settings.mScanSettings);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Children added later draw on top, so the order here gives preview at the bottom, then
        // overlay, debug image and error indicator on top.
        container.addView(mVideoPreview.getView(), params);
        // Called only after the view has been added, so the container holds the preview view from
        // here on.
        mVideoPreview.releaseViewStrongRef();
        container.addView(mOverlay, params);
        container.addView(mDebugImageOverlay, params);
        container.addView(mErrorIndicator, params);
        // Black shows in any margins left when the scaled preview is smaller than the container.
        container.setBackgroundColor(Color.BLACK);

        // Visibility and alpha of the debug image are applied later, on the main thread.
        prepareDebugImageOverlay(settings.getScanSettings());
    }

    /**
     * API 21 and later use the no-backup files directory; older versions use the regular files
     * directory.
     */
    private File getWorkingDirectory(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return context.getNoBackupFilesDir();
        }
        return context.getFilesDir();
    }

    /**
     * A String "override_device_model" property wins outright; otherwise, with matrix scanning
     * enabled, models in the list below get a dedicated model name, and every other case gets
     * Build.MODEL.
     */
    private static String getDeviceModel(ScanSettings settings) {
        // A non-String override value is ignored and falls through to the normal model checks.
        Object overrideDeviceModel = settings.getProperties().get("override_device_model");
        if (overrideDeviceModel != null && overrideDeviceModel instanceof String) {
            return (String) overrideDeviceModel;
        }
        if (settings != null && settings.isMatrixScanEnabled()) {
            // The normalized name is used only for matching; the value returned in the fallback
            // case is the raw Build.MODEL.
            String modelName = DeviceProfile.normalizedModelName(Build.MODEL);
            // Devices listed here use a dedicated model name that applies the
            // phase_af trigger on initial setup.
            boolean shouldUseLegacyAFTrigger =
                    DeviceProfile.isGalaxyA5(modelName)
                    || DeviceProfile.isNokia6_2018(modelName)
                    || DeviceProfile.isXcover4(modelName)
                    || DeviceProfile.isCatS31(modelName)
                    || DeviceProfile.isCatS41(modelName)
                    || DeviceProfile.isCatS48c(modelName)
                    || DeviceProfile.isCatS50c(modelName)
                    || DeviceProfile.isCatS60(modelName)
                    || DeviceProfile.isCrosscallCoreX3(modelName)
                    || DeviceProfile.isHoneywellCt60(modelName)
                    || DeviceProfile.isHuaweiP8(modelName)
                    || DeviceProfile.isHuaweiP9Lite(modelName)
                    || DeviceProfile.isHuaweiP20Lite(modelName)
                    || DeviceProfile.isKyoceraTorqueKcS701(modelName)
                    || DeviceProfile.isKyoceraDuraforcePro(modelName)
                    || DeviceProfile.isLgV20(modelName)
                    || DeviceProfile.isGalaxyA20(modelName)
                    || DeviceProfile.isGalaxyA70(modelName)
                    || DeviceProfile.isGalaxyNote5(modelName)
                    || DeviceProfile.isGalaxyS4(modelName)
                    || DeviceProfile.isPanasonicFZN1(modelName)
                    || DeviceProfile.isSonimXp6700(modelName)
                    || DeviceProfile.isSonimXp7700(modelName)
                    || DeviceProfile.isSonimXp8800(modelName)
                    || DeviceProfile.isXperiaZ5(modelName)
                    || DeviceProfile.isZebraTc20(modelName)
                    || DeviceProfile.isZebraTc52(modelName)
                    || DeviceProfile.isZebraTc55(modelName)
                    || DeviceProfile.isZebraTc56(modelName)
                    || DeviceProfile.isZebraTc72(modelName)
                    || DeviceProfile.isGalaxyJ3(modelName)
                    || DeviceProfile.isGalaxyJ52017(modelName)
                    || DeviceProfile.isGalaxyJ72018(modelName)
                    || DeviceProfile.isGalaxyJ32018(modelName);
            if (shouldUseLegacyAFTrigger) {
                return "belritra-phase_af-initial_trigger";
            } else {
                return Build.MODEL;
            }
        } else {
            return Build.MODEL;
        }
    }

    /**
     * Reads the debug settings inside a runnable posted to the main thread, so the view and the
     * two fields are updated there together.
     */
    private void prepareDebugImageOverlay(final ScanSettings settings) {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                mDebugImageOn = isDebugImageOn(settings);
                mDebugImageAlpha = getDebugImageAlpha(settings);

                if (mDebugImageOn) {
                    mDebugImageOverlay.setVisibility(View.VISIBLE);
                    mDebugImageOverlay.setAlpha(mDebugImageAlpha);
                } else {
                    mDebugImageOverlay.setVisibility(View.GONE);
                }
            }
        });
    }

    private boolean isDebugImageOn(ScanSettings settings) {
        // Debug images are on only when the identifier key is present and maps to a non-null
        // value.
        return settings.getProperties().containsKey("debug_image_identifier")
                && settings.getProperties().get("debug_image_identifier") != null;
    }

    /**
     * A missing key gives 0.0f; otherwise the value is clamped to 0..1, so 1.5 becomes 1.0 and
     * -0.2 becomes 0.0.
     */
    private float getDebugImageAlpha(ScanSettings settings) {
        final Map<String, Object> properties = settings.getProperties();
        if (!properties.containsKey("debug_image_alpha")) {
            return 0.0f;
        } else {
            // The stored value must be a Float for this cast to succeed.
            final float unchecked = (Float) properties.get("debug_image_alpha");
            return unchecked < 0.0f ? 0.0f : (unchecked > 1.0f ? 1.0f : unchecked);
        }
    }

    /**
     * Apply new scan settings.
     */
    public void applyScanSettings(ScanSettings settings, Runnable callback) {
        // Debug overlay and viewfinder follow the new settings at once, while the engine receives
        // a clone of the settings.
        prepareDebugImageOverlay(settings);
        mOverlay.setViewfinderCenter(settings.getScanningHotSpot());
        mEngine.applyScanSettingsAsync(settings.clone(), callback);
        // The preview receives the caller's object itself rather than the clone.
        mVideoPreview.updateScanSettings(settings);
        // Clearing the flag lets the next completed frame hide the error indicator and show the
        // overlay again.
        mScanStateUpdate.errorState = false;
    }

    /**
     * Pause scanning.
     */
    public void pauseScanning(Runnable callback) {
        // The callback is handed to the engine along with the pause request.
        mEngine.pauseScanningAsync(callback);
    }

    /**
     * Resume scanning.
     */
    public void resumeScanning(Runnable callback) {
        // The callback is handed to the engine along with the resume request.
        mEngine.resumeScanningAsync(callback);
    }

    /**
     * Set on scan listener.
     */
    public void setOnScanListener(OnScanListener listener) {
        // Removes the old listener before storing and adding the new one, so at most one picker
        // scan listener stays registered.
        mEngine.removeOnScanListenerAsync(mOnScanListener);
        mOnScanListener = listener;
        mEngine.addOnScanListenerAsync(listener);
    }

    /**
     * Stop scanning.
     */
    public void stopScanning(Runnable callback) {
        // Cleared first, so a surface destroyed during shutdown does not wait on the camera a
        // second time.
        mRunning = false;
        removeAllListeners();
        mEngine.setScanStateUpdateCallbackAsync(null);
        mOverlay.setScanningActive(false);
        // The caller's callback goes to the engine along with the wait for the camera to close.
        mEngine.blockUntilCameraClosed(callback);
    }

    /**
     * Mirrors addAllListeners, using the listener references stored in the fields.
     */
    private void removeAllListeners() {
        mEngine.removeOnScanListenerAsync(mOnScanListener);
        mEngine.removeExternalProcessingListenerAsync(mProcessFrameListener);
        mEngine.removePropertyChangeListenerAsync(mScanStateListener);
    }

    /**
     * Start scanning.
     */
    public void startScanning(boolean resetScanSession, Runnable callback) {
        // Listeners stored while scanning was stopped are attached again here.
        mRunning = true;
        addAllListeners();
        mEngine.setScanStateUpdateCallbackAsync(mScanStateUpdate);
        mEngine.startScanningAsync(resetScanSession, callback);

        // If the surface already exists it is handed over now; otherwise PreviewCallback.created
        // hands it over once it appears.
        if (mPreviewCallback.isSurfaceCreated()) {
            mEngine.setPreviewSurfaceAsync(mVideoPreview);
        }
        // Rotation is taken from the container's context each time scanning starts.
        mEngine.setPreviewRotationAsync(mContainer.getContext());
    }

    private void addAllListeners() {
        mEngine.addOnScanListenerAsync(mOnScanListener);
        mEngine.addExternalProcessingListenerAsync(mProcessFrameListener);
        mEngine.addPropertyChangeListenerAsync(mScanStateListener);
    }

    /** Switches torch on or off. */
    @Override
    public void switchTorchOn(boolean enabled) {
        mEngine.switchTorchOnAsync(enabled);
    }

    /**
     * Adjust dimensions of subviews to respect the preview's aspect ratio.
     * This method is called on the UIThread.
     */
    private void adjustSubviewDimensions(int previewWidth, int previewHeight) {
        // Runs before the camera has reported a size, while both values are still 0.
        if (previewWidth == 0 || previewHeight == 0) {
            return;
        }

        // On this one model the reported size is swapped before any other step.
        if (Build.MODEL.equals("Glass 2 (OEM)")) {
            // Correct some device specific height/width swappings.
            final int tmp = previewWidth;
            previewWidth = previewHeight;
            previewHeight = tmp;
        }

        // On this model the size is likewise swapped first.
        if (Build.MODEL.equals("S1000")) {
            final int tmp = previewWidth;
            previewWidth = previewHeight;
            previewHeight = tmp;
        }

        int viewWidth = mContainer.getWidth();
        int viewHeight = mContainer.getHeight();

        Point displaySize = SbSystemUtils.getDisplaySize(mContainer.getContext());
        // Orientation comes from the display size, not from the container size.
        final boolean isPortrait = displaySize.y > displaySize.x;

        // Camera sizes are landscape, so in portrait the dimensions are swapped to match the view.
        if (isPortrait) {
            final int tmp = previewWidth;
            previewWidth = previewHeight;
            previewHeight = tmp;
        }

        int scaledPreviewWidth;
        int scaledPreviewHeight;

        float codeWidthScale = (float) viewWidth / previewWidth;
        float codeHeightScale = (float) viewHeight / previewHeight;

        // The scaled dimension is rounded down to a multiple of 8.

        if (codeWidthScale < codeHeightScale) {
            scaledPreviewWidth = previewWidth * viewHeight / previewHeight;
            scaledPreviewWidth -= scaledPreviewWidth % 8;
            scaledPreviewHeight = viewHeight;
        } else {
            scaledPreviewWidth = viewWidth;
            scaledPreviewHeight = previewHeight * viewWidth / previewWidth;
            scaledPreviewHeight -= scaledPreviewHeight % 8;
        }

        // Can be negative: in the 1080x2340 example (1080 - 1312) / 2 = -116, so the preview
        // overhangs both sides equally.
        int horizontalCenteringMargin = (viewWidth - scaledPreviewWidth) / 2;
        int verticalCenteringMargin = (viewHeight - scaledPreviewHeight) / 2;

        // Only a SurfaceView is resized and centred here; other preview views keep their
        // match-parent layout, but the overlay still gets the margins.
        if (mVideoPreview.getView() instanceof SurfaceView) {
            // Size and center the surface view through its layout parameters.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    scaledPreviewWidth, scaledPreviewHeight);
            lp.leftMargin = horizontalCenteringMargin;
            lp.rightMargin = horizontalCenteringMargin;
            lp.topMargin = verticalCenteringMargin;
            lp.bottomMargin = verticalCenteringMargin;
            mVideoPreview.getView().setLayoutParams(lp);
        }

        mOverlay.setPreviewMargins(horizontalCenteringMargin, verticalCenteringMargin);
    }

    /**
     * Returns the scan overlay.
     */
    public ScanOverlay getOverlayView() {
        return mOverlay;
    }

    /**
     * Set process frame callback, passing a raw frame if available.
     */
    public void setProcessFrameListener(ProcessFrameListener listener) {
        // The previous wrapper is removed only if one was set; a null listener leaves the field
        // null.
        if (mProcessFrameListener != null)
            mEngine.removeExternalProcessingListenerAsync(mProcessFrameListener);
        
        mProcessFrameListener = ProcessFrameListenerWrapper.create(listener);
        mEngine.addExternalProcessingListenerAsync(
                mProcessFrameListener);
    }

    /** Converts a point from the landscape coordinate system to the
     * coordinate system of the overlay view. Returns null if the overlay is
     * not a ScanOverlayImpl.
     */
    public Point convertPointToPickerCoordinates(Point point) {
        // Only an overlay that is a ScanOverlayImpl has a landscape-to-view transform; any other
        // overlay yields null.
        ScanOverlay uiView = getOverlayView();
        if (uiView instanceof ScanOverlayImpl) {
            ScanOverlayImpl uiViewInternal = (ScanOverlayImpl) uiView;
            float[] p = new float[] { 0, 0 };
            float[] input = new float[] { point.x, point.y };
            // mapPoints writes into the first array; the result is truncated to int pixels below.
            uiViewInternal.getLandscapeToViewTransform().mapPoints(p, input);
            return new Point((int) p[0], (int) p[1]);
        } else {
            return null;
        }
    }

    /**
     * Sets whether changing the zoom level by pinching the screen is enabled.
     */
    public void setPinchToZoomEnabled(boolean enabled) {
        mOverlay.setPinchToZoomEnabled(enabled);
    }

    /**
     * Set property change listener.
     */
    public void setPropertyChangeListener(PropertyChangeListener listener) {
        // Removes the previous listener.
        mEngine.removePropertyChangeListenerAsync(mScanStateListener);
        mScanStateListener = listener;
        mEngine.addPropertyChangeListenerAsync(mScanStateListener);
    }

    @Override
    public void setTextRecognitionListener(TextRecognitionListener listener) {
        // Removes the previous listener.
        mEngine.removeTextRecognitionListenerAsync(mTextRecognitionListener);
        mTextRecognitionListener = listener;
        mEngine.addTextRecognitionListenerAsync(mTextRecognitionListener);
    }

    public void setAutoFocusOnTapEnabled(boolean enabled) {
        mOverlay.setAutoFocusOnTapEnabled(enabled);
    }

    /**
     * Get the encapsulated engine.
     */
    public EngineThread getEngine() {
        return mEngine;
    }

    /**
     * Return a view representing this object.
     */
    public View getView() {
        return mContainer;
    }

    /**
     * Wrapper for process frame listeners.
     */
    public static class ProcessFrameListenerWrapper implements InternalProcessFrameListener {
        /**
         * Returns null for a null listener, so callers can keep null in the field instead of a
         * wrapper.
         */
        public static ProcessFrameListenerWrapper create(ProcessFrameListener listener) {
            if (listener == null)
                return null;
            return new ProcessFrameListenerWrapper(listener);
        }

        private ProcessFrameListener mWrappedListener;

        private ProcessFrameListenerWrapper(ProcessFrameListener listener) {
            mWrappedListener = listener;
        }

        /**
         * Adapts the internal callback to the public one, passing the legacy byte buffer with the
         * frame's width and height.
         */
        @Override
        public void didProcess(ImageBuffer imageBuffer, ImageMetadata imageMetadata,
                                 ScanSessionImpl session) {
            ImageBuffer.LegacyRepresentation legacyRepresentation =
                    imageBuffer.getLegacyRepresentation();
            // When the buffer has no legacy representation the public listener gets a null buffer
            // but still the real dimensions.
            mWrappedListener.didProcess(
                    legacyRepresentation != null ? legacyRepresentation.buffer : null,
                    imageBuffer.getWidth(), imageBuffer.getHeight(), session);
        }

        ProcessFrameListener getWrappedListener() {
            return mWrappedListener;
        }

        /**
         * Equality and hash code are those of the wrapped listener, so two wrappers around equal
         * listeners compare equal.
         */
        @Override
        public boolean equals(Object other) {
            if (!(other instanceof ProcessFrameListenerWrapper)) return false;
            ProcessFrameListenerWrapper otherWrapper = (ProcessFrameListenerWrapper) other;
            return mWrappedListener.equals(otherWrapper.getWrappedListener());
        }

        @Override
        public int hashCode() {
            return mWrappedListener.hashCode();
        }
    }

    /**
     * Create a parser for the provided data format.
     */
    @Override
    public Parser createParserForFormat(int dataFormat) {
        return mEngine.createParserForFormat(dataFormat);
    }

    @Override
    public BarcodeGenerator createBarcodeGeneratorForSymbology(int symbology) {
        return mEngine.createBarcodeGeneratorForSymbology(symbology);
    }

    /**
     * All access to the set is synchronized on the set itself, so adding and removing cannot
     * interleave with notification.
     */
    @Override
    public void addWarningsListener(WarningsListener listener) {
        synchronized (mWarningsListeners) {
            mWarningsListeners.add(listener);
        }
    }

    @Override
    public void removeWarningsListener(WarningsListener listener) {
        synchronized (mWarningsListeners) {
            mWarningsListeners.remove(listener);
        }
    }

    /**
     * Calls every listener while holding the lock, on the thread that delivered the warnings.
     */
    private void notifyWarningsListeners(Set<Integer> warnings) {
        synchronized (mWarningsListeners) {
            for (WarningsListener w : mWarningsListeners) {
                w.onWarnings(warnings);
            }
        }
    }

    @Override
    public void setLicenseValidationListener(LicenseValidationListener listener) {
        // The old license listener is removed before the new one is stored and added.
        mEngine.removeLicenseValidationListenerAsync(mLicenseValidationListener);
        mLicenseValidationListener = listener;
        mEngine.addLicenseValidationListenerAsync(mLicenseValidationListener);
    }

    /**
     * PreviewCallbacks.
     */
    private static class PreviewCallback implements SbIVideoPreview.Callback {
        /**
         * True from created until destroyed; startScanning reads it to decide whether to hand the
         * surface over itself.
         */
        private boolean mSurfaceCreated = false;
        WeakReference<BarcodePickerInternal> mPicker;

        PreviewCallback(BarcodePickerInternal picker) {
            mPicker = new WeakReference<>(picker);
        }

        public boolean isSurfaceCreated() {
            return mSurfaceCreated;
        }

        @Override
        public void destroyed(SbIVideoPreview videoPreview) {
            BarcodePickerInternal localPicker = mPicker.get();
            if (localPicker == null)
                return;

            // Marked before the engine is told, so a startScanning in between will not pass the
            // dying surface.
            mSurfaceCreated = false;
            // The camera is waited for and the surface detached only while scanning runs.
            if (localPicker.mRunning) {
                // Wait for the camera to close before detaching the preview surface.
                localPicker.mEngine.blockUntilCameraClosed(null);
                localPicker.mEngine.setPreviewSurfaceAsync(null);
            }
        }

        @Override
        public void changed(SbIVideoPreview videoPreview, int width, int height) {
            if (!mSurfaceCreated) {
                // Ignore changes reported before the surface was created.
                return;
            }
            BarcodePickerInternal localPicker = mPicker.get();
            if (localPicker == null)
                return;

            localPicker.mEngine.setPreviewRotationAsync(localPicker.mContainer.getContext());
            // Re-lays out with the stored analysis size, not the surface's width and height, and
            // only after the camera has reported a size.
            if (localPicker.mPreviewWidth > 0 && localPicker.mPreviewHeight > 0) {
                Message msg = localPicker.mUIHandler.obtainMessage(UIHandler.ADJUST_SUBVIEW,
                        localPicker.mPreviewWidth, localPicker.mPreviewHeight, localPicker);
                localPicker.mUIHandler.sendMessage(msg);
            }
        }

        @Override
        public void created(SbIVideoPreview videoPreview, int width, int height) {
            BarcodePickerInternal localPicker = mPicker.get();
            if (localPicker == null)
                return;

            // The surface and rotation go to the engine before the flag is set, so startScanning
            // does not need to pass the surface again.
            localPicker.mEngine.setPreviewSurfaceAsync(localPicker.mVideoPreview);
            localPicker.mEngine.setPreviewRotationAsync(localPicker.mContainer.getContext());
            mSurfaceCreated = true;
        }
    }

    /**
     * Inner, not static, because it writes the picker's preview size and uses its handler.
     */
    private class CameraListener implements SbCameraListener {
        private final SbCameraListener mExternalCameraListener;

        CameraListener(SbCameraListener externalCameraListener) {
            // A null external listener becomes a do-nothing listener, so the forwarding methods
            // below need no null checks.
            mExternalCameraListener = (externalCameraListener == null)
                    ? new SbCameraListener() {
                        @Override
                        public void didInitializeCamera(SbICamera camera,
                                                        SbICamera.CameraFacing facing,
                                                        int currentAnalysisWidth,
                                                        int currentAnalysisHeight) {
                            //no need to do anything
                        }
                        @Override
                        public void didCloseCamera(SbICamera camera) {
                            //no need to do anything
                        }
                        @Override
                        public void didFail(String unrecoverableError) {
                            //no need to do anything
                        }
                    }
                    : externalCameraListener;
        }

        @Override
        public void didInitializeCamera(SbICamera camera, SbICamera.CameraFacing facing,
                                        int currentAnalysisWidth, int currentAnalysisHeight) {
            // The size is stored for later re-layouts in changed and onOrientationChange, and a
            // layout pass is posted before the external listener hears about the camera.
            mPreviewWidth = currentAnalysisWidth;
            mPreviewHeight = currentAnalysisHeight;
            Message msg = mUIHandler.obtainMessage(UIHandler.ADJUST_SUBVIEW, currentAnalysisWidth,
                    currentAnalysisHeight, BarcodePickerInternal.this);
            mUIHandler.sendMessage(msg);
            mExternalCameraListener.didInitializeCamera(camera, facing, currentAnalysisWidth,
                    currentAnalysisHeight);
        }

        @Override
        public void didCloseCamera(SbICamera camera) {
            mExternalCameraListener.didCloseCamera(camera);
        }

        @Override
        public void didFail(String unrecoverableError) {
            mExternalCameraListener.didFail(unrecoverableError);
        }
    }

    /**
     * ScanStateUpdate Callback.
     */
    private static class ScanStateUpdate implements ScanStateUpdateCallback {

        private WeakReference<BarcodePickerInternal> mPicker;
        /**
         * Set to true by the first onError or onNoCameraAccess, and back to false only by
         * applyScanSettings.
         */
        private boolean errorState = false;

        ScanStateUpdate(BarcodePickerInternal picker) {
            super();
            mPicker = new WeakReference<>(picker);
        }

        public void onFrameCompleted(ScanSession scanSession) {
            final BarcodePickerInternal picker = mPicker.get();
            if (picker == null) {
                return;
            }
            // While no error is flagged, each frame posts a request to show the overlay and hide
            // the error indicator; once an error is flagged, frames leave the indicator showing.
            if (!errorState) {
                picker.mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        picker.mErrorIndicator.setVisibility(View.INVISIBLE);
                        picker.mOverlay.setVisibility(View.VISIBLE);
                    }
                });
                errorState = false;
            }
            // Runs on the calling thread, not the main thread, and requires the session to be a
            // ScanSessionImpl.
            picker.mOverlay.frameCompleted((ScanSessionImpl) scanSession);
        }

        @Override
        public void onDebugImageAvailable(final DebugImage debugImage) {
            final BarcodePickerInternal picker = mPicker.get();
            if (picker == null)
                return;
            picker.mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked when the runnable runs, so images that arrive after debug output is
                    // turned off are dropped.
                    if (picker.mDebugImageOn) {
                        setDebugImage(picker, debugImage);
                    }
                }
            });
        }

        /**
         * Stretches the bitmap to the container and moves it by the image offset, scaled to view
         * pixels and adjusted for display rotation. For example, a 540x960 bitmap in a 1080x1920
         * container gives scale 2 on both axes, so an offset of (10, 20) becomes (20, 40), or
         * (-20, -40) at a rotation of 180.
         */
        private void setDebugImage(final BarcodePickerInternal picker,
                                   final DebugImage debugImage) {
            picker.mDebugImageOverlay.setImageBitmap(debugImage.getBitmap());
            picker.mDebugImageOverlay.setScaleType(ImageView.ScaleType.MATRIX);

            Context debugImageContext = picker.mDebugImageOverlay.getContext();

            final float scaleX =
                    (float) picker.mContainer.getWidth() / (float) debugImage.getBitmap().getWidth();
            final float scaleY = (float) picker.mContainer.getHeight()
                    / (float) debugImage.getBitmap().getHeight();

            int offsetX = (int) (debugImage.getOffset().x * scaleX);
            int offsetY = (int) (debugImage.getOffset().y * scaleY);

            // Display rotation in degrees.
            final int rotation = SbSystemUtils.getDisplayRotation(debugImageContext);
            // Rotations of 0, 90, 180 and 270 adjust the signs and the axes; any other value drops
            // the offset to (0, 0).
            switch (rotation) {
                case 270:
                    offsetX = -offsetX;
                    // noinspection SuspiciousNameCombination
                    int tmp = offsetX;
                    // noinspection SuspiciousNameCombination
                    offsetX = offsetY;
                    offsetY = tmp;
                    break;
                case 180:
                    offsetX = -offsetX;
                    offsetY = -offsetY;
                    break;
                case 90:
                    offsetY = -offsetY;
                    // noinspection SuspiciousNameCombination
                    int tmp2 = offsetX;
                    // noinspection SuspiciousNameCombination
                    offsetX = offsetY;
                    offsetY = tmp2;
                    break;
                case 0:
                    break;
                default:
                    offsetX = 0;
                    offsetY = 0;
                    break;
            }

            Matrix m = new Matrix();
            m.postScale(scaleX, scaleY);
            // The translation is applied after the scale, so the offsets are in view pixels and
            // are not scaled again.
            m.postTranslate(offsetX, offsetY);

            picker.mDebugImageOverlay.setImageMatrix(m);
        }

        @Override
        public void onError(final ContextStatusException exception) {
            final BarcodePickerInternal picker = mPicker.get();
            if (picker == null) {
                return;
            }
            picker.mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Only the first error swaps the overlay for the indicator; the message text
                    // is updated on every error.
                    if (!errorState) {
                        picker.mOverlay.setVisibility(View.INVISIBLE);
                        picker.mErrorIndicator.setVisibility(View.VISIBLE);
                        errorState = true;
                    }
                    picker.mErrorIndicator.setText(exception);
                }
            });
        }

        @Override
        public void onScanStateChanged(int state) {
            BarcodePickerInternal picker = mPicker.get();
            if (picker == null) {
                return;
            }
            // Pausing, starting paused and stopping deactivate the overlay; starting and resuming
            // activate it. Any other state leaves it unchanged.
            switch (state) {
                case EngineThread.PAUSE:
                case EngineThread.START_PAUSED:
                case EngineThread.STOP:
                    picker.mOverlay.setScanningActive(false);
                    break;
                case EngineThread.START:
                case EngineThread.RESUME:
                    picker.mOverlay.setScanningActive(true);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onOrientationChange() {
            BarcodePickerInternal picker = mPicker.get();
            if (picker == null) {
                return;
            }
            // Uses the stored analysis size; if the camera has not reported one yet, the layout
            // pass does nothing.
            Message msg = new Message();
            msg.what = UIHandler.ADJUST_SUBVIEW;
            msg.obj = picker;
            msg.arg1 = picker.mPreviewWidth;
            msg.arg2 = picker.mPreviewHeight;
            picker.mUIHandler.sendMessage(msg);
        }

        @Override
        public void onNoCameraAccess() {
            final BarcodePickerInternal picker = mPicker.get();
            if (picker == null) {
                return;
            }
            picker.mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Same swap as in onError, but the text is the overlay's missing-permission
                    // message.
                    if (!errorState) {
                        picker.mOverlay.setVisibility(View.INVISIBLE);
                        picker.mErrorIndicator.setVisibility(View.VISIBLE);
                        errorState = true;
                    }
                    picker.mErrorIndicator.setText(picker.mOverlay.getMissingCameraPermissionInfoText());
                }
            });
        }

        @Override
        public void updateScanSettings(ScanSettings settings) {
            BarcodePickerInternal picker = mPicker.get();
            if (picker == null) {
                return;
            }
            // Forwarded to the overlay directly, without posting to the main thread.
            picker.mOverlay.updateScanSettings(settings);
        }

        @Override
        public void onWarnings(Set<Integer> warnings) {
            BarcodePickerInternal picker = mPicker.get();
            if (picker == null) {
                return;
            }
            // Warning listeners are called on this callback's thread, not on the main thread.
            picker.notifyWarningsListeners(warnings);
        }
    }

    /**
     * Main-thread handler for subview adjustments.
     */
    private static class UIHandler extends Handler {

        /**
         * The only message code; handleMessage ignores any other value of what.
         */
        static final int ADJUST_SUBVIEW = 0;

        public UIHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message message) {
            // The message must carry the picker in obj and the analysis width and height in arg1
            // and arg2.
            if (message.what == ADJUST_SUBVIEW) {
                ((BarcodePickerInternal) (message.obj))
                        .adjustSubviewDimensions(message.arg1, message.arg2);
            }
        }
    };
}
