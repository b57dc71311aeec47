/*
 * Drives one Android camera2 device through open, capture session setup and close, and hands YUV
 * frames matched with their capture metadata to a listener. All work runs on one handler thread
 * shared by every instance: the public entry points post to it, and most internal methods throw
 * when called from any other thread. Starting needs two things that can arrive in either order, an
 * opened device and a preview view, and tryCreateCaptureSession goes ahead only once both exist.
 * Settings made before the session is configured are queued and applied after onConfigured marks
 * the camera started. A stop clears those queues and resets the per-run fields.
 */
package com.belritra.base.camera.camera2;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;

import com.belritra.base.camera.SbICamera;
import com.belritra.base.camera.SbTextureViewPreview;
import com.belritra.base.camera.resolution.SbResolutionStrategy;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class SbCamera2 extends AsyncStartStopStateMachine {

    static final String LOG_IDENTIFIER = "BelritraSDK";

    private static final String FAILED_TO_GIVE_ACCESS = "the camera failed to give access";

    private static final String CALL_ON_CAMERA_THREAD = "Make sure you call this " +
            "method only on the camera's looper thread.";

    /**
     * While true, every method that checks it rejects calls from any thread other than the shared
     * camera thread by throwing a RuntimeException with CALL_ON_CAMERA_THREAD.
     */
    private static final boolean CHECK_LOOP = true;
    /**
     * Static, so all instances share one looper thread; the first constructor creates and starts
     * it, later constructors reuse it, and nothing here quits it.
     */
    private static Handler sHandler;
    private static HandlerThread sHandlerThread;
    private SbCamera2Listener mListener;
    private Context mContext;
    private SbICamera.CameraFacing mCameraFacing;
    private CameraManager mManager = null;
    private CameraDevice mDevice = null;
    /**
     * Set each time a camera is opened and not cleared on stop, so the orientation and facing
     * getters keep describing the last opened camera.
     */
    private CameraCharacteristics mCameraCharacteristics = null;
    private CaptureRequest.Builder mRequestBuilder;
    private SbResolutionStrategy mResolutionStrategy = null;
    private SbResolutionStrategy.Size mCaptureResolution = null;
    private SbTextureViewPreview mView;
    private CameraCaptureSession mSession;

    /**
     * Holds request changes posted before any request builder exists; starting and stopping both
     * clear it, and runQueuedWhenReadyHandlers drains it.
     */
    private ArrayList<CaptureRequestUpdater> mCameraReadyRequestUpdaters =
            new ArrayList<>();
    private ArrayList<Runnable> mCameraReadyRunnables = new ArrayList<>();

    /**
     * Replaced by each CaptureSessionStateCallback constructor, so every capture and repeating
     * request sent after that reports to the newest session's matcher.
     */
    private CaptureRequestCallback mCaptureRequestCallback;

    public SbCamera2(SbCamera2Listener listener) {
        mListener = listener;

        if (sHandlerThread == null) {
            sHandlerThread = new HandlerThread("CameraHandler");
            sHandlerThread.start();
            sHandler = new Handler(sHandlerThread.getLooper());
        }
    }

    /**
     * Queued work runs once, after the next session is configured. Stopping the camera clears the
     * queue; work queued after that, e.g. by a restart while the stop is under way, is kept.
     */
    void runWhenReady(ParameterAdjuster runnable) {
        if (CHECK_LOOP) {
            if (Thread.currentThread().getId() != sHandlerThread.getId()) {
                throw new RuntimeException(CALL_ON_CAMERA_THREAD);
            }
        }

        // Only callable on the camera thread; a new start clears the request updaters but leaves
        // these runnables in place.
        mCameraReadyRunnables.add(runnable);
    }

    @Override
    protected void transitionToStartedStateAsync() {
        if (CHECK_LOOP) {
            if (Thread.currentThread().getId() != sHandlerThread.getId()) {
                throw new RuntimeException(CALL_ON_CAMERA_THREAD);
            }
        }

        setCurrentState(STATE_STARTING);

        mCameraReadyRequestUpdaters.clear();

        mManager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);

        try {
            // findMatchingCamera falls back to the first listed id, so null here means the device
            // lists no cameras; any exception during the lookup ends in the same error report.
            String cameraId = findMatchingCamera(mManager, mCameraFacing);
            if (cameraId == null) {
                throw new Exception("no camera available");
            }
            // The open result comes back later on the camera thread through
            // CameraStateCallback.onOpened, which stores the device and tries to build the
            // session.
            doOpenCamera(new CameraStateCallback(cameraId), cameraId);
        } catch (Exception e) {
            closeCameraOnError("No camera available.");
        }
    }

    @Override
    protected void transitionToStoppedStateAsync() {
        if (CHECK_LOOP) {
            if (Thread.currentThread().getId() != sHandlerThread.getId()) {
                throw new RuntimeException(CALL_ON_CAMERA_THREAD);
            }
        }

        // There's nothing to do for stopping the camera if we did not call start already.
        if (mDevice == null) {
            setCurrentState(STATE_STOPPED);
            return;
        }

        setCurrentState(STATE_STOPPING);

        if (mSession != null) {
            try {
                // Stops in-flight and repeating captures before the device is closed; failures are
                // ignored because the device is closed next anyway.
                mSession.abortCaptures();
            } catch (CameraAccessException | IllegalStateException e) {
                // ignore, no op
            }
            mSession = null;
        }
        // STATE_STOPPED is normally set later by CameraStateCallback.onClosed; only when close
        // throws is it set here at once.
        try {
            mDevice.close(); // async operation
        } catch (Exception e) {
            setCurrentState(STATE_STOPPED);
        }

        // reset to initial values
        mCameraReadyRequestUpdaters.clear();
        mCameraReadyRunnables.clear();
        mDevice = null;
        mCaptureResolution = null;
        mView = null;
        mSession = null;
        // The context is cleared, so every start must pass a context again, as startAsync does
        // through startNoLoop.
        mContext = null;
        // didClose is reported as soon as the close is requested, before onClosed confirms it.
        mListener.didClose();
        Log.d(LOG_IDENTIFIER, "camera completely closed");
    }

    /**
     * True only in STATE_STARTED, which onConfigured sets after the repeating request is running;
     * tryCreateCaptureSession also uses it to refuse to build a second session.
     */
    boolean finishedInitialization() {
        return getCurrentState() == STATE_STARTED;
    }

    /**
     * Null before a session is built and after a stop; it is the INVALID_SIZE constant when the
     * camera offered no usable YUV output.
     */
    SbResolutionStrategy.Size getCaptureResolution() {
        return mCaptureResolution;
    }

    /**
     * Does nothing before the camera has started or without a view; otherwise the matrix is
     * obtained from TextureViewTransformation using the view, the given rotation, the stored
     * context and this camera, and is then applied to the preview.
     */
    void adjustToDisplayRotation(int rotation) {
        if (mView == null || !this.finishedInitialization()) {
            return;
        }
        TextureView view = mView.getView();
        if (view == null) {
            return;
        }
        Matrix matrix = TextureViewTransformation
                .getViewTransformation(view, rotation, mContext, this);
        mView.applyTransformation(matrix);
    }

    CameraCharacteristics getCharacteristics() {
        return mCameraCharacteristics;
    }

    /**
     * Handler.post queues the task, so it runs later on the camera thread even when called from
     * that thread.
     */
    void postToLoop(Runnable runnable) {
        sHandler.post(runnable);
    }

    /**
     * Returns at once; the facing and context are stored on the camera thread, which then sets
     * STATE_STARTED as the desired state of the inherited state machine.
     */
    public void startAsync(final SbICamera.CameraFacing facing, final Context context) {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                startNoLoop(facing, context);
            }
        });
    }

    /**
     * Logs the message and reports it to the listener with CAMERA_ERROR, then forces a stop; most
     * failure paths in this class end here.
     */
    private void closeCameraOnError(String error) {
        Log.e(LOG_IDENTIFIER, error);
        mListener.onError(SbICamera.CAMERA_ERROR, error);
        forceStop();
    }

    private void startNoLoop(SbICamera.CameraFacing facing, Context context) {
        if (CHECK_LOOP) {
            if (Thread.currentThread().getId() != sHandlerThread.getId()) {
                throw new RuntimeException(CALL_ON_CAMERA_THREAD);
            }
        }

        mContext = context;
        mCameraFacing = facing;
        setDesiredState(STATE_STARTED);
    }

    /**
     * Only posts a desired STATE_STOPPED; the device teardown in this class is in
     * transitionToStoppedStateAsync.
     */
    public void closeAsync() {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                closeNoLoop();
            }
        });
    }

    private void closeNoLoop() {
        if (CHECK_LOOP) {
            if (Thread.currentThread().getId() != sHandlerThread.getId()) {
                throw new RuntimeException(CALL_ON_CAMERA_THREAD);
            }
        }

        setDesiredState(STATE_STOPPED);
    }

    /**
     * The view is stored and a session is tried at once; if the device is not open yet, onOpened
     * makes the same attempt later, so the view and the device can arrive in either order.
     */
    public void setViewAsync(final SbTextureViewPreview view) {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                mView = view;
                tryCreateCaptureSession();
            }
        });
    }

    void setResolutionStrategy(SbResolutionStrategy strategy) {
        mResolutionStrategy = strategy;
    }

    /**
     * True from onConfigured until a stop, or until the next session attempt clears the session.
     */
    public boolean isRunning() {
        return mSession != null;
    }

    /**
     * openCamera delivers its callbacks through sHandler, and this code runs on that handler's
     * thread, so onOpened cannot run before this method returns; the characteristics are therefore
     * stored before tryCreateCaptureSession reads them.
     */
    private void doOpenCamera(final CameraStateCallback callback, final String cameraId) {
        try {
            mManager.openCamera(cameraId, callback, sHandler);
            mCameraCharacteristics = mManager.getCameraCharacteristics(cameraId);
        } catch (CameraAccessException | SecurityException e) {
            closeCameraOnError(FAILED_TO_GIVE_ACCESS);
        }
    }

    /**
     * YUV_420_888 is the only format the image reader here is built with, so a camera without it
     * cannot be used.
     */
    private boolean supportsYuv420(StreamConfigurationMap map) {
        for (int format : map.getOutputFormats()) {
            if (format == ImageFormat.YUV_420_888) {
                return true;
            }
        }
        return false;
    }

    /**
     * Collects every YUV output size and lets the resolution strategy pick one, so
     * setResolutionStrategy must be called before a session is built. If the map is missing or YUV
     * is unsupported, it reports the error itself and returns the INVALID_SIZE constant, which the
     * caller checks by identity.
     */
    private SbResolutionStrategy.Size computeBestCaptureResolution() {
        StreamConfigurationMap map = mCameraCharacteristics.get(
                CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        if (map == null || !supportsYuv420(map)) {
            String error = "Unsupported camera.";
            Log.e(LOG_IDENTIFIER, "Could not compute best capture resolution. " + error);
            mListener.onError(SbICamera.CAMERA_ERROR, error);
            return SbResolutionStrategy.INVALID_SIZE;
        }
        List<SbResolutionStrategy.Size> sizes = new ArrayList<>();
        for (Size size : map.getOutputSizes(ImageFormat.YUV_420_888)) {
            sizes.add(new SbResolutionStrategy.Size(size.getWidth(), size.getHeight()));
        }
        return mResolutionStrategy.getResolution(mContext, sizes);
    }

    /**
     * Called from setViewAsync and onOpened; it goes ahead only when a view and an open device
     * both exist and the camera has not started yet. If the TextureView or its SurfaceTexture is
     * still missing, it returns quietly, and nothing in this class retries until one of those two
     * callers runs again.
     */
    private void tryCreateCaptureSession() {
        if (CHECK_LOOP) {
            if (Thread.currentThread().getId() != sHandlerThread.getId()) {
                throw new RuntimeException(CALL_ON_CAMERA_THREAD);
            }
        }

        if (mView == null || mDevice == null || finishedInitialization()) {
            return;
        }

        // Any earlier session is forgotten before the new one is configured, so isRunning and the
        // capture paths see no session until onConfigured.
        mSession = null;

        List<Surface> outputs = new ArrayList<>();

        TextureView view = mView.getView();
        if (view == null) {
            return;
        }

        SurfaceTexture surfaceTexture = view.getSurfaceTexture();
        if (surfaceTexture == null) {
            return;
        }

        mCaptureResolution = computeBestCaptureResolution();
        if (mCaptureResolution == SbResolutionStrategy.INVALID_SIZE) {
            // The error is reported already; no reader or session can be made without a size.
            forceStop();
            return;
        }
        // Holds at most two images at once; images the listener keeps open count against that
        // limit, and acquireLatestImage throws once the limit is reached.
        ImageReader imageReader = ImageReader.newInstance(
                mCaptureResolution.width, mCaptureResolution.height,
                ImageFormat.YUV_420_888, 2);
        // Sizing the preview buffer to the chosen capture size keeps both outputs at one
        // resolution, e.g. 1280 by 720 for both when the strategy picks that size.
        surfaceTexture.setDefaultBufferSize(mCaptureResolution.width,
                mCaptureResolution.height);
        Surface previewSurface = new Surface(surfaceTexture);
        Surface frameSurface = imageReader.getSurface();
        outputs.add(frameSurface);
        outputs.add(previewSurface);
        OnImageAvailableListener imageAvailableListener =
                new OnImageAvailableListener();
        // Image callbacks run on the camera thread, the same thread as the capture callbacks, so
        // both sides of the matcher are touched from one thread.
        imageReader.setOnImageAvailableListener(imageAvailableListener, sHandler);

        try {
            // The preview template is the base of every repeating and one-shot request; both
            // surfaces are targets, so each frame reaches both the image reader and the preview.
            mRequestBuilder = mDevice
                    .createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            mRequestBuilder.addTarget(frameSurface);
            mRequestBuilder.addTarget(previewSurface);
            // The session outcome arrives in CaptureSessionStateCallback, whose constructor also
            // links the image listener and the capture callback through one new matcher.
            mDevice.createCaptureSession(outputs,
                    new CaptureSessionStateCallback(imageReader, imageAvailableListener,
                            mCaptureResolution), sHandler);
        } catch (CameraAccessException
                | UnsupportedOperationException
                | IllegalArgumentException
                | SecurityException e) {
            closeCameraOnError(FAILED_TO_GIVE_ACCESS);
        }
    }

    // Now everything is set up execute all the commands that have been queued
    private void runQueuedWhenReadyHandlers() {
        if (CHECK_LOOP) {
            if (Thread.currentThread().getId() != sHandlerThread.getId()) {
                throw new RuntimeException(CALL_ON_CAMERA_THREAD);
            }
        }

        // Runnables go first. Each queued updater is then applied and sent as its own repeating
        // request, so two updaters give the session two requests, and the second carries both
        // changes.
        for (Runnable runnable : mCameraReadyRunnables) {
            runnable.run();
        }
        mCameraReadyRunnables.clear();

        for (CaptureRequestUpdater updater : mCameraReadyRequestUpdaters) {
            updater.run(mRequestBuilder);
            // A failed send has already reported the error and forced a stop, so the remaining
            // updaters are skipped and then discarded by the clear below.
            if (!updateCaptureRequestNoLoop(null)) {
                break;
            }
        }
        mCameraReadyRequestUpdaters.clear();
    }

    /**
     * Sends one request outside the repeating stream; it is ignored without a session, and any
     * access failure closes the camera.
     */
    void captureSync(CaptureRequest request) {
        if (CHECK_LOOP) {
            if (Thread.currentThread().getId() != sHandlerThread.getId()) {
                throw new RuntimeException(CALL_ON_CAMERA_THREAD);
            }
        }

        if (mSession == null) {
            return;
        }

        try {
            mSession.capture(request, mCaptureRequestCallback, sHandler);
        } catch (CameraAccessException
                | SecurityException
                | IllegalStateException
                | UnsupportedOperationException e) {
            closeCameraOnError(FAILED_TO_GIVE_ACCESS);
        }
    }

    /**
     * Null until the first session attempt builds it; changes made to it take effect only when a
     * request is next built.
     */
    CaptureRequest.Builder getRequestBuilder() {
        return mRequestBuilder;
    }

    /**
     * Applies the change and resends the repeating request. If no builder exists yet when the
     * change reaches the camera thread, the change is queued and applied after the session is
     * configured.
     */
    void updateCaptureRequestAsync(final CaptureRequestUpdater updater) {
        updateCaptureRequestAsync(updater, null);
    }

    private void updateCaptureRequestAsync(final CaptureRequestUpdater updater,
                                           final CaptureRequestUpdater updaterBeforeReset) {
        // The change is applied synchronously only on the camera thread with a builder present; in
        // every other case it goes through the handler, where the builder is checked again.
        if (Thread.currentThread().getId() == sHandlerThread.getId() &&
                mRequestBuilder != null) {
            updater.run(mRequestBuilder);
            updateCaptureRequestNoLoop(updaterBeforeReset);
        } else {
            postToLoop(new Runnable() {
                @Override
                public void run() {
                    if (mRequestBuilder == null) {
                        mCameraReadyRequestUpdaters.add(updater);
                    } else {
                        updater.run(mRequestBuilder);
                        updateCaptureRequestNoLoop(updaterBeforeReset);
                    }
                }
            });
        }
    }

    /**
     * Changes the builder without sending anything, so the change appears in the next request that
     * another call builds, such as updateRepeatingCaptureRequest or triggerCaptureRequest.
     */
    void modifyCaptureRequestAsync(final CaptureRequestUpdater updater) {
        if (Thread.currentThread().getId() == sHandlerThread.getId()) {
            updater.run(mRequestBuilder);
        } else {
            postToLoop(new Runnable() {
                @Override
                public void run() {
                    updater.run(mRequestBuilder);
                }
            });
        }
    }

    <T> void modifyCaptureRequest(CaptureRequest.Key<T> key, T value) {
        if (CHECK_LOOP) {
            if (Thread.currentThread().getId() != sHandlerThread.getId()) {
                throw new RuntimeException(CALL_ON_CAMERA_THREAD);
            }
        }

        // Without a builder the value is dropped, not queued.
        if (mRequestBuilder == null) {
            return;
        }

        mRequestBuilder.set(key, value);
    }

    /**
     * Resends the current builder state as the repeating request; failures close the camera
     * through updateCaptureRequestNoLoop.
     */
    void updateRepeatingCaptureRequest() {
        if (CHECK_LOOP) {
            if (Thread.currentThread().getId() != sHandlerThread.getId()) {
                throw new RuntimeException(CALL_ON_CAMERA_THREAD);
            }
        }

        updateCaptureRequestNoLoop(null);
    }

    void triggerCaptureRequest() {
        if (CHECK_LOOP) {
            if (Thread.currentThread().getId() != sHandlerThread.getId()) {
                throw new RuntimeException(CALL_ON_CAMERA_THREAD);
            }
        }

        if (mSession == null || mDevice == null || mRequestBuilder == null) {
            return;
        }

        try {
            // The start trigger goes into one built request, and the builder is set back to idle
            // right after, so later repeating requests do not start focus again.
            mRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER,
                    CameraMetadata.CONTROL_AF_TRIGGER_START);
            CaptureRequest request = mRequestBuilder.build();
            mRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER,
                    CameraMetadata.CONTROL_AF_TRIGGER_IDLE);
            mSession.capture(request, mCaptureRequestCallback, sHandler);
        } catch (CameraAccessException e) {
            closeCameraOnError(FAILED_TO_GIVE_ACCESS);
        }
    }

    /**
     * Builds the request first and only then runs the updater on the builder, so the updater's
     * changes are missing from the request sent now and present in the next one. For example, an
     * updater that resets a trigger lets this request carry the trigger once. Returns false
     * without a session, device or builder, or after a failure that has already closed the camera.
     */
    private boolean updateCaptureRequestNoLoop(CaptureRequestUpdater updater) {
        if (mSession == null || mDevice == null || mRequestBuilder == null) {
            return false;
        }

        try {
            CaptureRequest request = mRequestBuilder.build();
            if (updater != null) {
                updater.run(mRequestBuilder);
            }
            mSession.setRepeatingRequest(request, mCaptureRequestCallback, sHandler);
        } catch (CameraAccessException e) {
            closeCameraOnError(FAILED_TO_GIVE_ACCESS);
            return false;
        } catch (SecurityException e) {
            closeCameraOnError(FAILED_TO_GIVE_ACCESS);
            return false;
        } catch (IllegalStateException e) {
            closeCameraOnError(FAILED_TO_GIVE_ACCESS);
            return false;
        } catch (UnsupportedOperationException e) {
            closeCameraOnError(FAILED_TO_GIVE_ACCESS);
            return false;
        }
        return true;
    }

    /**
     * Returns the first id whose lens facing matches; ids without a facing and lenses of other
     * kinds never match. With ids "0" back and "1" front, FRONT gives "1"; with no match the first
     * listed id is used whatever its facing, and null comes only from an empty list.
     */
    private String findMatchingCamera(CameraManager cameraManager, SbICamera.CameraFacing facing)
            throws CameraAccessException {
        String[] cameras = cameraManager.getCameraIdList();
        for (String cameraId : cameras) {
            CameraCharacteristics characteristics = cameraManager
                    .getCameraCharacteristics(cameraId);
            Integer cameraFacingCode = characteristics.get(CameraCharacteristics.LENS_FACING);
            if (cameraFacingCode == null) {
                continue;
            }

            if (cameraFacingCode == CameraCharacteristics.LENS_FACING_BACK
                    && facing == SbICamera.CameraFacing.BACK) {
                return cameraId;
            }
            if (cameraFacingCode == CameraCharacteristics.LENS_FACING_FRONT
                    && facing == SbICamera.CameraFacing.FRONT) {
                return cameraId;
            }
        }

        // We did not find a camera, don't try anything fancy and just return the first
        // one if there is one
        if (cameras.length > 0) {
            return cameras[0];
        }

        return null;
    }

    /**
     * Sensor rotation in degrees as reported by the camera, or 0 when no camera has been opened or
     * the value is absent.
     */
    int getCameraToNativeDeviceOrientation() {
        CameraCharacteristics characteristics = getCharacteristics();
        if (characteristics == null) {
            return 0;
        }

        Integer sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
        return sensorOrientation != null ? sensorOrientation : 0;
    }

    boolean isCameraFacingFront() {
        CameraCharacteristics characteristics = getCharacteristics();
        if (characteristics == null) {
            return false;
        }
        Integer lensFacing = characteristics.get(CameraCharacteristics.LENS_FACING);
        return lensFacing != null &&
                lensFacing == CameraCharacteristics.LENS_FACING_FRONT;
    }

    Handler getCameraHandler() {
        return sHandler;
    }

    /**
     * Turns a CameraDevice error code into the message that onError reports; codes not listed give
     * "unknown error".
     */
    private String errorCodeToString(int errorCode) {
        switch (errorCode) {
            case CameraDevice.StateCallback.ERROR_CAMERA_IN_USE:
                return "camera already in use";
            case CameraDevice.StateCallback.ERROR_MAX_CAMERAS_IN_USE:
                return "max number of used cameras reached";
            case CameraDevice.StateCallback.ERROR_CAMERA_DISABLED:
                return "camera is disabled";
            case CameraDevice.StateCallback.ERROR_CAMERA_DEVICE:
                return "fatal camera error";
            case CameraDevice.StateCallback.ERROR_CAMERA_SERVICE:
                return "camera service encountered a fatal error";
            default:
                return "unknown error";
        }
    }

    /**
     * A change to a request builder, always run on the camera thread.
     */
    interface CaptureRequestUpdater {
        void run(CaptureRequest.Builder builder);
    }

    /**
     * Pairs frames from the image reader with capture results by sensor timestamp, since the two
     * arrive through separate callbacks in no fixed order.
     */
    private final class ImageToMetadataMatcher {
        private final Queue<Image> mImageQueue = new LinkedList<>();
        private final Queue<MetadataWrapper> mMetadataQueue = new LinkedList<>();

        void pushImage(Image image) {
            // Keep only the latest image
            while (!mImageQueue.isEmpty()) {
                // Closing the older images returns their buffers to the reader.
                mImageQueue.poll().close();
            }
            mImageQueue.add(image);
            processQueues();
        }

        void pushMetadata(CaptureRequest request, TotalCaptureResult result) {
            mMetadataQueue.add(new MetadataWrapper(request, result));
            processQueues();
        }

        /**
         * Compares the oldest waiting image with the oldest result: the older of the two is
         * discarded, and equal timestamps form a pair. An image at 100 with results at 90 and 100
         * drops the 90 result and then pairs the image with the 100 result; an image at 100 with a
         * result at 120 closes the image.
         */
        private void processQueues() {
            while (mImageQueue.isEmpty() == false && mMetadataQueue.isEmpty() == false) {
                Image firstImage = mImageQueue.peek();
                long imageTimestamp = firstImage.getTimestamp();
                long resultTimestamp = mMetadataQueue.peek().result
                        .get(CaptureResult.SENSOR_TIMESTAMP);
                if (imageTimestamp < resultTimestamp) {
                    mImageQueue.poll().close();
                } else if (imageTimestamp > resultTimestamp) {
                    mMetadataQueue.remove();
                } else {
                    MetadataWrapper wrapper = mMetadataQueue.poll();
                    // The image is handed over open, and this class does not close it after
                    // delivery.
                    mListener.onImageAvailable(mImageQueue.poll(), wrapper.result);
                }
            }
        }

        private final class MetadataWrapper {
            CaptureRequest request;
            TotalCaptureResult result;

            private MetadataWrapper(CaptureRequest request, TotalCaptureResult result) {
                this.request = request;
                this.result = result;
            }
        }
    }

    private final class CaptureSessionStateCallback extends
            CameraCaptureSession.StateCallback {
        final SbResolutionStrategy.Size mPreviewSize;
        final ImageReader mImageReader;

        /**
         * Wires the image listener and the shared capture callback to one new matcher before the
         * session exists, and so before any frame or result can arrive.
         */
        CaptureSessionStateCallback(ImageReader imageReader,
                                    OnImageAvailableListener onImageAvailableListener,
                                    SbResolutionStrategy.Size previewSize) {
            mPreviewSize = previewSize;
            mImageReader = imageReader;
            ImageToMetadataMatcher imageToMetadataMatcher =
                    new ImageToMetadataMatcher();
            onImageAvailableListener.setCapturedImagesQueue(imageToMetadataMatcher);
            mCaptureRequestCallback = new CaptureRequestCallback(imageToMetadataMatcher);
        }

        @Override
        public void onConfigured(CameraCaptureSession session) {
            // The camera may have been stopped while the session was being configured, and then
            // the session is not used.
            if (mDevice == null) {
                return;
            }

            mSession = session;

            // The listener gets onBefore, then the repeating request starts, then onAfter with the
            // chosen size; only then is the camera marked started and queued work run, so queued
            // updaters see a live session.
            mListener.onBeforeCaptureSessionStarted();

            try {
                mSession.setRepeatingRequest(mRequestBuilder.build(),
                        mCaptureRequestCallback, sHandler);
            } catch (Exception e) {
                closeCameraOnError(FAILED_TO_GIVE_ACCESS);
                return;
            }

            mListener.onAfterCaptureSessionStarted(mPreviewSize);

            setCurrentState(STATE_STARTED);
            mListener.notify(SbICamera.CAMERA_INITIALIZED, "");

            runQueuedWhenReadyHandlers();
        }

        @Override
        public void onConfigureFailed(CameraCaptureSession session) {
            closeCameraOnError("session configuration failed");
        }
    }

    private final class CaptureRequestCallback extends
            CameraCaptureSession.CaptureCallback {

        private final ImageToMetadataMatcher mSynchronizer;

        CaptureRequestCallback(ImageToMetadataMatcher imageToMetadataMatcher) {
            mSynchronizer = imageToMetadataMatcher;
        }

        @Override
        public void onCaptureCompleted(CameraCaptureSession session,
                                       CaptureRequest request,
                                       TotalCaptureResult result) {
            // Every completed result goes to the matcher, including the results of one-shot
            // captures sent with this callback.
            mSynchronizer.pushMetadata(request, result);
        }

        @Override
        public void onCaptureStarted(CameraCaptureSession session,
                                     CaptureRequest request,
                                     long timestamp,
                                     long frameNumber) {
            // Reports each request together with the start-of-exposure timestamp the camera gives
            // when it begins that capture.
            mListener.onCaptureRequestApplied(request, timestamp);
        }
    }

    private final class CameraStateCallback extends CameraDevice.StateCallback {
        public CameraStateCallback(String cameraId) {
        }

        @Override
        public void onOpened(CameraDevice camera) {
            // Store handle to the open camera device
            mDevice = camera;
            // Whichever arrives last, the device or the view, starts the session build.
            tryCreateCaptureSession();
        }

        @Override
        public void onDisconnected(CameraDevice camera) {
            // A disconnect forces a stop without reporting an error to the listener.
            forceStop();
        }

        @Override
        public void onClosed(CameraDevice camera) {
            if (CHECK_LOOP) {
                if (Thread.currentThread().getId() != sHandlerThread.getId()) {
                    throw new RuntimeException(CALL_ON_CAMERA_THREAD);
                }
            }

            // The close started in transitionToStoppedStateAsync completes here, and only now is
            // the state STOPPED.
            setCurrentState(STATE_STOPPED);
        }

        @Override
        public void onError(CameraDevice camera, int errorCode) {
            closeCameraOnError(errorCodeToString(errorCode));
        }
    }

    private final class OnImageAvailableListener implements
            ImageReader.OnImageAvailableListener {
        private ImageToMetadataMatcher mSynchronizer;
        int errorCount = 0;

        public void setCapturedImagesQueue(ImageToMetadataMatcher synchronizer) {
            mSynchronizer = synchronizer;
        }

        @Override
        public void onImageAvailable(ImageReader reader) {
            Image image;

            try {
                // acquireLatestImage closes any older images still in the reader and throws when
                // the two-image limit is already held.
                image = reader.acquireLatestImage();
            } catch (IllegalStateException e) {
                // Avoid printing on every frame
                if (errorCount == 0) {
                    Log.w(LOG_IDENTIFIER, "No buffer available for next image.");
                }
                // The counter runs from 0 to 29, so the warning is logged on the first failure and
                // then once per 30 failures.
                errorCount = (errorCount + 1) % 30;
                return;
            }

            // Null means no new image was ready.
            if (image == null) {
                return;
            }

            mSynchronizer.pushImage(image);
        }
    }
}
