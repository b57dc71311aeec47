/*
 * Runs barcode and text recognition on one Android HandlerThread that owns the camera, the native
 * recognition context and the scan session. The public ...Async methods only post messages, and
 * EngineHandler.handleMessage runs them one at a time on this thread in the order they were sent.
 * Camera buffers arrive through CameraPreviewCallback and become PROCESS_FRAME messages.
 * processFrame sends each frame to the barcode engine or to the text scanner, whose result comes
 * back as PROCESSING_DONE. finishedProcessingFrame then drives focus, informs the text, scan and
 * processing listeners and releases the buffer. Settings changes only set a modified flag, and the
 * flag is pushed to the barcode scanner before the next frame. initializeAsync has to be handled
 * before most other messages, because it creates the camera, the recognition context and the
 * session that they dereference.
 */
package com.belritra.barcodepicker.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.location.Location;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.belritra.barcodepicker.LicenseValidationListener;
import com.belritra.barcodepicker.ListenerList;
import com.belritra.barcodepicker.OnScanListener;
import com.belritra.barcodepicker.PropertyChangeListener;
import com.belritra.barcodepicker.ScanAreaSettings;
import com.belritra.barcodepicker.ScanSettings;
import com.belritra.barcodepicker.internal.location.LocationHub;
import com.belritra.barcodepicker.internal.ocr.TextScanner;
import com.belritra.barcodepicker.ocr.TextRecognitionListener;
import com.belritra.base.camera.SbCameraListener;
import com.belritra.base.camera.SbFocusEvent;
import com.belritra.base.camera.SbICamera;
import com.belritra.base.camera.SbIVideoPreview;
import com.belritra.base.camera.SbPreviewCallback;
import com.belritra.base.camera.capturedImage.ImageBuffer;
import com.belritra.base.camera.capturedImage.ImageMetadata;
import com.belritra.base.camera.profiles.DeviceProfile;
import com.belritra.base.system.SbSystemUtils;
import com.belritra.generator.BarcodeGenerator;
import com.belritra.parser.Parser;
import com.belritra.recognition.BarcodeScanner;
import com.belritra.recognition.BarcodeScannerSettings;
import com.belritra.recognition.ContextStatusException;
import com.belritra.recognition.Native;
import com.belritra.recognition.ObjectTracker;
import com.belritra.recognition.RecognitionContext;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CyclicBarrier;

public class EngineThread extends HandlerThread {

    /**
     * The state constants travel as arg1 of a CHANGE_SCAN_STATE message and are also passed
     * unchanged to ScanStateUpdateCallback.onScanStateChanged, so their values must stay distinct
     * from each other.
     */
    public static final int START = 1; // change scan state to start
    public static final int START_PAUSED = 2; // change scan state to start paused
    public static final int PAUSE = 0; // change scan state to pause
    public static final int RESUME = 4; // change scan state to resume
    public static final int STOP = 3; // change scan state to stop

    /**
     * Handler bound to this thread's looper. It is created in the constructor, so every public
     * method can post to it right after getInstance returns.
     */
    private Handler mHandler = null;
    private SbICamera mCamera = null; // the camera system to retrieve the image data from the
    // camera line
    private RecognitionContext mRecognitionContext = null;

    private BarcodeScanner mBarcodeScanner = null;
    /**
     * Dirty flag meaning the BarcodeScannerSettings inside mScanSettings have changed since they
     * were last handed to mBarcodeScanner. applySettingsToEngineIfNeeded clears it when it applies
     * them, which happens at the end of setScanSettings and before every frame.
     */
    private boolean mScannerSettingsModified = false;

    /**
     * Replaced by each setupFocus call. processFrame and the camera initialization callback ask it
     * for the next focus event. It is null until setupFocus first runs, which setWorkingRange and
     * focusAtPoint check for.
     */
    private FocusStateMachine mFocusStateMachine = null;

    private SbIVideoPreview mPreview = null; // the view into which the camera's image is written
    private CameraPreviewCallback mPreviewCallback = new CameraPreviewCallback();
    private CameraEventListener mCameraEventListener = new CameraEventListener();
    /**
     * True only while frames should be recognized. The preview callback releases buffers at once
     * while it is false, and START_PAUSED leaves it false while the camera still runs.
     */
    private boolean mProcessFrames = false;
    /**
     * Set from the hidden "sendFramesToEngineAndLocation" property. When false, frames skip
     * location updates and recognition but still go through finishedProcessingFrame, so the
     * processing listeners keep receiving them.
     */
    private boolean mSendToEngineAndLocation = true;
    private ScanStateUpdateCallback mScanStateUpdateCallback = null;
    private ListenerList<OnScanListener> mOnScanListeners = new ListenerList<OnScanListener>();
    private ListenerList<InternalProcessFrameListener> mExternalProcessingListeners = new ListenerList<InternalProcessFrameListener>();
    private ListenerList<InternalProcessFrameListener> mProcessingListeners = new ListenerList<InternalProcessFrameListener>();
    private ListenerList<PropertyChangeListener> mStateChangeListeners = new ListenerList<PropertyChangeListener>();
    private ListenerList<TextRecognitionListener> mTextRecognitionListeners = new ListenerList<TextRecognitionListener>();
    private ListenerList<LicenseValidationListener> mLicenseValidationListeners = new ListenerList<LicenseValidationListener>();
    private ScanSettings mScanSettings = null;

    private DeviceProfile mDeviceProfile = null;
    private boolean mIsLegacy = false;

    /**
     * Last display rotation seen by checkOrientation. -1 means none has been recorded yet, which
     * forces the next check to apply the preview rotation and also skips rotating debug images.
     */
    private int mLastRotation = -1;

    private ScanSessionImpl mScanSession = null;
    private WeakReference<Context> mContext = null;

    private LocationGathering mLocationGathering = LocationGathering.NO;
    /**
     * Wall-clock milliseconds of the last successful location poll. Starting at 0 makes the first
     * processed frame poll at once.
     */
    private long mLastLocationPoll = 0L;

    /**
     * Busy flag for a text frame that the text scanner still holds. While it is set, new frames
     * are released unprocessed. finishedProcessingFrame clears it.
     */
    private boolean mCurrentlyProcessingFrame = false;
    /**
     * Cleared by the "location_highlighting_only" property. When false, neither text recognition
     * listeners nor OnScanListeners are told about results.
     */
    private boolean mInformScanListeners = true;

    private TextScanner mTextScanner = null;
    private int mRecognitionMode = ScanSettings.RECOGNITION_MODE_CODE;
    /**
     * Flipped on every processed frame in the combined mode, so text and barcode recognition
     * alternate frame by frame.
     */
    private boolean mFrameToggleForCombinedOCRAndBarcodeMode = false;
    /**
     * Angle from camera buffer to display that setPreviewRotation last measured while the camera
     * ran. It is given to the text scanner and written into each frame's metadata.
     */
    private int mBufferToNaturalOrientationRotation;
    /**
     * Kept so that setupFocus can apply the range again to the focus state machine it has just
     * replaced.
     */
    private int mWorkingRange;

    /**
     * Completion callbacks of START and START_PAUSED, run once on the next frame the camera
     * delivers, whether or not that frame is recognized, and then cleared.
     */
    private ArrayList<Runnable> mRunnablesToBeInvokedOnNextFrame = new ArrayList<Runnable>();
    /**
     * Completion callbacks of applyScanSettingsAsync. They run only when
     * applySettingsToEngineIfNeeded actually pushes modified settings, and the list is cleared
     * afterwards.
     */
    private ArrayList<Runnable> mRunnablesToBeInvokedOnApplySettings = new ArrayList<Runnable>();
    
    /**
     * The key and external id that the current recognition context was created with.
     * initializeReader compares against them to decide whether the context must be rebuilt.
     */
    private String mCurrentAppKey = null;
    private String mCurrentExternalId = null;

    /**
     * Read from the "debug_image_identifier" property. When it is non-null, a debug image is
     * fetched and handed to the update callback after each finished frame.
     */
    private String mDebugImageIdentifier = null;

