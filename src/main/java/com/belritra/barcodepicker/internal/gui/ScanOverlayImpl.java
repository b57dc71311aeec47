package com.belritra.barcodepicker.internal.gui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.belritra.barcodepicker.ScanSettings;
import com.belritra.barcodepicker.internal.EngineThread;
import com.belritra.barcodepicker.internal.ScanOverlayInternal;
import com.belritra.barcodepicker.internal.ScanSessionImpl;
import com.belritra.barcodepicker.internal.gui.indicator.BarcodeIndicator;
import com.belritra.barcodepicker.internal.gui.indicator.TrackedBarcodeIndicatorCoordinator;
import com.belritra.barcodepicker.internal.gui.view.CameraButton;
import com.belritra.barcodepicker.internal.gui.view.OCRButton;
import com.belritra.barcodepicker.internal.gui.view.TorchButton;
import com.belritra.barcodepicker.internal.gui.viewfinder.LaserLine;
import com.belritra.barcodepicker.internal.gui.viewfinder.ViewFinder;
import com.belritra.barcodepicker.internal.gui.viewfinder.ViewFinderBase;
import com.belritra.base.camera.SbICamera;
import com.belritra.base.camera.profiles.DeviceProfile;
import com.belritra.base.geometry.SbRectangle;
import com.belritra.recognition.Barcode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The default overlay: viewfinder or laser line with the logo, torch, camera and text recognition
 * buttons, an outline of the last recognized code, tracked-code outlines in the MatrixScan style,
 * scan sound and vibration, pinch to zoom and tap to focus. Code locations arrive in landscape
 * frame coordinates and are drawn through {@link #getLandscapeToViewTransform()}.
 */
public class ScanOverlayImpl extends ScanOverlayInternal {

    /**
     * Colour states of the viewfinder: DEFAULT while searching, RECOGNIZED right after a code was
     * decoded.
     */
    public enum HighlightingState {
        DEFAULT,
        RECOGNIZED
    }

    /**
     * How long the outline of a recognized code and the decoded viewfinder colour stay, in ms.
     */
    private static final long INDICATOR_DURATION_MS = 500;

    private final EngineThread mEngine;
    private final boolean mIsLegacy;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private ViewFinderBase mViewfinder;
    private int mGuiStyle = GUI_STYLE_DEFAULT;
    private boolean mDrawViewfinder = true;
    private boolean mShouldDrawLogo = true;
    /** The hot spot and the viewfinder sizes, as fractions of the view. */
    private final PointF mHotSpot = new PointF(0.5f, 0.5f);
    private float mPortraitWidth;
    private float mPortraitHeight;
    private float mLandscapeWidth;
    private float mLandscapeHeight;

    private final TorchButton mTorchButton;
    private final CameraButton mCameraButton;
    private final OCRButton mOCRButton;
    private final ScanFeedback mScanFeedback;
    /** Outline of the last recognized (or, in the locations-only style, localized) code. */
    protected final BarcodeIndicator mCodeIndicator;
    private final TrackedBarcodeIndicatorCoordinator mTrackingIndicator;

    /**
     * Maps landscape frame coordinates into this view. It is rebuilt on the engine thread and read
     * on the main thread, always under its own lock.
     */
    protected final Matrix mLandscapeToViewTransform = new Matrix();
    private int mFrameWidth = 0;
    private int mFrameHeight = 0;
    private int mSensorToScreenAngle = 90;
    private boolean mMirrored = false;
    private int mHorizontalMargin = 0;
    private int mVerticalMargin = 0;

    private String mMissingCameraPermissionInfoText =
            "The app has no access to the camera. Please allow it in the settings.";
    private boolean mScanningActive = false;

    private boolean mPinchToZoomEnabled = false;
    private boolean mAutoFocusOnTapEnabled = true;
    private final ScaleGestureDetector mScaleDetector;
    private float mZoomAtScaleBegin = 0.0f;
    private float mScaleSinceBegin = 1.0f;
    /** Set by a pinch, so the finger lifted at its end does not also focus. */
    private boolean mPinchedSinceDown = false;

    private final Runnable mHideCodeIndicator = new Runnable() {
        @Override
        public void run() {
            mCodeIndicator.setVisible(false);
            mViewfinder.setActive(false);
            invalidate();
        }
    };

    /**
     * @param context       The view context.
     * @param engine        The engine this overlay drives.
     * @param deviceProfile Tells which cameras exist and whether the device is a tablet.
     * @param isLegacy      Whether the rotated legacy layout is used.
     * @param settings      The initial settings: hot spot, recognition mode and camera facing.
     */
    public ScanOverlayImpl(Context context, EngineThread engine, DeviceProfile deviceProfile,
                           boolean isLegacy, ScanSettings settings) {
        super(context);
        mEngine = engine;
        mIsLegacy = isLegacy;
        setWillNotDraw(false);

        mViewfinder = new ViewFinder(context, isLegacy, mGuiStyle);
        // The sizes come from the viewfinder's default rects, which are centred on (0.5, 0.5).
        mPortraitWidth = mViewfinder.getPortraitRect().width();
        mPortraitHeight = mViewfinder.getPortraitRect().height();
        mLandscapeWidth = mViewfinder.getLandscapeRect().width();
        mLandscapeHeight = mViewfinder.getLandscapeRect().height();
        mHotSpot.set(settings.getScanningHotSpot());
        updateViewfinderRects();

        mScanFeedback = new ScanFeedback(context);
        mCodeIndicator = new BarcodeIndicator(context);
        mCodeIndicator.setVisible(false);
        mTrackingIndicator = new TrackedBarcodeIndicatorCoordinator(context, this, false);

        mTorchButton = new TorchButton(context, isLegacy);
        // Hidden until a frame reports that the camera has a torch.
        mTorchButton.setTorchAvailability(SbICamera.NO_TORCH);
        mTorchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean switchOn = mEngine.getTorchState() != SbICamera.TORCH_ON;
                mEngine.switchTorchOnAsync(switchOn);
                if (switchOn) {
                    mTorchButton.switchOn();
                } else {
                    mTorchButton.switchOff();
                }
            }
        });
        addView(mTorchButton);

        mCameraButton = new CameraButton(context, isLegacy, deviceProfile.isTablet(),
                deviceProfile.hasFrontCamera() && deviceProfile.hasBackCamera());
        mCameraButton.setCameraFacingDirection(settings.getCameraFacingPreference());
        mCameraButton.setVisibilityIfAvailable(CAMERA_SWITCH_NEVER);
        mCameraButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int direction = mCameraButton.mCameraFacingDirection == ScanSettings.CAMERA_FACING_BACK
                        ? ScanSettings.CAMERA_FACING_FRONT : ScanSettings.CAMERA_FACING_BACK;
                // The engine refuses a direction the device has no camera for.
                if (mEngine.setCameraFacingDirectionAsync(direction)) {
                    mCameraButton.setCameraFacingDirection(direction);
                }
            }
        });
        addView(mCameraButton);

        mOCRButton = new OCRButton(context, isLegacy);
        updateOCRButton(settings.getRecognitionMode());
        mOCRButton.setVisibility(GONE);
        mOCRButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int mode = mEngine.getRecognitionMode() == ScanSettings.RECOGNITION_MODE_TEXT
                        ? ScanSettings.RECOGNITION_MODE_CODE
                        : ScanSettings.RECOGNITION_MODE_TEXT;
                mEngine.setRecognitionModeAsync(mode);
                updateOCRButton(mode);
            }
        });
        addView(mOCRButton);

        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener(), mMainHandler);
    }

    /**
     * The values of one completed frame, taken on the engine thread for the main thread.
     */
    protected static class FrameCompletedContainer {
        List<Barcode> recognizedCodes;
        List<Barcode> localizedCodes;
        boolean didSeeNewTrack;
        int torchState;
        boolean canHideLogo;
    }

    @Override
    public void frameCompleted(ScanSessionImpl session) {
        final FrameCompletedContainer container = new FrameCompletedContainer();
        // Codes rejected in the scan listeners get neither sound nor outline.
        container.recognizedCodes = session.getAllNonRejectedCodesAndClearRejectionStatus();
        container.localizedCodes = new ArrayList<>(session.getNewlyLocalizedCodes());
        container.didSeeNewTrack = session.isTrackingEnabled() && session.didSeeNewTrack();
        container.torchState = mEngine.getTorchState();
        // Null (no recognition context yet) keeps the logo, as does false.
        container.canHideLogo = Boolean.TRUE.equals(mEngine.canHideLogo());

        synchronized (mLandscapeToViewTransform) {
            mFrameWidth = session.getPreviewWidth();
            mFrameHeight = session.getPreviewHeight();
            mSensorToScreenAngle = session.getSensorToScreenAngle();
            mMirrored = mEngine.getCameraFacingDirection() == ScanSettings.CAMERA_FACING_FRONT;
            updateLandscapeToViewTransform();
        }

        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // With tracking, each new track gets the feedback; otherwise each recognized code.
                if (container.didSeeNewTrack) {
                    mScanFeedback.handleNewTrack();
                } else if (!container.recognizedCodes.isEmpty()) {
                    mScanFeedback.handleSuccessfulScan();
                }
                mShouldDrawLogo = !container.canHideLogo;
                mViewfinder.setShouldDrawLogo(mShouldDrawLogo);
                mTorchButton.setTorchAvailability(container.torchState);
                updateIndicator(container);
                invalidate();
            }
        });
    }

    /**
     * Outlines the first code of the frame for a moment and shows the viewfinder in its decoded
     * colour meanwhile. Runs on the main thread.
     */
    protected void updateIndicator(FrameCompletedContainer container) {
        List<Barcode> codes = mGuiStyle == GUI_STYLE_LOCATIONS_ONLY
                ? container.localizedCodes : container.recognizedCodes;
        if (codes.isEmpty() || !showsCodeIndicator()) {
            return;
        }
        mCodeIndicator.setLocation(codes.get(0).getLocation());
        mCodeIndicator.setVisible(true);
        mViewfinder.setActive(true);
        mMainHandler.removeCallbacks(mHideCodeIndicator);
        mMainHandler.postDelayed(mHideCodeIndicator, INDICATOR_DURATION_MS);
    }

    private boolean showsCodeIndicator() {
        return mGuiStyle == GUI_STYLE_DEFAULT || mGuiStyle == GUI_STYLE_LASER
                || mGuiStyle == GUI_STYLE_LOCATIONS_ONLY;
    }

    /**
     * Rotates the frame by the sensor angle into the screen's orientation, scales it onto the
     * preview area (the view less the margins) and mirrors it for the front camera. Called with
     * the matrix's lock held.
     */
    private void updateLandscapeToViewTransform() {
        mLandscapeToViewTransform.reset();
        if (mFrameWidth <= 0 || mFrameHeight <= 0) {
            return;
        }

        boolean swapped = mSensorToScreenAngle % 180 != 0;
        int rotatedWidth = swapped ? mFrameHeight : mFrameWidth;
        int rotatedHeight = swapped ? mFrameWidth : mFrameHeight;

        // Rotating about the origin leaves the frame in a negative quadrant; the translation moves
        // it back, e.g. at 90 degrees (x, y) becomes (height - y, x).
        mLandscapeToViewTransform.postRotate(mSensorToScreenAngle);
        if (mSensorToScreenAngle == 90) {
            mLandscapeToViewTransform.postTranslate(mFrameHeight, 0);
        } else if (mSensorToScreenAngle == 180) {
            mLandscapeToViewTransform.postTranslate(mFrameWidth, mFrameHeight);
        } else if (mSensorToScreenAngle == 270) {
            mLandscapeToViewTransform.postTranslate(0, mFrameWidth);
        }

        float previewWidth = getWidth() - 2 * mHorizontalMargin;
        float previewHeight = getHeight() - 2 * mVerticalMargin;
        mLandscapeToViewTransform.postScale(previewWidth / rotatedWidth,
                previewHeight / rotatedHeight);
        mLandscapeToViewTransform.postTranslate(mHorizontalMargin, mVerticalMargin);

        if (mMirrored) {
            mLandscapeToViewTransform.postScale(-1.0f, 1.0f, getWidth() / 2.0f, 0.0f);
        }
    }

    /**
     * Returns a copy of the transform from landscape frame coordinates into this view.
     */
    public Matrix getLandscapeToViewTransform() {
        synchronized (mLandscapeToViewTransform) {
            return new Matrix(mLandscapeToViewTransform);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewfinder.onSizeChanged(w, h);
        synchronized (mLandscapeToViewTransform) {
            updateLandscapeToViewTransform();
        }
        // Placing the buttons changes their layout params, which is left until after this layout
        // pass.
        post(new Runnable() {
            @Override
            public void run() {
                adjustButtonPlacement();
            }
        });
    }

    private void adjustButtonPlacement() {
        mTorchButton.adjustPlacement(getWidth(), getHeight());
        mCameraButton.adjustPlacement(getWidth(), getHeight());
        mOCRButton.adjustPlacement(getWidth(), getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mViewfinder.draw(canvas);

        canvas.save();
        synchronized (mLandscapeToViewTransform) {
            canvas.concat(mLandscapeToViewTransform);
        }
        mCodeIndicator.draw(canvas);
        mTrackingIndicator.draw(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mPinchedSinceDown = false;
        }
        if (mPinchToZoomEnabled) {
            mScaleDetector.onTouchEvent(event);
        }
        // A tap focuses on its point, given as fractions of the view like the hot spot.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && mAutoFocusOnTapEnabled
                && !mPinchedSinceDown && getWidth() > 0 && getHeight() > 0) {
            mEngine.autoFocusAtPointAsync(
                    new PointF(event.getX() / getWidth(), event.getY() / getHeight()));
        }
        return mPinchToZoomEnabled || mAutoFocusOnTapEnabled;
    }

    /**
     * Zooms by the pinch: spreading the fingers to twice their distance adds 1 to the relative
     * zoom. The zoom stays within 0 and 1.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            mPinchedSinceDown = true;
            mZoomAtScaleBegin = mEngine.getCurrentZoomFactor();
            mScaleSinceBegin = 1.0f;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            mScaleSinceBegin *= detector.getScaleFactor();
            float zoom = mZoomAtScaleBegin + (mScaleSinceBegin - 1.0f);
            mEngine.setRelativeZoomAsync(Math.max(0.0f, Math.min(1.0f, zoom)));
            return true;
        }
    }

    @Override
    public void setViewfinderCenter(final PointF hotSpot) {
        mHotSpot.set(hotSpot);
        updateViewfinderRects();
        invalidate();

        // Run on the engine thread, after the engine has been initialized with its settings.
        final PointF engineHotSpot = new PointF(hotSpot.x, hotSpot.y);
        new Handler(mEngine.getLooper()).post(new Runnable() {
            @Override
            public void run() {
                mEngine.setHotSpot(engineHotSpot);
            }
        });
    }

    /**
     * Centres both viewfinder rects on the hot spot with their current sizes.
     */
    private void updateViewfinderRects() {
        mViewfinder.setPortraitRect(rectAroundHotSpot(mPortraitWidth, mPortraitHeight));
        mViewfinder.setLandscapeRect(rectAroundHotSpot(mLandscapeWidth, mLandscapeHeight));
    }

    private RectF rectAroundHotSpot(float width, float height) {
        return new RectF(mHotSpot.x - width / 2, mHotSpot.y - height / 2,
                mHotSpot.x + width / 2, mHotSpot.y + height / 2);
    }

    @Override
    public void setScanningActive(final boolean active) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mScanningActive = active;
                mTrackingIndicator.setActive(active && mGuiStyle == GUI_STYLE_MATRIX_SCAN);
                if (!active) {
                    mMainHandler.removeCallbacks(mHideCodeIndicator);
                    mHideCodeIndicator.run();
                }
                invalidate();
            }
        });
    }

    @Override
    public void setPreviewMargins(int horizontalMargin, int verticalMargin) {
        synchronized (mLandscapeToViewTransform) {
            mHorizontalMargin = horizontalMargin;
            mVerticalMargin = verticalMargin;
            updateLandscapeToViewTransform();
        }
        invalidate();
    }

    @Override
    public void setPinchToZoomEnabled(boolean enabled) {
        mPinchToZoomEnabled = enabled;
    }

    @Override
    public void setAutoFocusOnTapEnabled(boolean enabled) {
        mAutoFocusOnTapEnabled = enabled;
    }

    @Override
    public String getMissingCameraPermissionInfoText() {
        return mMissingCameraPermissionInfoText;
    }

    @Override
    public void updateScanSettings(ScanSettings settings) {
        final int recognitionMode = settings.getRecognitionMode();
        final int cameraFacing = settings.getCameraFacingPreference();
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                updateOCRButton(recognitionMode);
                mCameraButton.setCameraFacingDirection(cameraFacing);
            }
        });
    }

    private void updateOCRButton(int recognitionMode) {
        if (recognitionMode == ScanSettings.RECOGNITION_MODE_TEXT) {
            mOCRButton.switchOn();
        } else {
            mOCRButton.switchOff();
        }
    }

    /**
     * Plays the failure sound and vibration, as the Scan Case does after an attempt without code.
     */
    public void handleFailure() {
        mScanFeedback.handleFailedScan();
    }

    /**
     * Sets the sound played by {@link #handleFailure()}.
     *
     * @param resourceId The raw sound resource id.
     */
    public void setFailedScanSoundResource(int resourceId) {
        mScanFeedback.setFailedScanSoundResource(getContext(), resourceId);
    }

    /**
     * Shows the viewfinder or laser line of the current style, or hides it.
     *
     * @param enabled true to draw it.
     */
    @Override
    public void drawViewfinder(boolean enabled) {
        mDrawViewfinder = enabled;
        applyViewfinderIndicatorFlag();
        invalidate();
    }

    private void applyViewfinderIndicatorFlag() {
        mViewfinder.setShouldDrawIndicator(mDrawViewfinder
                && (mGuiStyle == GUI_STYLE_DEFAULT || mGuiStyle == GUI_STYLE_LASER));
    }

    @Override
    public void setTorchEnabled(boolean value) {
        mTorchButton.setVisibleIfTorchAvailable(value);
    }

    @Override
    public void setBeepEnabled(boolean value) {
        mScanFeedback.setBeepEnabled(value);
    }

    @Override
    public void setVibrateEnabled(boolean value) {
        mScanFeedback.setVibrateEnabled(value);
    }

    @Override
    public void setViewfinderColor(float r, float g, float b) {
        mViewfinder.setColors(Collections.singletonMap(HighlightingState.DEFAULT, colorOf(r, g, b)));
        invalidate();
    }

    @Override
    public void setViewfinderDecodedColor(float r, float g, float b) {
        int color = colorOf(r, g, b);
        mViewfinder.setColors(Collections.singletonMap(HighlightingState.RECOGNIZED, color));
        mCodeIndicator.setColor(color);
        invalidate();
    }

    /**
     * Components from 0 to 1, e.g. (1, 0.5, 0) gives rgb(255, 127, 0).
     */
    private static int colorOf(float r, float g, float b) {
        return Color.rgb((int) (r * 255), (int) (g * 255), (int) (b * 255));
    }

    @Override
    public void setViewfinderPortraitDimension(float width, float height) {
        mPortraitWidth = width;
        mPortraitHeight = height;
        updateViewfinderRects();
        invalidate();
    }

    @Override
    public void setViewfinderLandscapeDimension(float width, float height) {
        mLandscapeWidth = width;
        mLandscapeHeight = height;
        updateViewfinderRects();
        invalidate();
    }

    @Override
    public void setViewfinderDimension(float portraitWidth, float portraitHeight,
                                       float landscapeWidth, float landscapeHeight) {
        mPortraitWidth = portraitWidth;
        mPortraitHeight = portraitHeight;
        setViewfinderLandscapeDimension(landscapeWidth, landscapeHeight);
    }

    /**
     * The laser style draws a line, the default style a rect; the other styles draw neither. Only
     * the MatrixScan style outlines tracked codes.
     */
    @Override
    public void setGuiStyle(int style) {
        mGuiStyle = style;
        // The new viewfinder takes the colours, rects and active flag of the old one.
        mViewfinder = style == GUI_STYLE_LASER
                ? new LaserLine(getContext(), mIsLegacy, mViewfinder, style)
                : new ViewFinder(getContext(), mIsLegacy, mViewfinder, style);
        mViewfinder.onSizeChanged(getWidth(), getHeight());
        mViewfinder.setShouldDrawLogo(mShouldDrawLogo);
        applyViewfinderIndicatorFlag();

        boolean matrixScan = style == GUI_STYLE_MATRIX_SCAN;
        if (matrixScan) {
            mEngine.addProcessingListenerAsync(mTrackingIndicator);
        } else {
            mEngine.removeProcessingListenerAsync(mTrackingIndicator);
        }
        mTrackingIndicator.setActive(matrixScan && mScanningActive);
        invalidate();
    }

    @Override
    public void setMissingCameraPermissionInfoText(String text) {
        mMissingCameraPermissionInfoText = text;
    }

    /**
     * This overlay has no properties of its own; every key is logged and ignored.
     */
    @Override
    public void setProperty(String key, Object value) {
        Log.w("BelritraSDK", "Unknown overlay property '" + key + "' ignored");
    }

    @Override
    public void setTorchOnImage(Bitmap image) {
        setTorchOnImage(image, image);
    }

    @Override
    public void setTorchOnImage(Bitmap defaultImage, Bitmap pressedImage) {
        mTorchButton.setBitmapForState(TorchButton.STATE_ON, defaultImage);
        mTorchButton.setBitmapForState(TorchButton.STATE_ON_PRESSED, pressedImage);
    }

    @Override
    public void setTorchOnContentDescription(String description) {
        mTorchButton.setContentDescriptionWhenOn(description);
    }

    @Override
    public void setTorchOffImage(Bitmap image) {
        setTorchOffImage(image, image);
    }

    @Override
    public void setTorchOffImage(Bitmap defaultImage, Bitmap pressedImage) {
        mTorchButton.setBitmapForState(TorchButton.STATE_OFF, defaultImage);
        mTorchButton.setBitmapForState(TorchButton.STATE_OFF_PRESSED, pressedImage);
    }

    @Override
    public void setTorchOffContentDescription(String description) {
        mTorchButton.setContentDescriptionWhenOff(description);
    }

    @Override
    public void setTorchButtonMarginsAndSize(int horizontal, int vertical, int width, int height) {
        mTorchButton.setRect(new SbRectangle(horizontal, vertical, width, height));
        mTorchButton.adjustPlacement(getWidth(), getHeight());
    }

    @Override
    public void setMatrixScanHighlightingColor(int state, int color) {
        // The MATRIX_SCAN_HIGHLIGHTING_STATE_ values are the indicator's states 0, 1 and 2.
        Map<Integer, Integer> colors = new HashMap<>();
        colors.put(state, color);
        mTrackingIndicator.setColors(colors);
        invalidate();
    }

    @Override
    public void setCameraSwitchVisibility(int showButton) {
        mCameraButton.setVisibilityIfAvailable(showButton);
    }

    @Override
    public void setCameraSwitchImage(Bitmap defaultState, Bitmap pressedState) {
        mCameraButton.setBitmapForState(CameraButton.STATE_NORMAL, defaultState);
        mCameraButton.setBitmapForState(CameraButton.STATE_PRESSED, pressedState);
    }

    @Override
    public void setCameraSwitchButtonMarginsAndSize(int horizontal, int vertical, int width,
                                                    int height) {
        mCameraButton.setRect(new SbRectangle(horizontal, vertical, width, height));
        mCameraButton.adjustPlacement(getWidth(), getHeight());
    }

    @Override
    public void setCameraSwitchFrontContentDescription(String guiText) {
        mCameraButton.setContentDescriptionWhenFront(guiText);
    }

    @Override
    public void setCameraSwitchBackContentDescription(String guiText) {
        mCameraButton.setContentDescriptionWhenBack(guiText);
    }

    @Override
    public void setScanSoundResource(int soundResourceId) {
        mScanFeedback.setScanSoundResource(getContext(), soundResourceId);
    }

    @Override
    public void setTextRecognitionSwitchVisible(boolean visible) {
        mOCRButton.setVisibility(visible ? VISIBLE : GONE);
    }
}