    /**
     * Drops queued frames, then posts initialization. Because the handler queue is FIFO, the
     * request to re-add callback buffers is handled only after initializeReader has set up the new
     * camera.
     */
    public void initializeAsync(EngineSetupParams params) {
        removePendingFramesAsync();
        mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.INITIALIZE, params));
        readdPendingCallbackBuffersAsync();
    }

    /**
     * Runs every posted request on the engine thread. Each what-code maps to one private method or
     * one listener-list change, and message.obj carries the argument.
     */
    private final class EngineHandler extends Handler {

        /**
         * Message codes. They only have to be unique within this handler; removeMessages relies on
         * PROCESS_FRAME and CHECK_ORIENTATION being distinct from the rest.
         */
        static final int INITIALIZE = 0;
        static final int SET_PREVIEW_SURFACE = 1;
        static final int SET_PREVIEW_ROTATION = 2;
        static final int PROCESS_FRAME = 3;
        static final int CHANGE_SCAN_STATE = 4;

        static final int SET_CAMERA_FACING_DIRECTION = 16;

        static final int SWITCH_TORCH = 23;
        static final int SET_ZOOM_RELATIVE = 25;
        static final int SET_ZOOM_ABSOLUTE = 26;

        static final int CHECK_ORIENTATION = 32;

        static final int ADD_ON_SCAN_LISTENER = 30;
        static final int REMOVE_ON_SCAN_LISTENER = 38;
        static final int ADD_CAMERA_LISTENER = 34;

        static final int SET_SCAN_STATE_UPDATE_CALLBACK = 35;
        static final int SET_SCAN_SETTINGS = 36;
        static final int ADD_APPLY_SETTINGS_COMPLETION_HANDLER = 51;

        static final int READD_PENDING_CALLBACK_BUFFERS = 27;
        static final int AUTO_FOCUS_AT_POINT = 22;

        static final int RESET_ENGINE = 28;
        static final int PROCESSING_DONE = 47;

        static final int SET_RECOGNITION_MODE = 48;
        static final int ADD_PROPERTY_CHANGE_LISTENER = 49;
        static final int REMOVE_PROPERTY_CHANGE_LISTENER = 50;
        static final int REMOVE_TEXT_RECOGNITION_LISTENER = 52;
        static final int ADD_TEXT_RECOGNITION_LISTENER = 53;

        static final int ADD_EXTERNAL_PROCESSING_LISTENER = 41;
        static final int REMOVE_EXTERNAL_PROCESSING_LISTENER = 42;
        static final int ADD_PROCESSING_LISTENER = 43;
        static final int REMOVE_PROCESSING_LISTENER = 44;

        static final int RUN_ON_NEXT_FRAME_RUNNABLES = 54;

        static final int AWAIT_CAMERA_STOP = 46;

        static final int REMOVE_LICENSE_VALIDATION_LISTENER = 55;
        static final int ADD_LICENSE_VALIDATION_LISTENER = 56;

        public EngineHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case INITIALIZE: {
                    initializeReader((EngineSetupParams)message.obj);
                    break;
                }
                case SET_PREVIEW_SURFACE: {
                    setPreviewSurface((SbIVideoPreview)message.obj);
                    break;
                }
                case SET_PREVIEW_ROTATION: {
                    setPreviewRotation((Context)message.obj);
                    break;
                }
                case SET_CAMERA_FACING_DIRECTION: {
                    setCameraFacing((Integer)message.obj);
                    break;
                }
                case CHANGE_SCAN_STATE: {
                    changeScanState(message.arg1, (Runnable) message.obj);
                    break;
                }
                case PROCESS_FRAME: {
                    processFrame((Scanner.CapturedFrame)message.obj);
                    break;
                }
                case SET_ZOOM_RELATIVE: {
                    setRelativeZoom((Float)message.obj);
                    break;
                }
                case SET_ZOOM_ABSOLUTE: {
                    setAbsoluteZoom((Integer)message.obj);
                    break;
                }
                case ADD_ON_SCAN_LISTENER: {
                    mOnScanListeners.add((OnScanListener)message.obj);
                    break;
                }
                case REMOVE_ON_SCAN_LISTENER: {
                    mOnScanListeners.remove((OnScanListener)message.obj);
                    break;
                }
                case ADD_CAMERA_LISTENER: {
                    // Forwards to the camera right away, so mCamera must already have been created
                    // by a prior INITIALIZE message.
                    mCamera.addListener((SbCameraListener)message.obj);
                    break;
                }
                case SWITCH_TORCH: {
                    switchTorchOn((Boolean) message.obj);
                    break;
                }
                case AUTO_FOCUS_AT_POINT: {
                    focusAtPoint((PointF)message.obj);
                    break;
                }
                case SET_SCAN_STATE_UPDATE_CALLBACK: {
                    setProcessFrameCallback((ScanStateUpdateCallback) message.obj);
                    break;
                }
                case CHECK_ORIENTATION: {
                    checkOrientation();
                    break;
                }
                case SET_SCAN_SETTINGS: {
                    setScanSettings((ScanSettings)(message.obj));
                    break;
                }
                case ADD_APPLY_SETTINGS_COMPLETION_HANDLER: {
                    mRunnablesToBeInvokedOnApplySettings.add((Runnable) message.obj);
                    break;
                }
                case RESET_ENGINE: {
                    resetEngine();
                    break;
                }
                case SET_RECOGNITION_MODE: {
                    setRecognitionMode(message.arg1);
                    break;
                }
                case ADD_PROPERTY_CHANGE_LISTENER: {
                    mStateChangeListeners.add((PropertyChangeListener) message.obj);
                    break;
                }
                case REMOVE_PROPERTY_CHANGE_LISTENER: {
                    mStateChangeListeners.remove((PropertyChangeListener) message.obj);
                    break;
                }
                case REMOVE_TEXT_RECOGNITION_LISTENER: {
                    mTextRecognitionListeners.remove((TextRecognitionListener) message.obj);
                    break;
                }
                case ADD_TEXT_RECOGNITION_LISTENER: {
                    mTextRecognitionListeners.add((TextRecognitionListener) message.obj);
                    break;
                }
                case ADD_EXTERNAL_PROCESSING_LISTENER: {
                    mExternalProcessingListeners.add((InternalProcessFrameListener) message.obj);
                    break;
                }
                case REMOVE_EXTERNAL_PROCESSING_LISTENER: {
                    mExternalProcessingListeners.remove((InternalProcessFrameListener) message.obj);
                    break;
                }
                case ADD_PROCESSING_LISTENER: {
                    mProcessingListeners.add((InternalProcessFrameListener) message.obj);
                    break;
                }
                case REMOVE_PROCESSING_LISTENER: {
                    mProcessingListeners.remove((InternalProcessFrameListener) message.obj);
                    break;
                }
                case READD_PENDING_CALLBACK_BUFFERS: {
                    // Gives the camera's callback buffers back to it. This is paired with the
                    // frame removal done before state-changing requests, so that preview delivery
                    // resumes.
                    mCamera.resetCallbackBuffers();
                    break;
                }
                case PROCESSING_DONE: {
                    // Completion of a text frame from the text scanner. There is no image
                    // representation and no engine exception at this point, so both are passed as
                    // null.
                    finishedProcessingFrame((Scanner.CapturedFrame)message.obj, null, null);
                    break;
                }
                case RUN_ON_NEXT_FRAME_RUNNABLES: {
                    runOnNextFrameRunnables();
                    break;
                }
                // Handled in a loop. While a text frame is still held, scanning is switched off so
                // no new frame starts, and the same message is posted again after 25 ms. Once the
                // engine is idle, the camera is stopped and closed, and then the waiting caller is
                // released.
                case AWAIT_CAMERA_STOP: {
                    if (mCurrentlyProcessingFrame) {
                        mProcessFrames = false;
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(AWAIT_CAMERA_STOP, message.obj), 25);
                    } else {
                        changeScanState(EngineThread.STOP, null);

                        // The engine thread is the second party of the two-party barrier created
                        // in blockUntilCameraClosed, so this await is what unblocks that caller.
                        try {
                            ((CyclicBarrier)message.obj).await();
                        } catch (Exception ignored) {
                        }
                    }

                    break;
                }
                case ADD_LICENSE_VALIDATION_LISTENER: {
                    mLicenseValidationListeners.add((LicenseValidationListener)message.obj);
                    break;
                }
                case REMOVE_LICENSE_VALIDATION_LISTENER: {
                    mLicenseValidationListeners.remove((LicenseValidationListener)message.obj);
                    break;
                }
            }
        }
    }

    private final class CameraEventListener implements SbCameraListener {

        /**
         * The camera reports the size and facing it opened with. The session gets the preview
         * size, the rotation and direction hints are recomputed, the native context learns the
         * facing, focus is rebuilt for this camera's focus support, and a first focus event is
         * sent.
         */
        @Override
        public void didInitializeCamera(SbICamera camera, SbICamera.CameraFacing cameraFacing,
                                        int previewWidth, int previewHeight) {

            mScanSession.setPreviewSize(previewWidth, previewHeight);

            Context context = mContext.get();
            if (context != null) {
                setPreviewRotation(context);
            }

            if (cameraFacing == SbICamera.CameraFacing.FRONT) {
                Native.sc_recognition_context_report_camera_facing_direction(mRecognitionContext.getHandle(), Native.SC_CAMERA_FACING_DIRECTION_FRONT_get());
            } else {
                Native.sc_recognition_context_report_camera_facing_direction(mRecognitionContext.getHandle(), Native.SC_CAMERA_FACING_DIRECTION_BACK_get());
            }

            setupFocus(mScanSettings);

            // Macro mode is offered to the focus state machine only if the camera has it and the
            // device profile does not disable it.
            SbFocusEvent currentEvent = mFocusStateMachine.update(mCamera.hasMacroMode() && !mDeviceProfile.isMacroDisabled());
            mCamera.handleAutoFocusEvent(currentEvent);
        }

        @Override
        public void didFail(String errorMessage) {
            // Camera failures all surface to the update callback as lack of camera access; the
            // error message itself is not passed on.
            if (mScanStateUpdateCallback != null) {
                mScanStateUpdateCallback.onNoCameraAccess();
            }
        }

        @Override
        public void didCloseCamera(SbICamera camera) {

        }

    }

    /**
     * Turns camera buffers into PROCESS_FRAME messages. A buffer that is not released here is
     * owned by the engine until processFrame or finishedProcessingFrame releases it.
     */
    private final class CameraPreviewCallback implements SbPreviewCallback {

        @Override
        public void onBufferAvailable(ImageBuffer buffer, ImageMetadata metadata) {

            // After START_PAUSED this path is the only one that runs, so it is what still invokes
            // the completion runnable queued by doStartScanning.
            if (!mProcessFrames) {
                // scanning is currently switched off, so just recycle the memory buffer
                buffer.release();

                // We invoke the runnables pending for the next frame here, because otherwise
                // they might run with a long delay, since they will not be run until we receive
                // the next frame.
                mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.RUN_ON_NEXT_FRAME_RUNNABLES));

                return;
            }

            // The CapturedImage will be transmitted to the handler thread so we
            // create a new metadata object to prevent issues with race conditions.

            Scanner.CapturedFrame capturedImage = new Scanner.CapturedFrame();
            capturedImage.buffer = buffer;
            capturedImage.metadata = new ImageMetadata(metadata);

            mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.PROCESS_FRAME, capturedImage));
        }

    }

    /**
     * start() must come before getLooper(), because HandlerThread.getLooper waits for the running
     * thread to create its looper and returns null if the thread was never started. Location
     * gathering is on by default here, although the field declaration says NO.
     */
    private EngineThread() {
        super("engine thread");
        start();

        mHandler = new EngineHandler(getLooper());
        mLastRotation = -1;
        mScanStateUpdateCallback = null;
        mLocationGathering = LocationGathering.IF_AVAILABLE;
    }

    /**
     * Held weakly, so once no caller keeps a strong reference the thread object can be collected,
     * and the next getInstance builds a new thread.
     */
    private static WeakReference<EngineThread> sInstanceReference;

    /**
     * Returns the live instance if the weak reference still resolves; otherwise it creates a new
     * engine thread and remembers it weakly.
     */
    public static EngineThread getInstance() {
        EngineThread strongInstanceReference = null;

        if (sInstanceReference != null) {
            strongInstanceReference = sInstanceReference.get();
        }

        if (strongInstanceReference == null) {
            strongInstanceReference = new EngineThread();
            sInstanceReference = new WeakReference<EngineThread>(strongInstanceReference);
        }

        return strongInstanceReference;
    }

    public boolean isScanning() {
        return mProcessFrames;
    }

    public enum LocationGathering {
        IF_AVAILABLE,
        NO
    }

    /**
     * True for a license named "Test" or when the native context reports the test-license message
     * feature. It reads the context directly on the calling thread.
     */
    public boolean requiresInternetAccess() {
        return Native.sc_license_name().equals("Test")
               || Native.sc_recognition_context_has_feature(
                       mRecognitionContext.getHandle(),
                       Native.SC_SDK_FEATURE_SHOW_TEST_LICENSE_MESSAGE_get()) != 0;
    }

    public boolean requiresGoingOnline() {
        return Native.sc_recognition_context_has_feature(
                mRecognitionContext.getHandle(),
                Native.SC_SDK_FEATURE_SHOW_MUST_GO_ONLINE_MESSAGE_get()) != 0;
    }

    /**
     * Three-valued: null before any recognition context exists, otherwise whether the native
     * context has the hide-logo feature.
     */
    public Boolean canHideLogo() {
        if (mRecognitionContext == null) {
            return null;
        } else {
            return Native.sc_recognition_context_has_feature(
                    mRecognitionContext.getHandle(),
                    Native.SC_SDK_FEATURE_HIDE_LOGO_get()) != 0;
        }
    }

    public void addOnScanListenerAsync(OnScanListener listener) {
        mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.ADD_ON_SCAN_LISTENER, listener));
    }

    public void setRecognitionModeAsync(int recognitionMode) {
        mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.SET_RECOGNITION_MODE, recognitionMode, 0));
    }

    public void addCameraListenerAsync(SbCameraListener listener) {
        mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.ADD_CAMERA_LISTENER, listener));
    }

    public void setScanStateUpdateCallbackAsync(ScanStateUpdateCallback callback) {
        mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.SET_SCAN_STATE_UPDATE_CALLBACK, callback));
    }

    /**
     * The completion runnable is posted ahead of the settings themselves. Since the queue is FIFO,
     * it is already in the list when SET_SCAN_SETTINGS applies the settings and runs that list.
     */
    public void applyScanSettingsAsync(ScanSettings scanSettings, Runnable completionRunnable) {
        if (completionRunnable != null) {
            mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.ADD_APPLY_SETTINGS_COMPLETION_HANDLER, completionRunnable));
        }
        mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.SET_SCAN_SETTINGS, scanSettings));
    }

    public void removeOnScanListenerAsync(OnScanListener listener) {
        mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.REMOVE_ON_SCAN_LISTENER, listener));
    }

    public void addExternalProcessingListenerAsync(InternalProcessFrameListener listener) {
        mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.ADD_EXTERNAL_PROCESSING_LISTENER, listener));
    }

    public void removeExternalProcessingListenerAsync(InternalProcessFrameListener listener) {
        mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.REMOVE_EXTERNAL_PROCESSING_LISTENER, listener));
    }

    public void removeProcessingListenerAsync(InternalProcessFrameListener listener) {
        mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.REMOVE_PROCESSING_LISTENER, listener));
    }

    public void addProcessingListenerAsync(InternalProcessFrameListener listener) {
        mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.ADD_PROCESSING_LISTENER, listener));
    }

    /**
     * Blocks the caller until the engine thread has stopped and closed the camera. Both sides meet
     * at a barrier with two parties, then the completion runnable runs on the calling thread.
     */
    public void blockUntilCameraClosed(Runnable completionRunnable) {
        CyclicBarrier barrier = new CyclicBarrier(2);

        removePendingFramesAsync();
        mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.AWAIT_CAMERA_STOP, barrier));

        try {
            barrier.await();
        } catch (Exception ignored) {
        }

        if (completionRunnable != null) {
            completionRunnable.run();
        }
    }

    public int getRecognitionMode() {
        return mRecognitionMode;
    }

    /**
     * 0 when no camera exists yet; otherwise the camera's relative zoom, read on the calling
     * thread.
     */
    public float getCurrentZoomFactor() {
        if (mCamera == null) {
            return 0.0f;
        } else {
            return mCamera.getRelativeZoom();
        }
    }

    public void addPropertyChangeListenerAsync(PropertyChangeListener listener) {
        mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.ADD_PROPERTY_CHANGE_LISTENER, listener));
    }

    public void removePropertyChangeListenerAsync(PropertyChangeListener listener) {
        mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.REMOVE_PROPERTY_CHANGE_LISTENER, listener));
    }

    public void removeTextRecognitionListenerAsync(TextRecognitionListener listener) {
        mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.REMOVE_TEXT_RECOGNITION_LISTENER, listener));
    }

    public void addTextRecognitionListenerAsync(TextRecognitionListener listener) {
        mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.ADD_TEXT_RECOGNITION_LISTENER, listener));
    }

    public void removeLicenseValidationListenerAsync(LicenseValidationListener listener) {
        mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.REMOVE_LICENSE_VALIDATION_LISTENER, listener));
    }

    public void addLicenseValidationListenerAsync(LicenseValidationListener listener) {
        mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.ADD_LICENSE_VALIDATION_LISTENER, listener));
    }

    public boolean isLegacy() {
        return mIsLegacy;
    }

    private void setProcessFrameCallback(ScanStateUpdateCallback callback) {
        mScanStateUpdateCallback = callback;
    }

    /**
     * The device profile is checked on the calling thread, so an unsupported direction is rejected
     * at once with false and no message is posted. True only means the switch was queued.
     */
    public boolean setCameraFacingDirectionAsync(int direction) {
        // first check if we can actually switch to the requested direction.
        if (!mDeviceProfile.hasCamera(direction)) {
            return false;
        }

        removePendingFramesAsync();
        mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.SET_CAMERA_FACING_DIRECTION, direction));
        readdPendingCallbackBuffersAsync();

        return true;
    }

    private void removePendingFramesAsync() {
        removeProcessFrameMessages();
    }

    private void removeProcessFrameMessages() {
        // Queued frames are discarded only when the camera implementation asks for it. Otherwise
        // they stay in the queue and are handled or released by processFrame.
        if (mCamera != null && mCamera.shouldRemoveProcessFrameMessages()) {
            mHandler.removeMessages(EngineHandler.PROCESS_FRAME);
        }
    }

    private void readdPendingCallbackBuffersAsync() {
        mHandler.sendEmptyMessage(EngineHandler.READD_PENDING_CALLBACK_BUFFERS);
    }

    /**
     * Maps the camera's facing back to the ScanSettings constants; anything other than FRONT
     * counts as BACK.
     */
    public int getCameraFacingDirection() {
        return mCamera.getCameraFacing() == SbICamera.CameraFacing.FRONT
                ? ScanSettings.CAMERA_FACING_FRONT : ScanSettings.CAMERA_FACING_BACK;
    }

    public int getTorchState() {
        if (mCamera == null) {
            return SbICamera.NO_TORCH;
        }

        return mCamera.getTorchState();
    }

    public void switchTorchOnAsync(boolean on) {
        mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.SWITCH_TORCH, on));
    }

    public void setRelativeZoomAsync(float relativeZoom) {
        mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.SET_ZOOM_RELATIVE, relativeZoom));
    }

    public void setPreviewSurfaceAsync(SbIVideoPreview surface) {
        Message m = mHandler.obtainMessage(EngineHandler.SET_PREVIEW_SURFACE, surface);
        mHandler.sendMessage(m);
    }

    public void setPreviewRotationAsync(Context context) {
        Message m = mHandler.obtainMessage(EngineHandler.SET_PREVIEW_ROTATION);
        m.obj = context;
        mHandler.sendMessage(m);
    }

    /**
     * Posted at the front of the queue, so a tap-to-focus request is not delayed behind the frames
     * already waiting.
     */
    public void autoFocusAtPointAsync(PointF tapPoint) {
        mHandler.sendMessageAtFrontOfQueue(mHandler.obtainMessage(EngineHandler.AUTO_FOCUS_AT_POINT, tapPoint));
    }

    /**
     * Follows the same three steps as pause and resume: drop queued frames, post the state change,
     * then hand the callback buffers back once that change has been handled.
     */
    public void startScanningAsync(boolean showVideoImageWhileStopped, Runnable completionRunnable) {
        removePendingFramesAsync();

        if (!showVideoImageWhileStopped) {
            mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.CHANGE_SCAN_STATE, START, 0, completionRunnable));
        } else {
            mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.CHANGE_SCAN_STATE, START_PAUSED, 0, completionRunnable));
        }

        readdPendingCallbackBuffersAsync();
    }

    public void pauseScanningAsync(Runnable completionRunnable) {
        removePendingFramesAsync();
        mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.CHANGE_SCAN_STATE, PAUSE, 0, completionRunnable));
        readdPendingCallbackBuffersAsync();
    }

    public void resumeScanningAsync(Runnable completionRunnable) {
        removePendingFramesAsync();
        mHandler.sendMessage(mHandler.obtainMessage(EngineHandler.CHANGE_SCAN_STATE, RESUME, 0, completionRunnable));
        readdPendingCallbackBuffersAsync();
    }


    /**
     * Applies only when the device profile disables continuous focus and no fixed lens position is
     * configured; the continuous-focus event is then sent while scanning pauses.
     */
    private void switchToContinuousForRepeatedFocusTriggerDevices() {
        if (mDeviceProfile != null && mDeviceProfile.isContinuousDisabled() && !hasFixedLensPosition()) {
            // if continuous focus mode is disabled and the user has not fixed the lens position itself,
            // we will switch to continuous mode after the app is paused for devices
            // that might use a repeating focusTrigger again in a few moments
            SbFocusEvent currentEvent = SbFocusEvent.createContinuousFocus(null);
            mCamera.handleAutoFocusEvent(currentEvent);
        }
    }

    private boolean hasFixedLensPosition() {
        return mScanSettings.getProperties().get("lensPosition") != null;
    }

    // Runs on the engine thread and actually starts, pauses, resumes or stops the camera.
    private void changeScanState(int stateToChangeTo, Runnable resultCallback) {

        // call the process frame callback if there is one
        if (mScanStateUpdateCallback != null) {
            mScanStateUpdateCallback.onScanStateChanged(stateToChangeTo);
        }

        switch (stateToChangeTo) {
            case START: {
                mRecognitionContext.startNewFrameSequence();
                doStartScanning(false, resultCallback);
                break;
            }
            case RESUME: {
                mProcessFrames = true;
                mRecognitionContext.startNewFrameSequence();
                if (mOnScanListeners.isEmpty()) {
                    // Without scan listeners the whole session is cleared on resume; otherwise
                    // only a partial clear is done.
                    mScanSession.clear();
                } else {
                    mScanSession.partialClear();
                }

                if (resultCallback != null) {
                    // since we are only 'resuming' to the scanning state, we are already done.
                    resultCallback.run();
                }

                break;
            }
            case START_PAUSED: {
                mRecognitionContext.startNewFrameSequence();
                doStartScanning(true, resultCallback);
                break;
            }
            case PAUSE: {
                mProcessFrames = false;

                switchToContinuousForRepeatedFocusTriggerDevices();

                if (resultCallback != null) {
                    resultCallback.run();
                }

                break;
            }
            case STOP: {
                doStopScanning();
                doCloseCamera();
                break;
            }
        }
    }

    private void doCloseCamera() {
        mCamera.close();
    }

    /**
     * Removing CHECK_ORIENTATION ends the self-rescheduling orientation poll that startCamera
     * began.
     */
    private void doStopScanning() {
        mProcessFrames = false;
        mCamera.stop();
        mRecognitionContext.endFrameSequence();
        mHandler.removeMessages(EngineHandler.CHECK_ORIENTATION);
    }

    /**
     * With showVideoImageWhileStopped the camera runs and shows its image, but mProcessFrames
     * stays false, so frames are released without recognition until RESUME.
     */
    private void doStartScanning(boolean showVideoImageWhileStopped, Runnable resultCallback) {
        if (resultCallback != null) {
            mRunnablesToBeInvokedOnNextFrame.add(resultCallback);
        }

        mScanSession.reset();

        startCamera();

        if (!showVideoImageWhileStopped) {
            mProcessFrames = true;
        }
    }

    /**
     * Called for each queued camera frame on the engine thread. It first runs pending start
     * callbacks and pushes changed settings, so the frame is recognized with the newest settings,
     * and releases the buffer itself when there is no camera.
     */
    private void processFrame(Scanner.CapturedFrame frame) {
        if (mCamera == null) {
            frame.buffer.release();
            return;
        }

        runOnNextFrameRunnables();

        applySettingsToEngineIfNeeded();

        if (mProcessFrames && !mCurrentlyProcessingFrame) {
            // In the combined mode the first processed frame becomes a text frame, the next a
            // barcode frame, and so on; other modes are used unchanged.
            int localRecognitionMode = mRecognitionMode;

            // mode 3 combines text (1) and codes (2)
            if (mRecognitionMode == ScanSettings.RECOGNITION_MODE_CODE_AND_TEXT) {
                // toggle between text and barcode mode
                mFrameToggleForCombinedOCRAndBarcodeMode = !mFrameToggleForCombinedOCRAndBarcodeMode;
                localRecognitionMode = mFrameToggleForCombinedOCRAndBarcodeMode
                                             ? ScanSettings.RECOGNITION_MODE_TEXT
                                             : ScanSettings.RECOGNITION_MODE_CODE;
            }

            ImageBuffer.LegacyRepresentation image = frame.buffer.getLegacyRepresentation();
            mScanSession.setRecognitionMode(localRecognitionMode);

            ContextStatusException recognitionEngineException = null;

            try {
                if (mSendToEngineAndLocation) {
                    updateLocation();

                    if (localRecognitionMode == ScanSettings.RECOGNITION_MODE_TEXT) {
                        if (mTextScanner != null) {
                            mTextScanner.processFrameAsync(frame, mBufferToNaturalOrientationRotation);
                            // If the text scanner kept the buffer (not released), the engine stays
                            // busy until its PROCESSING_DONE arrives; a buffer already released
                            // means nothing is pending.
                            mCurrentlyProcessingFrame = !frame.buffer.isReleased();
                        }
                    } else {
                        mScanSession.setNewlyRecognizedText(null);

                        // A positive "requires_scan_case" property makes each barcode frame check
                        // the case feature first; on failure the exception below skips recognition
                        // for this frame.
                        boolean requireScanCaseFeature = mScanSettings.getProperty("requires_scan_case") > 0;

                        if (requireScanCaseFeature && Native.sc_recognition_context_has_feature(
                                    mRecognitionContext.getHandle(),
                                    Native.SC_SDK_FEATURE_CASE_get())
                                != Native.SC_RECOGNITION_CONTEXT_STATUS_SUCCESS_get()) {
                            // The status flag is the unlicensed-feature base offset by the case
                            // feature constant, and its message comes from the native status
                            // lookup.
                            final int scContextStatusFlag = Native.SC_RECOGNITION_CONTEXT_STATUS_UNLICENSED_FEATURE_BEGIN_get()
                                    + Native.SC_SDK_FEATURE_CASE_get();
                            String statusMessage = Native.sc_context_status_flag_get_message(scContextStatusFlag);

                            throw new ContextStatusException(scContextStatusFlag, statusMessage);
                        }

                        // Engine time is measured around processFrame and written into the frame
                        // metadata, so processing listeners can read how long recognition took.
                        long processingStartMicros = SbSystemUtils.getSystemTimeMicros();

                        mRecognitionContext.processFrame(image.description, image.buffer);

                        long processingStopMicros = SbSystemUtils.getSystemTimeMicros();

                        frame.metadata.setEngineProcessingStartTimestampMicros(processingStartMicros);
                        frame.metadata.setEngineProcessingDoneTimestampMicros(processingStopMicros);
                    }
                }
            } catch (ContextStatusException e) {
                // The license listeners hear about every ContextStatusException. The update
                // callback hears about it later, through onError.
                recognitionEngineException = e;

                informLicenseValidationListeners(e.getMessage());
            }

            // Text frames sent to the engine are finished later through PROCESSING_DONE, with a
            // null image and no exception. Here barcode frames and text frames kept from the
            // engine are finished. A text-mode error goes straight to the update callback, and no
            // finish step runs for that frame.
            if (localRecognitionMode != ScanSettings.RECOGNITION_MODE_TEXT || !mSendToEngineAndLocation) {
                finishedProcessingFrame(frame, image, recognitionEngineException);
            } else {
                if (recognitionEngineException != null) {
                    informUpdateCallback(recognitionEngineException);
                }
            }

        } else {
            // scanning is currently switched off or we are busy right now, so just recycle the
            // image
            frame.buffer.release();
        }
    }

    /**
     * Final stage of every frame, whether barcode, text or not sent to the engine. The focus
     * machine advances first. Then the text listeners' votes are applied: any PAUSED pauses and
     * any STOPPED stops, with pause before stop. Next the update callback, scan listeners and
     * processing listeners run, then debug image and warnings. Last, the buffer is released and
     * the busy flag cleared.
     */
    private void finishedProcessingFrame(
            Scanner.CapturedFrame frame, ImageBuffer.LegacyRepresentation image,
            ContextStatusException recognitionEngineException) {

        SbFocusEvent event = mFocusStateMachine.update(mCamera.hasMacroMode() && !mDeviceProfile.isMacroDisabled());
        mCamera.handleAutoFocusEvent(event);

        frame.metadata.setBufferToNaturalOrientation(mBufferToNaturalOrientationRotation);
        // Codes recognized in this frame are recorded before any listener runs, so rejections made
        // by listeners apply to them.
        mScanSession.rememberRecognizedCodesForRejection();

        if (mInformScanListeners && mScanSession.getNewlyRecognizedText() != null) {
            boolean pause = false;
            boolean stop = false;

            for (TextRecognitionListener listener : mTextRecognitionListeners.getNonNullList()) {
                int decision = listener.didRecognizeText(mScanSession.getNewlyRecognizedText());

                if (decision == TextRecognitionListener.PICKER_STATE_PAUSED) {
                    pause = true;
                } else if (decision == TextRecognitionListener.PICKER_STATE_STOPPED) {
                    stop = true;
                }
            }

            if (pause) {
                changeScanState(PAUSE, null);
            }

            if (stop) {
                changeScanState(STOP, null);
            }
        }

        // With code rejection enabled the update callback is moved after the scan and processing
        // listeners, so it sees the session after their rejections; otherwise it runs first.
        if (!mScanSettings.isCodeRejectionEnabled()) {
            informUpdateCallback(recognitionEngineException);
        }

        informOnScanListeners();

        informProcessingListeners(frame.buffer, frame.metadata);

        if (mScanSettings.isCodeRejectionEnabled()) {
            informUpdateCallback(recognitionEngineException);
        }

        if (mDebugImageIdentifier != null) {
            DebugImage debugImage = getLastFrameDebugImage(mDebugImageIdentifier);

            if (mScanStateUpdateCallback != null) {
                mScanStateUpdateCallback.onDebugImageAvailable(debugImage);
            }
        }

        Set<Integer> lastFrameWarnings = getLastFrameWarnings();

        if (mScanStateUpdateCallback != null && !lastFrameWarnings.isEmpty()) {
            mScanStateUpdateCallback.onWarnings(lastFrameWarnings);
        }

        // Releasing the buffer and clearing the busy flag come last, so processing listeners can
        // still read the buffer and no new frame starts while listeners run.
        frame.buffer.release();
        mCurrentlyProcessingFrame = false;
        mScanSession.setNewlyRecognizedText(null);
    }

    /**
     * Each frame produces exactly one of these calls: onError when an engine exception occurred,
     * onFrameCompleted with the session otherwise, and nothing without a callback.
     */
    private void informUpdateCallback(ContextStatusException recognitionEngineException) {
        if (mScanStateUpdateCallback != null) {
            if (recognitionEngineException == null) {
                mScanStateUpdateCallback.onFrameCompleted(mScanSession);
            } else {
                mScanStateUpdateCallback.onError(recognitionEngineException);
            }
        }
    }

    private void informLicenseValidationListeners(String message) {
        for (LicenseValidationListener listener : mLicenseValidationListeners.getNonNullList()) {
            listener.failedToValidateLicense(message);
        }
    }

    /**
     * Tracking rejection on the session is enabled only while processing listeners run. External
     * listeners go first, then library ones; when neither list has entries, nothing is toggled.
     */
    private void informProcessingListeners(ImageBuffer buffer, ImageMetadata metadata) {
        if (!mProcessingListeners.isEmpty() || !mExternalProcessingListeners.isEmpty()) {
            mScanSession.setTrackingRejectionEnabled(true);

            // inform the external processing listeners first
            informProcessingListeners(buffer, metadata, mExternalProcessingListeners);

            // then inform library processing listeners
            informProcessingListeners(buffer, metadata, mProcessingListeners);

            mScanSession.setTrackingRejectionEnabled(false);
        }
    }

    /**
     * The loop stops after the first listener that requests a pause or stop on the session, so
     * later listeners do not see this frame.
     */
    private void informProcessingListeners(
            ImageBuffer buffer, ImageMetadata metadata,
            ListenerList<InternalProcessFrameListener> processingListeners) {

        for (InternalProcessFrameListener listener : processingListeners.getNonNullList()) {
            listener.didProcess(buffer, metadata, mScanSession);

            boolean shouldBreak = handlePauseStopByUser();

            if (shouldBreak) {
                break;
            }
        }
    }

    /**
     * A stop request wins over a pause request. Stop clears the session before closing the camera.
     * Pause keeps the session and only resets the requests, so they do not fire again on the next
     * frame.
     */
    private boolean handlePauseStopByUser() {
        if (mScanSession.hasUserRequestedStop()) {
            mScanSession.clear();
            changeScanState(STOP, null);
            return true;
        } else if (mScanSession.hasUserRequestedPause()) {
            changeScanState(PAUSE, null);
            mScanSession.resetUserRequests();
            return true;
        }

        return false;
    }

    /**
     * Listeners run only when the frame decoded new codes. Rejection is enabled only for the
     * duration of their didScan calls, and the loop ends early on a user pause or stop.
     */
    private void informOnScanListeners() {
        if (!mInformScanListeners) {
            return;
        }

        if (!mScanSession.hasNewlyDecodedCodes()) {
            // we're not interested only in rejected codes, so we can skip informing listeners
            return;
        }

        mScanSession.setRejectionEnabled(true);

        for (OnScanListener listener : mOnScanListeners.getNonNullList()) {
            listener.didScan(mScanSession);
            boolean shouldBreak = handlePauseStopByUser();

            if (shouldBreak) {
                break;
            }
        }

        mScanSession.setRejectionEnabled(false);
    }

    /**
     * Polls the last known location at most once per 10 s. For example, a poll at 0 ms blocks new
     * polls until the clock passes 10000 ms. If the context is gone, the timestamp is not updated,
     * so the next frame tries again.
     */
    private void updateLocation() {
        if (mLocationGathering == LocationGathering.NO) {
            return;
        }

        long nowTime = System.currentTimeMillis();

        // Don't check more often than every 10 seconds.
        if (nowTime - mLastLocationPoll > 10000) {
            Context context = mContext.get();

            if (context != null) {
                setScanLocation(LocationHub.getLastKnownLocation(context));
                mLastLocationPoll = nowTime;
            }
        }
    }

    /**
     * Runs for INITIALIZE. It always creates a new camera and resets listeners, callback and
     * rotation state. The native context, barcode scanner and session are rebuilt only when no
     * context exists or a non-null app key or external id differs from the current one, so a null
     * key keeps the existing context.
     */
    private void initializeReader(EngineSetupParams params) {
        mContext = params.context;
        mPreview = null; // no preview set yet
        mOnScanListeners.clear(); // so also clear all currently registered result callbacks
        mLastRotation = -1; // restart camera orientation gathering
        mScanStateUpdateCallback = null;

        // The camera is created from the context held by the weak reference, which therefore must
        // still be alive at this point.
        mCamera = SbICamera.create(mContext.get(), params.scanSettings, params.deviceProfile);
        mCamera.addListener(mCameraEventListener);
        mCamera.initialize(params.deviceProfile, mPreviewCallback);
        // A new camera starts with the torch off.
        mCamera.setTorchState(SbICamera.TORCH_OFF);

        SbICamera.CameraFacing cameraFacing = SbICamera.CameraFacing.BACK;
        if (params.scanSettings.getCameraFacingPreference() == ScanSettings.CAMERA_FACING_FRONT) {
            cameraFacing = SbICamera.CameraFacing.FRONT;
        }
        mCamera.setCameraFacing(cameraFacing);

        mDeviceProfile = params.deviceProfile;
        mIsLegacy = params.isLegacy;

        if (mRecognitionContext == null ||
             (params.appKey != null && !params.appKey.equals(mCurrentAppKey)) ||
             (params.externalId != null && !params.externalId.equals(mCurrentExternalId))) {

            mCurrentAppKey = params.appKey;
            mCurrentExternalId = params.externalId;

            if (mRecognitionContext != null) {
                mRecognitionContext.destroy();
                mRecognitionContext = null;

                // Destroyed together with the context because it was created from it; the text
                // scanner is dropped too, so the check below builds a new one for the new context.
                mBarcodeScanner.destroy();
                mBarcodeScanner = null;

                mTextScanner = null;
            }

            RecognitionContext.setFrameworkName(BelritraSDKGlobals.usedFramework);

            mRecognitionContext = RecognitionContext.create(
                    params.context.get(), params.appKey, params.workingDirectory, null,
                    params.externalId);

            // Default settings are in place only until setScanSettings at the end of this method
            // replaces them with the caller's settings.
            mScanSettings = ScanSettings.create();
            mBarcodeScanner = BarcodeScanner.create(
                    mRecognitionContext, mScanSettings.getBarcodeScannerSettings());
            mScanSession = new ScanSessionImpl(
                    mBarcodeScanner.getSession(), new ObjectTracker(mRecognitionContext));
        }

        // The text scanner reports finished frames from its own side by posting PROCESSING_DONE,
        // which brings completion back onto the engine thread. Creating it also resets the
        // recognition mode to barcodes only.
        if (mTextScanner == null) {
            mTextScanner = new TextScanner(
                    params.context, params, mRecognitionContext,
                    mScanSession, new Scanner.ProcessingCallback() {
                        @Override
                        public void processingDone(Scanner.CapturedFrame result) {
                            mHandler.sendMessage(
                                    mHandler.obtainMessage(EngineHandler.PROCESSING_DONE, result));
                        }
            });

            // A failure to start the text scanner is only printed; initialization continues with
            // the scanner object in place.
            try {
                mTextScanner.start();
            } catch (Exception e) {
                e.printStackTrace();
            }

            mRecognitionMode = ScanSettings.RECOGNITION_MODE_CODE;
        }

        setScanSettings(params.scanSettings);
    }

    /**
     * Pushes each setting to the camera, focus machine and scanner settings.
     * setActiveScanningAreaAndHotSpot reads mScanSettings, so setScanSettings assigns that field
     * before calling this method. Hidden properties run after the resolution mode, so
     * "overrideResolution" replaces the choice between 1080p and 720p.
     */
    private void applyScanSettings(ScanSettings scanSettings) {
        setCameraFacing(scanSettings.getCameraFacingPreference());
        setWorkingRange(scanSettings.getWorkingRange());
        setHotSpot(scanSettings.getScanningHotSpot());
        setRelativeZoom(scanSettings.getRelativeZoom());
        setResolutionMode(scanSettings.isHighDensityModeEnabled()
                                ? SbICamera.RESOLUTION_MODE_1080P
                                : SbICamera.RESOLUTION_MODE_720P);
        setActiveScanningAreaAndHotSpot(mScanSettings);

        if (scanSettings.getDeviceName() != null) {
            setDeviceName(scanSettings.getDeviceName());
        }

        mTextScanner.setSettings(scanSettings.getTextRecognitionSettings());
        setRecognitionMode(scanSettings.getRecognitionMode());

        applyHiddenScanSettings(scanSettings);

        mScannerSettingsModified = true;

        mCamera.setSensorOrientationOverride(
                scanSettings.getProperty("sensor_orientation_override_back"),
                scanSettings.getProperty("sensor_orientation_override_front"));
        mCamera.setDisableAutoFocus(scanSettings.getProperty("disable_auto_focus") > 0);
        mCamera.setPreviewSection(getPreviewSection(scanSettings));

        mScanSession.setTrackingEnabled(scanSettings.isMatrixScanEnabled());

        CameraSettings cameraSettings = (CameraSettings)(
                scanSettings.getProperties().get("cameraSettings"));

        if (cameraSettings != null) {
            configureTorchSynchronized(cameraSettings);
        }

        setupFocus(scanSettings);
    }

    /**
     * Without a "preview_section" property the whole preview is used, as the unit rectangle from
     * (0,0) to (1,1).
     */
    private RectF getPreviewSection(ScanSettings scanSettings) {
        if (!scanSettings.getProperties().containsKey("preview_section")) {
            return new RectF(0, 0, 1, 1);
        } else {
            return (RectF)scanSettings.getProperties().get("preview_section");
        }
    }

    /**
     * Only four property keys are read. An absent "exposureTargetBias" sends null to the camera,
     * whereas absent flag keys leave the earlier values of mSendToEngineAndLocation and
     * mInformScanListeners in place.
     */
    private void applyHiddenScanSettings(ScanSettings scanSettings) {
        Float exposureTargetBias = null;

        for (Map.Entry<String, Object> entry : scanSettings.getProperties().entrySet()) {
            if (entry.getKey().equals("exposureTargetBias")) {
                exposureTargetBias = (Float)entry.getValue();
            } else if (entry.getKey().equals("sendFramesToEngineAndLocation")) {
                mSendToEngineAndLocation = (Boolean)entry.getValue();
            } else if (entry.getKey().equals("location_highlighting_only")) {
                mInformScanListeners = !(Boolean)entry.getValue();
            } else if (entry.getKey().equals("overrideResolution")) {
                setResolutionMode((Integer)entry.getValue());
            }
        }

        mCamera.setExposureTargetBias(exposureTargetBias);
    }

    private void applyScanAreaToSettings(
            ScanAreaSettings scanAreaSettings, BarcodeScannerSettings settings) {

        settings.setCodeLocationConstraint1d(scanAreaSettings.wideCodeLocationConstraint);
        settings.setCodeLocationConstraint2d(scanAreaSettings.squareCodeLocationConstraint);
        settings.setSearchArea(scanAreaSettings.searchArea);
        settings.setCodeLocationArea1d(scanAreaSettings.wideCodeLocationArea);
        settings.setCodeLocationArea2d(scanAreaSettings.squareCodeLocationArea);
    }

    /**
     * Builds a transform from normalized surface coordinates to buffer coordinates and applies it
     * to the scan areas, the text scanner and, untransformed, the focus hot spot. Legacy mode or a
     * missing context assumes a buffer-to-surface angle of 90 degrees.
     */
    private void setActiveScanningAreaAndHotSpot(ScanSettings scanSettings) {
        Context context = mContext.get();
        int bufferToSurfaceOrientation = 90;

        if (context != null && !mIsLegacy) {
            bufferToSurfaceOrientation = mCamera.getBufferToSurfaceOrientation(context);
        }

        Matrix surfaceToBufferTransform = new Matrix();
        // Rotation is about the centre (0.5, 0.5) of the unit square. For 90 degrees, a surface
        // point (0.5, 0.2) maps to (0.2, 0.5); front cameras are then mirrored horizontally about
        // the same centre.
        surfaceToBufferTransform.postRotate(-bufferToSurfaceOrientation, 0.5f, 0.5f);

        if (mCamera.getCameraFacing() == SbICamera.CameraFacing.FRONT) {
            surfaceToBufferTransform.postScale(-1.0f, 1.0f, 0.5f, 0.5f);
        }

        ScanAreaSettings transformedAreaSettings =
                ScanAreaSetup.getTransformedScanAreaSettings(context, surfaceToBufferTransform, scanSettings);

        applyScanAreaToSettings(transformedAreaSettings, scanSettings.getBarcodeScannerSettings());

        PointF hotSpot = scanSettings.getScanningHotSpot();
        float[] bufferSpot = { hotSpot.x, hotSpot.y };
        surfaceToBufferTransform.mapPoints(bufferSpot);

        if (mTextScanner != null) {
            mTextScanner.setRelativeViewToImageTransform(surfaceToBufferTransform);
        }

        if (mFocusStateMachine != null) {
            mFocusStateMachine.setHotSpot(hotSpot.x, hotSpot.y);
        }
    }

    private void setForce2dRecognition(boolean is2dRecognition) {
        mScanSettings.setProperty("force_2d_recognition", is2dRecognition);
        mScannerSettingsModified = true;
    }

    /**
     * Starts the camera and, outside legacy mode, begins orientation polling. A failure gets one
     * retry after 500 ms. Only if the retry also throws is the update callback told there is no
     * camera access; without a context nothing starts.
     */
    private void startCamera() {
        try {
            Context context = mContext.get();

            if (context != null) {
                mCamera.start(context);

                if (!mIsLegacy) {
                    checkOrientation();
                }
            }

        } catch (Exception e) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }

            try {
                Context context = mContext.get();

                if (context != null) {
                    mCamera.start(context);

                    if (!mIsLegacy) {
                        checkOrientation();
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();

                if (mScanStateUpdateCallback != null) {
                    mScanStateUpdateCallback.onNoCameraAccess();
                }
            }
        }
    }

    /**
     * Builds new focus options and a new focus state machine from the settings. A non-negative
     * "initial_focus_required" overrides the device profile (1 means required, any other value
     * not). The scanner's focus mode is auto if supported, else manual, else fixed.
     */
    public void setupFocus(ScanSettings scanSettings) {
        FocusOptions focusOptions = new FocusOptions();
        focusOptions.setFocusAtPoint(true);

        int initialFocusRequired = scanSettings.getProperty("initial_focus_required");

        if (initialFocusRequired >= 0) {
            focusOptions.setRequiresInitialFocus(initialFocusRequired == 1);
        } else {
            focusOptions.setRequiresInitialFocus(mDeviceProfile.isInitialFocusRequired());
        }

        int supportedFocusBitMask = mCamera.getSupportedFocusBitMask();

        BarcodeScannerSettings barcodeScannerSettings = scanSettings.getBarcodeScannerSettings();

        if ((Native.SC_CAMERA_FOCUS_MODE_AUTO_get() & supportedFocusBitMask) != 0) {
            barcodeScannerSettings.setFocusMode(Native.SC_CAMERA_FOCUS_MODE_AUTO_get());
        } else if ((Native.SC_CAMERA_FOCUS_MODE_MANUAL_get() & supportedFocusBitMask) != 0) {
            barcodeScannerSettings.setFocusMode(Native.SC_CAMERA_FOCUS_MODE_MANUAL_get());
        } else {
            barcodeScannerSettings.setFocusMode(Native.SC_CAMERA_FOCUS_MODE_FIXED_get());
        }

        mScannerSettingsModified = true;

        focusOptions.setSupportedFocusModes(supportedFocusBitMask);

        // "focus_trigger_interval" is in milliseconds and converted to seconds, e.g. 500 gives
        // 0.5; zero or a negative value falls back to 1 second.
        if (scanSettings.getProperty("focus_trigger_interval") > 0) {
            focusOptions.setAutoFocusTriggerInterval(scanSettings.getProperty("focus_trigger_interval") * 0.001f);
        } else {
            focusOptions.setAutoFocusTriggerInterval(1.0f);
        }

        mCamera.setFixedExposureAreaForScanCase(scanSettings.isUseCaseLocationHintEnabled());

        boolean hasFixedLensPosition = scanSettings.getProperties().get("lensPosition") != null;
        boolean enableFocusStateMachine = scanSettings.getProperty("focusStateMachineEnabled") != 0;


        // A fixed lens position or a zero "focusStateMachineEnabled" selects the dummy machine;
        // with a lens position, the camera also gets a fixed focus event.
        if (enableFocusStateMachine && !hasFixedLensPosition) {
            mFocusStateMachine = new FocusStateMachine(focusOptions);
            mFocusStateMachine.setHotSpot(scanSettings.getScanningHotSpot().x, scanSettings.getScanningHotSpot().y);
        } else {
            mFocusStateMachine = new DummyFocusStateMachine(focusOptions);

            // A custom lens position is sent to the camera as a fixed focus event.
            if (hasFixedLensPosition) {
                float lensPosition;

                try {
                    // The lens position may be stored as a Float or an Integer; the Integer case
                    // is caught via ClassCastException and converted.
                    lensPosition = (Float)scanSettings.getProperties().get("lensPosition");
                } catch (ClassCastException e) {
                    int lensPositionAsInt = (Integer)scanSettings.getProperties().get("lensPosition");
                    lensPosition = Float.valueOf(lensPositionAsInt);
                }

                mCamera.handleAutoFocusEvent(SbFocusEvent.createFixedFocus(lensPosition, true));
            }
        }

        // The new state machine starts without the working range, so the last range is applied to
        // it again here.
        setWorkingRange(mWorkingRange);
    }

    /**
     * Changing the mode clears the session and informs property listeners; setting the same mode
     * again does nothing.
     */
    private void setRecognitionMode(int recognitionMode) {
        if (mRecognitionMode != recognitionMode) {
            mRecognitionMode = recognitionMode;
            mScanSession.clear();
            informPropertyChangeListeners(PropertyChangeListener.RECOGNITION_MODE, recognitionMode);
        }
    }

    /**
     * Runs for SET_SCAN_SETTINGS and at the end of initializeReader. It stores the settings,
     * applies them, recomputes rotation, informs the update callback and then pushes the scanner
     * settings, which also runs any queued apply-settings completions.
     */
    private void setScanSettings(ScanSettings scanSettings) {
        mScanSettings = scanSettings;
        mDebugImageIdentifier = getDebugImageIdentifier(mScanSettings);
        applyScanSettings(scanSettings);

        Context context = mContext.get();

        if (context != null) {
            setPreviewRotation(context);
        }

        if (mScanStateUpdateCallback != null) {
            mScanStateUpdateCallback.updateScanSettings(mScanSettings);
        }

        applySettingsToEngineIfNeeded();
    }

    private String getDebugImageIdentifier(ScanSettings scanSettings) {
        Map<String, Object> properties = scanSettings.getProperties();
        if (!properties.containsKey("debug_image_identifier")) {
            return null;
        }
        return (String)properties.get("debug_image_identifier");
    }

    /**
     * Called before every frame and after every settings change. The flag is cleared before
     * applying, and completions run only when settings were actually applied, so a completion
     * waits until a change is pushed.
     */
    private void applySettingsToEngineIfNeeded() {
        if (mScannerSettingsModified) {
            mScannerSettingsModified = false;
            mBarcodeScanner.applySettings(mScanSettings.getBarcodeScannerSettings());

            for (Runnable block : mRunnablesToBeInvokedOnApplySettings) {
                if (block != null) {
                    block.run();
                }
            }

            mRunnablesToBeInvokedOnApplySettings.clear();
        }
    }

    private void runOnNextFrameRunnables() {
        for (Runnable runnable : mRunnablesToBeInvokedOnNextFrame) {
            if (runnable != null) {
                runnable.run();
            }
        }

        mRunnablesToBeInvokedOnNextFrame.clear();
    }

    /**
     * Compares the display rotation every 60 ms and recomputes the preview rotation on change. The
     * loop stops when the context is gone or doStopScanning removes the pending message.
     */
    private void checkOrientation() {
        Context context = mContext.get();

        if (context != null) {
            int rotation = SbSystemUtils.getDisplayRotation(context);

            if (rotation != mLastRotation) {
                // orientation differs from previous orientation
                setPreviewRotation(context);
                mLastRotation = rotation;

                // call the orientation changed callback, if specified
                if (mScanStateUpdateCallback != null) {
                    mScanStateUpdateCallback.onOrientationChange();
                }
            }

            // Check the orientation again in 60 ms.
            mHandler.sendEmptyMessageDelayed(EngineHandler.CHECK_ORIENTATION, 60);
        }
    }

    private void resetEngine() {
        mRecognitionContext.startNewFrameSequence();
    }

    private void focusAtPoint(PointF tapPoint) {
        if (mFocusStateMachine != null) {
            mFocusStateMachine.manualFocusAtPoint(tapPoint.x, tapPoint.y);
        }
    }

    /**
     * Equal hot spots are ignored. Otherwise the scan areas and focus hot spot are recomputed and
     * the settings are marked for the next push.
     */
    public void setHotSpot(PointF spot) {
        if (spot.equals(mScanSettings.getScanningHotSpot())) {
            return;
        } else {
            mScanSettings.setScanningHotSpot(spot.x, spot.y);
            setActiveScanningAreaAndHotSpot(mScanSettings);
            mScannerSettingsModified = true;
        }
    }

    /**
     * The value is always stored. Only WORKING_RANGE_LONG and WORKING_RANGE_STANDARD change the
     * focus range; any other value leaves the machine's range as it was.
     */
    public void setWorkingRange(int workingRange) {
        mWorkingRange = workingRange;

        if (mFocusStateMachine == null) {
            // this is normal if the working range is set in a scan settings before setupFocus is
            // called
            return;
        }

        if (workingRange == ScanSettings.WORKING_RANGE_LONG) {
            mFocusStateMachine.setFocusRange(FocusOptions.RANGE_FAR, FocusOptions.RANGE_FULL);
        }

        if (workingRange == ScanSettings.WORKING_RANGE_STANDARD) {
            mFocusStateMachine.setFocusRange(FocusOptions.RANGE_NEAR, FocusOptions.RANGE_FULL);
        }
    }

    /**
     * After the camera changes resolution, queued frames are dropped (when the camera asks for it)
     * and the callback buffers are handed out again.
     */
    private void setResolutionMode(int resolutionMode) {
        Context context = mContext.get();

        // only applied while the context is still available
        if (context != null) {
            mCamera.setResolutionMode(resolutionMode);
            removeProcessFrameMessages();
            mCamera.resetCallbackBuffers();
        }
    }

    private void setDeviceName(String deviceName) {
        if (deviceName != null) {
            Native.sc_recognition_context_set_device_name(mRecognitionContext.getHandle(), deviceName);
        }
    }

    /**
     * A null surface stops scanning. A surface the camera fails to accept also stops scanning and
     * reports lack of camera access.
     */
    private void setPreviewSurface(SbIVideoPreview surface) {

        mPreview = surface;

        if (mPreview != null) {
            if (!mCamera.setPreviewSurface(surface)) {
                doStopScanning();
                if (mScanStateUpdateCallback != null) {
                    mScanStateUpdateCallback.onNoCameraAccess();
                }
            }

        } else {

            doStopScanning();
        }

    }

    /**
     * Turns a buffer-to-surface angle into a direction hint. With expectRotatedCodes only the axis
     * is given: 0 and 180 give horizontal, 90 and 270 vertical. Otherwise front cameras swap 90
     * and 270, e.g. 90 gives bottom-to-top on the back camera and top-to-bottom on the front.
     * Multiples of 90 above 270 give no direction.
     */
    private int convertAngleToCodeDirectionHint(int rotationAngle, boolean expectRotatedCodes) {
        if (rotationAngle % 90 != 0 || rotationAngle < 0) {
            throw new IllegalArgumentException(
                    "rotation must be a multiple of 90 and larger or equal to zero");
        }

        if (expectRotatedCodes) {
            if (rotationAngle == 0 || rotationAngle == 180) {
                return BarcodeScanner.CODE_DIRECTION_HORIZONTAL;
            }
            return BarcodeScanner.CODE_DIRECTION_VERTICAL;
        }

        boolean mirror = mCamera.getCameraFacing() == SbICamera.CameraFacing.FRONT;

        int codeDirectionHint;
        switch (rotationAngle) {
            case 0:
                codeDirectionHint = BarcodeScanner.CODE_DIRECTION_LEFT_TO_RIGHT;
                break;
            case 90:
                codeDirectionHint = mirror
                        ? BarcodeScanner.CODE_DIRECTION_TOP_TO_BOTTOM
                        : BarcodeScanner.CODE_DIRECTION_BOTTOM_TO_TOP;
                break;
            case 180:
                codeDirectionHint = BarcodeScanner.CODE_DIRECTION_RIGHT_TO_LEFT;
                break;
            case 270:
                codeDirectionHint = mirror
                        ? BarcodeScanner.CODE_DIRECTION_BOTTOM_TO_TOP
                        : BarcodeScanner.CODE_DIRECTION_TOP_TO_BOTTOM;
                break;
            default:
                codeDirectionHint = BarcodeScanner.CODE_DIRECTION_NONE;
                break;
        }
        return codeDirectionHint;
    }

    /**
     * Maps the same angle to a native device orientation with the same front-camera swap of 90 and
     * 270; any other angle gives the unknown orientation.
     */
    private int convertAngleToDeviceOrientation(int rotationAngle) {
        boolean mirror = mCamera.getCameraFacing() == SbICamera.CameraFacing.FRONT;

        switch (rotationAngle) {
            case 0: return Native.SC_DEVICE_ORIENTATION_LANDSCAPE_RIGHT_get();
            case 90: return mirror
                    ? Native.SC_DEVICE_ORIENTATION_PORTRAIT_UPSIDE_DOWN_get()
                    : Native.SC_DEVICE_ORIENTATION_PORTRAIT_get();
            case 180: return Native.SC_DEVICE_ORIENTATION_LANDSCAPE_LEFT_get();
            case 270: return mirror
                    ? Native.SC_DEVICE_ORIENTATION_PORTRAIT_get()
                    : Native.SC_DEVICE_ORIENTATION_PORTRAIT_UPSIDE_DOWN_get();
        }

        return Native.SC_DEVICE_ORIENTATION_UNKNOWN_get();
    }

    private void setDisplayOrientation(int orientation) {
        Native.sc_recognition_context_report_device_orientation(
                mRecognitionContext.getHandle(), orientation);
    }

    private void setCodeDirectionHint(int directionHint) {
        mScanSettings.getBarcodeScannerSettings().setCodeDirectionHint(directionHint);
        mScannerSettingsModified = true;
    }

    /**
     * Legacy mode always uses portrait and a bottom-to-top hint. Otherwise the hint, reported
     * orientation and stored rotation change only while the camera runs, but the scan areas are
     * always recomputed.
     */
    private void setPreviewRotation(Context context) {
        if (mIsLegacy) {
            setCodeDirectionHint(BarcodeScanner.CODE_DIRECTION_BOTTOM_TO_TOP);
            setDisplayOrientation(Native.SC_DEVICE_ORIENTATION_PORTRAIT_get());
            setActiveScanningAreaAndHotSpot(mScanSettings);
            return;
        }

        mCamera.setDisplayOrientation(context);

        // A positive "reverseBlurryEnabled" property asks only for the code axis rather than a
        // full reading direction.
        boolean expectRotatedCodes =
                mScanSettings.getProperty("reverseBlurryEnabled") > 0;

        // Only update the rotation angle of the image passed to the SDK
        // (aka sensor orientation) if camera is up and running.
        if (mCamera.isRunning()) {
            int bufferToSurfaceOrientation = mCamera.getBufferToSurfaceOrientation(context);
            int rotationAngle = bufferToSurfaceOrientation;

            // A vertical primary direction adds 90 degrees to the hint angle, e.g. 270 becomes 0,
            // and forces axis-only hints. The reported device orientation still uses the unrotated
            // angle.
            if (useVerticalDirection()) {
                // for a vertical primary direction the code direction hint is
                // rotated by another 90 degrees.
                rotationAngle = (rotationAngle + 90) % 360;
                expectRotatedCodes = true;
            }

            setCodeDirectionHint(convertAngleToCodeDirectionHint(rotationAngle, expectRotatedCodes));
            setDisplayOrientation(convertAngleToDeviceOrientation(bufferToSurfaceOrientation));
            mBufferToNaturalOrientationRotation = bufferToSurfaceOrientation;
            mScanSession.setSensorToScreenAngle(bufferToSurfaceOrientation);
        }

        setActiveScanningAreaAndHotSpot(mScanSettings);
    }

    /**
     * True only if area settings exist for at least one orientation and those for the current
     * display orientation are present and vertical; a missing entry for the current orientation
     * gives false.
     */
    private boolean useVerticalDirection() {
        ScanAreaSettings settingsLandscape = mScanSettings.getAreaSettingsLandscape();
        ScanAreaSettings settingsPortrait = mScanSettings.getAreaSettingsPortrait();

        if (settingsLandscape == null && settingsPortrait == null) {
            // without area settings the code direction hint is not managed here.
            return false;
        }

        ScanAreaSettings activeSettings = SbSystemUtils.isDisplayLandscape(mContext.get())
                ? mScanSettings.getAreaSettingsLandscape()
                : mScanSettings.getAreaSettingsPortrait();

        return activeSettings != null
                && activeSettings.primaryDirection == ScanAreaSettings.DIRECTION_VERTICAL;
    }

    /**
     * The camera is restarted only when the facing actually changes and a context is available;
     * listeners then receive the ScanSettings facing value.
     */
    private void setCameraFacing(int facing) {
        SbICamera.CameraFacing cameraFacing = SbICamera.CameraFacing.BACK;
        if (facing == ScanSettings.CAMERA_FACING_FRONT) {
            cameraFacing = SbICamera.CameraFacing.FRONT;
        }

        if (cameraFacing == mCamera.getCameraFacing()) {
            // the facing direction is already set.
            return;
        }

        mCamera.setCameraFacing(cameraFacing);
        Context context = mContext.get();

        if (context != null) {
            mCamera.restart(context);
        }

        informPropertyChangeListeners(PropertyChangeListener.SWITCH_CAMERA, facing);
    }

    private void informPropertyChangeListeners(int property, int value) {
        for (PropertyChangeListener listener : mStateChangeListeners.getNonNullList()) {
            listener.onPropertyChange(property, value);
        }
    }

    /**
     * Listeners get the zoom as an integer in thousandths, e.g. 0.25 becomes 250.
     */
    private void setRelativeZoom(float relativeZoom) {
        if (mCamera == null) {
            // no camera has been created yet
            return;
        }

        mCamera.setRelativeZoom(relativeZoom);
        informPropertyChangeListeners(
            PropertyChangeListener.RELATIVE_ZOOM, Math.round(relativeZoom * 1000.0f));
    }

    private void setAbsoluteZoom(int absoluteZoom) {
        mCamera.setAbsoluteZoom(absoluteZoom);
    }

    /**
     * Ignored while the camera is stopped. Cameras that need a restart for the torch lose their
     * queued frames and are restarted before listeners are informed, and get their buffers back
     * afterwards.
     */
    private void switchTorchOn(boolean on) {
        if (!mCamera.isRunning()) {
            // the camera is not running, so switching the torch would fail.
            return;
        }

        mCamera.setTorchState(on ? SbICamera.TORCH_ON : SbICamera.TORCH_OFF);

        if (mCamera.requiresRestartOnTorchSwitch()) {
            removePendingFramesAsync();
            Context context = mContext.get();

            if (context != null) {
                mCamera.restart(context);
            }
        }

        informPropertyChangeListeners(PropertyChangeListener.TORCH, on ? SbICamera.TORCH_ON : SbICamera.TORCH_OFF);

        if (mCamera.requiresRestartOnTorchSwitch()) {
            mCamera.resetCallbackBuffers();
        }
    }

    private void configureTorchSynchronized(CameraSettings cameraSettings) {
        mCamera.configureTorch(cameraSettings);
    }

    /**
     * Skipped when location gathering is off or no location is known; latitude and longitude are
     * narrowed to float for the native context.
     */
    private void setScanLocation(Location scanLocation) {
        if (mLocationGathering != LocationGathering.IF_AVAILABLE || scanLocation == null) {
            return;
        }

        mRecognitionContext.setGeographicalLocation(
            (float) scanLocation.getLatitude(), (float) scanLocation.getLongitude());
    }


    public Parser createParserForFormat(int format) {
        return new Parser(mRecognitionContext, format);
    }

    public BarcodeGenerator createBarcodeGeneratorForSymbology(int symbology) {
        return new BarcodeGenerator(mRecognitionContext, symbology);
    }

    /**
     * Fetches the scanner's named debug image for the last frame, along with a viewfinder offset
     * returned through a native point. A zero handle, any zero dimension, or a memory size other
     * than width*height*4 (e.g. 640x480 must be 1228800 bytes) throws. The pixels are copied into
     * an ARGB_8888 bitmap and the native objects are freed.
     */
    private DebugImage getLastFrameDebugImage(String debugImageId) {
        long barcodeScannerHandle = mBarcodeScanner.getHandle();

        long nativeOffset = Native.sc_point_make(0, 0);

        long debugImageHandle = Native.sc_barcode_scanner_get_last_frame_debug_image(
            barcodeScannerHandle, debugImageId, nativeOffset);

        if (debugImageHandle == 0L) {
            throw new IllegalStateException(
                    "a nullptr returned by sc_barcode_scanner_get_last_frame_debug_image - "
                    + "the debug image identifier is most probably incorrect");
        }

        Point viewfinderOffset = new Point(
                                    Native.ScPoint_x_get(nativeOffset),
                                    Native.ScPoint_y_get(nativeOffset));

        long imageDescriptionHandle = Native.ScImageBuffer_description_get(debugImageHandle);

        long width = Native.sc_image_description_get_width(imageDescriptionHandle);
        long height = Native.sc_image_description_get_height(imageDescriptionHandle);
        long size = Native.sc_image_description_get_memory_size(imageDescriptionHandle);

        if (height == 0L || width == 0L || size == 0L) {
            throw new IllegalStateException("height, width and memorySize cannot be 0");
        }

        if (width * height * 4L != size) {
            throw new IllegalStateException("only ARGB images are supported");
        }

        byte[] pixels = new byte[(int) size];
        Native.sc_image_buffer_fill_data(debugImageHandle, pixels);

        Bitmap bitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(pixels));

        Native.delete_ScPoint(nativeOffset);
        Native.sc_image_buffer_free(debugImageHandle);

        // The bitmap is rotated by the last display rotation recorded by checkOrientation, and
        // left as it is while none has been recorded.
        if (mLastRotation != -1) {
            Matrix matrix = new Matrix();
            matrix.postRotate(mLastRotation);

            bitmap = Bitmap.createBitmap(
                    bitmap, 0, 0, (int) width, (int) height, matrix, true);

        }

        return new DebugImage(bitmap, viewfinderOffset);
    }

    /**
     * Asks the scanner's recognition context about two warnings, too much glare and not enough
     * contrast. The set holds those it says to show, and is empty when neither applies.
     */
    private Set<Integer> getLastFrameWarnings() {
        Set<Integer> warnings = new HashSet<Integer>();

        int[] warningDefines =  {
                Native.SC_SDK_WARNING_TOO_MUCH_GLARE_get(),
                Native.SC_SDK_WARNING_NOT_ENOUGH_CONTRAST_get(),

        };

        long recognitionContextHandle = mBarcodeScanner.getContext().getHandle();

        for (int warningDefine : warningDefines) {
            if (Native.sc_recognition_context_should_show_warning(recognitionContextHandle, warningDefine) != 0) {
                warnings.add(warningDefine);
            }
        }

        return warnings;
    }
}
