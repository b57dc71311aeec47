package com.belritra.base.camera;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.belritra.base.camera.capturedImage.ImageMetadata;
import com.belritra.base.camera.capturedImage.PreLollipopImageBuffer;
import com.belritra.base.camera.profiles.DeviceProfile;
import com.belritra.base.camera.resolution.SbResolutionStrategy;
import com.belritra.base.system.SbSystemUtils;
import com.belritra.recognition.ImageDescription;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SbPreLollipopCamera extends SbICamera  {
	private static final int NUMBER_OF_PREVIEW_BUFFERS_LOW_END = 1;
	private static final int NUMBER_OF_PREVIEW_BUFFERS_HIGH_END = 2;

	private static final int CAMERA_INITIALIZED = 0;
	private static final int CAMERA_CLOSED = 1;

	private static final int INFINITY_FOCUS_WAIT_TIME = 1000;

	private Camera mCamera = null;
	/**
	 * -1 means no camera is open or no id is known.
	 */
	private int mCameraId = -1;
	protected boolean mHasMacroMode = false;

	private boolean mReceivedFirstFrame = false;
	private int mNumBuffers;
	private ArrayList<byte[]> mVideoBuffers = new ArrayList<byte[]>();
	private int mSupportedFocusBitMask = 0;
	private String mTorchMode = Camera.Parameters.FLASH_MODE_OFF;
	private int mMaxZoom = 0;
	private int mTargetAbsoluteZoom = 0;
	private float mTargetRelativeZoom = 0f;
	private boolean mCanTriggerAutoFocus = true;
	private boolean mIsAutoFocusTriggered = false;
	/**
	 * -1 means no infinity focus request is waiting to be reported.
	 */
	private long mInfinityFocusRequestTime = -1;
	private ImageMetadata.FocusState mCurrentAutoFocusState = ImageMetadata.FocusState.INACTIVE;

	private ImageDescription mImageDescription;
	private ImageMetadata mImageMetadata;

	private CameraHandler mHandler = null;

    private float mActualZoom = 1.0f;

    // Used as the callback for the camera. Updates the frame metadata, wraps the frame in an
    // image buffer and then calls the callback of the SbICamera interface. ONLY RECEIVES YUV FRAMES!
	private Camera.PreviewCallback mNativePreviewCallback;

	SbPreLollipopCamera() {
        super(true);
        mHandler = new CameraHandler();

		mNativePreviewCallback = new Camera.PreviewCallback() {
            public void onPreviewFrame(byte[] buffer, Camera camera) {
                // Read before the flag is set, so the pending focus event is handled once, on the
                // first frame of a session, when isReadyForFocusEvents can first be true.
                boolean isFirstFrame = !mReceivedFirstFrame;

                mReceivedFirstFrame = true;
                adaptMetadata();
                // Cleared after adaptMetadata, so only the first frame delivered after
                // triggerAutoFocus reports the focus as triggered.
                mIsAutoFocusTriggered = false;

                // report the infinity focus as applied once the wait time has passed
                if (mInfinityFocusRequestTime >= 0 &&
                        System.currentTimeMillis() - mInfinityFocusRequestTime >= INFINITY_FOCUS_WAIT_TIME) {
                    mInfinityFocusRequestTime = -1;
                    mCurrentAutoFocusState = ImageMetadata.FocusState.FOCUS_DISTANCE_APPLIED;
                }

                // The camera's byte array is wrapped rather than copied, and the buffer gets this
                // camera so the array can go back through reuseCallbackBuffer once the consumer is
                // done with it.
                PreLollipopImageBuffer imageBuffer = new PreLollipopImageBuffer(buffer, mImageDescription, SbPreLollipopCamera.this);
                mPreviewCallback.onBufferAvailable(imageBuffer, mImageMetadata);
                if (isFirstFrame) {
                    handlePotentialPendingFocusEvent();
                }
	        }

            private void adaptMetadata() {
                mImageMetadata.setAvailableFromCameraTimestampMicros(SbSystemUtils.getSystemTimeMicros());
                mImageMetadata.setFocusState(mCurrentAutoFocusState);
                mImageMetadata.setIsFocusTriggered(mIsAutoFocusTriggered);
                mImageMetadata.setTorchEnabled(mTorchState.get() == TORCH_ON);
                mImageMetadata.setZoom(mActualZoom);
            }
		};
	}

    private void handlePotentialPendingFocusEvent() {
        if (mPendingFocusEvent != null) {
            if (isReadyForFocusEvents()) {
                // Posted instead of run directly, so the focus event runs on the handler's thread
                // after this frame callback has returned.
                mHandler.sendMessage(mHandler.obtainMessage(CameraHandler.HANDLE_PENDING_AUTO_FOCUS_EVENT, this));
            }
        }
    }

    @Override
    protected void setTorchStateInternal(int torchState) {
        mHandler.sendMessage(mHandler.obtainMessage(CameraHandler.TORCH_APPLY_STATE, torchState, -1, this));
    }

    /**
     * Static so queued messages hold no hidden outer reference; every message must therefore carry
     * the camera in obj, or the cast below fails.
     */
    private static class CameraHandler extends Handler {
        public static final int AUTOFOCUS_FINISHED = 0;
        public static final int HANDLE_PENDING_AUTO_FOCUS_EVENT = 1;
        public static final int TORCH_APPLY_STATE = 2;
        public static final int TORCH_FLICKER = 3;
		public void handleMessage(Message msg) {
			SbPreLollipopCamera camera = (SbPreLollipopCamera) msg.obj;
			switch (msg.what) {
				case AUTOFOCUS_FINISHED:
                    camera.mCanTriggerAutoFocus = true;
					break;
                case HANDLE_PENDING_AUTO_FOCUS_EVENT:
                    if (camera.mPendingFocusEvent != null) {
                        camera.handleAutoFocusEvent(camera.mPendingFocusEvent);
                        camera.mPendingFocusEvent = null;
                    }
                    break;
                case TORCH_APPLY_STATE:
                    final int newTorchState = msg.arg1;
                    // Stops any running flicker cycle, so a new state always replaces it instead
                    // of mixing with it.
                    removeMessages(TORCH_FLICKER);

                    if (newTorchState != TORCH_ON) {
                        camera.setTorchSync(false);
                        break;
                    }
                    if (camera.mCameraSettings.mTorchFlickeringEnabled) {
                        sendMessage(obtainMessage(TORCH_FLICKER, 1, -1, camera));
                    } else {
                        camera.setTorchSync(true);
                    }
                    break;
                case TORCH_FLICKER:
                    final boolean newTorchEnabledValue = msg.arg1 == 1;
                    camera.setTorchSync(newTorchEnabledValue);
                    int flickeringDelay = newTorchEnabledValue ?
                            camera.mCameraSettings.mTorchFlickeringOnMs :
                            camera.mCameraSettings.mTorchFlickeringOffMs;
                    // Alternates arg1 between 1 and 0, so the torch stays on for
                    // mTorchFlickeringOnMs, then off for mTorchFlickeringOffMs, and repeats until
                    // a TORCH_APPLY_STATE message or close() removes the queued message.
                    sendMessageDelayed(obtainMessage(TORCH_FLICKER, newTorchEnabledValue ? 0 : 1, -1, camera),
                            flickeringDelay);
                    break;
			}
		}
	}

	/**
	 * Any failure while reading or writing parameters reports the torch as off, even if it was
	 * reported unavailable before.
	 */
	private void setTorchSync(boolean turnOn) {
        try {
            Camera.Parameters params = mCamera.getParameters();

            initTorch(params, turnOn);
            mCamera.setParameters(params);
        } catch (Exception e) {
            mTorchState.set(TORCH_OFF);
        }
    }

	/**
	 * @return whether a camera is currently open
	 */
	@Override
	public boolean isRunning() {
		return mCamera != null;
	}

	/**
	 * Opens and initializes the camera.
	 * If the camera cannot be opened or the preview cannot be started, then we throw an exception.
	 */
	@Override
	public void start(Context context) throws Exception {
		// Calling start while a camera is open does nothing.
		if (mCamera == null) {
			mNumBuffers = getNumberOfPreviewBuffers(context);

			// Front is used only when preferred and present. Otherwise back, then front, then the
			// default camera.
			if ((mPreferredFacing == CameraFacing.FRONT) && (mDeviceProfile.getFrontCamera() >= 0)) {
				// preferred facing side is front and front camera available, so open it
				openCamera(mDeviceProfile.getFrontCamera());
				mActualFacing = CameraFacing.FRONT;
			} else if (mDeviceProfile.getBackCamera() >= 0) {
				// back camera available, so open it
				openCamera(mDeviceProfile.getBackCamera());
				mActualFacing = CameraFacing.BACK;
			} else if (mDeviceProfile.getFrontCamera() >= 0) {
				// no back camera, so open front camera if front camera exists
				openCamera(mDeviceProfile.getFrontCamera());
				mActualFacing = CameraFacing.FRONT;
			} else {
				// neither front nor back (but maybe unknown camera) exists, so open default camera
				openCamera(-1);
				mActualFacing = CameraFacing.BACK;
			}

			if (mCamera == null) {
				throw new Exception("The camera could not be opened.");
			}

			if (!initCameraAfterStart(context)) {
				throw new Exception("The camera preview could not be started..");
			}
		}
	}

	/**
	 * For a negative id, the loop only records the last back-facing index for orientation queries,
	 * while Camera.open() opens the first back-facing camera or returns null if there is none. If
	 * camera info cannot be read, index 0 is assumed. If no back camera is found, mCameraId stays
	 * -1, and the orientation queries fall back to their defaults.
	 */
	private void openCamera(int id) {
		if (id < 0) {
			int numCameras = Camera.getNumberOfCameras();
			Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

			for (int i = 0; i < numCameras; i++) {
				try {
					Camera.getCameraInfo(i, cameraInfo);

					if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
						mCameraId = i;
					}
				} catch (Exception e) {
					mCameraId = 0;
					e.printStackTrace();
					break;
				} catch (Error e) {
					mCameraId = 0;
					e.printStackTrace();
					break;
				}
			}

			mCamera = Camera.open();
		} else {
			mCameraId = id;
			mCamera = Camera.open(id);
		}
	}

	/**
	 * Removes the preview callback, cancels autofocus and stops the preview.
	 * If forced, the preview surface is dropped as well.
	 */
	@Override
	protected void stop(boolean forced) {
		// Stopping keeps the camera open; only close releases it.
		if (mCamera == null) return;
		mCamera.setPreviewCallbackWithBuffer(null);

		try {
			mCamera.cancelAutoFocus();
		} catch (Exception e) {
			Log.e("BelritraSDK", "cancelAutoFocus failed");
		}

		mCamera.stopPreview();

		if (forced) {
			mPreview = null;
		}
	}

	/**
	 * Release the camera and notify listeners about camera close.
	 */
	@Override
	public void close() {
		// A flicker cycle is stopped with the camera, or it goes on over the next one.
		mHandler.removeMessages(CameraHandler.TORCH_FLICKER);
		if (mCamera == null) return;
		// The callback is removed before release, so no frame arrives while the camera is being
		// released.
		mCamera.setPreviewCallbackWithBuffer(null);
		mCamera.release();
		mCamera = null;
		mCameraId = -1;
		notifyListeners(CAMERA_CLOSED, "");
	}

	/**
	 * NV21 layout: a full-size luma plane, then one interleaved chroma plane with the same row
	 * length. For example, 640x480 gives a luma plane of 307200 bytes, a chroma offset of 307200
	 * and a total of 460800 bytes.
	 */
	private void initializeImageDescription(SbResolutionStrategy.Size size) {
	    mImageDescription = new ImageDescription();
	    mImageDescription.setLayout(ImageDescription.IMAGE_LAYOUT_YPCRCB_8U);
	    mImageDescription.setWidth(size.width);
	    mImageDescription.setHeight(size.height);
	    mImageDescription.setFirstPlaneRowBytes(size.width);
	    mImageDescription.setFirstPlaneOffset(0);
	    mImageDescription.setSecondPlaneByteRowBytes(size.width);
	    mImageDescription.setSecondPlaneOffset(size.width * size.height);
	    mImageDescription.setMemorySize(size.width * size.height * 3 / 2); // YUV420

	    mImageMetadata = new ImageMetadata();
	}

	/**
	 * Method to initialize the camera after start().
	 */
	private boolean initCameraAfterStart(Context context) {
		if (mCamera == null) {
			return false;
		}

        // Per-session state is reset, so focus events wait for the first frame of this session and
        // no infinity timer carries over from the last one.
        mReceivedFirstFrame = false;
        mCurrentAutoFocusState = ImageMetadata.FocusState.INACTIVE;
        mIsAutoFocusTriggered = false;
        mInfinityFocusRequestTime = -1;

        Camera.Parameters params;
        try {
            params = mCamera.getParameters();
        } catch (Exception e) {
            Log.e("BelritraSDK", "Failed to get camera parameters");
            return false;
        }

		// change the camera parameters based on device profile
		mDeviceProfile.setupCameraParameters(params, DEFAULT_EXPOSURE_COMPENSATION);
		if (mExposureTargetBias != null) {
			DeviceProfile.setExposureTargetBias(params, mExposureTargetBias);
		}
		// Committed before the other init steps; each of them reads from the same params object
		// and commits again as needed.
		mCamera.setParameters(params); // Commit changed parameters.

		initPreviewResolution(params, context);
		initFocusControl(params);
		initTorch(params, false);
		initZoom(params);

		try {
			if (mPreview != null) {
                mPreview.useForPreview(mCamera);
			}
		} catch (IOException e) {
			Log.e("BelritraSDK", "SbCamera.setPreviewSurface() failed");
			return false;
		} catch (RuntimeException e) {
			Log.e("BelritraSDK", "SbCamera.setPreviewSurface() failed");
			return false;
		}

        // The display orientation is set before the callback buffers are added, as the camera
        // starts writing the captured frames into those buffers as soon as they are added.
        setDisplayOrientation(context);

		initPreviewCallback(params);
        // The preview is started here unless the profile uses a texture view and no preview is
        // attached yet.
        if (!mDeviceProfile.shouldUseTextureView() || mPreview != null) {
    		// Start the preview
            mCamera.startPreview();
        }

		notifyListeners(CAMERA_INITIALIZED, "");

        // camera was initialized successfully
		return true;
	}

	/**
	 * Only sizes within 0.001 of the wanted aspect ratio are considered, and the one closest in
	 * width wins. For example, for 640x480 (1.333), 1280x720 (1.778) is rejected. Returns null if
	 * nothing matches, and the picture size is then left as it was.
	 */
	private Camera.Size getPictureSize(Camera.Parameters params, int wantedWidth, int wantedHeight) {
		float wantedAspectRatio = (float) wantedWidth / (float) wantedHeight;
		double aspectRatioMaxDelta = 0.001;

		int minDiff = Integer.MAX_VALUE;
		Camera.Size foundSize = null;
		for (Camera.Size size : params.getSupportedPictureSizes()) {
			int diff = Math.abs(wantedWidth - size.width);
			float aspectRatio = (float) size.width / (float) size.height;
			float aspectRatioDelta = Math.abs(aspectRatio - wantedAspectRatio);
			if (aspectRatioDelta < aspectRatioMaxDelta && diff < minDiff) {
				minDiff = diff;
				foundSize = size;
			}
		}
		return foundSize;
	}

    /**
     * Method to initialize the preview resolution. The resolution is chosen by the resolution strategy
     * from the supported preview sizes, and the picture size is set to a size with the same aspect ratio.
     *
     * @param params The parameters of the camera, committed to the camera at the end.
     */
	private void initPreviewResolution(Camera.Parameters params, Context context) {
		List<Camera.Size> systemSizeListUnsorted = params.getSupportedPreviewSizes();
		List<SbResolutionStrategy.Size> systemSizeList = new LinkedList<SbResolutionStrategy.Size>();
		for (Camera.Size size: systemSizeListUnsorted) {
			systemSizeList.add(new SbResolutionStrategy.Size(size.width, size.height));
		}

        SbResolutionStrategy.Size previewResolution = mResolutionStrategy.getResolution(context, systemSizeList);

		// These devices always use 640x480
		if ((DeviceProfile.isGalaxyNoteOne(Build.MODEL) ||
				Build.MODEL.equals("VM670"))) {
			previewResolution = new SbResolutionStrategy.Size(640, 480);
		}

        // The image description and metadata are rebuilt on every start, so frames always match
        // the preview size chosen here.
        initializeImageDescription(previewResolution);

		// store the preview size as this is used to determine the offset in the image buffer
		params.setPreviewSize(previewResolution.width, previewResolution.height);

		// also set dimensions for images with the same aspect ratio as the preview
		Camera.Size pictureSize = getPictureSize(params, previewResolution.width, previewResolution.height);
		if (pictureSize != null) {
			params.setPictureSize(pictureSize.width, pictureSize.height);
		}

		DeviceProfile.Size fixedPreviewSize = mDeviceProfile.fixPreviewTextureResolution(previewResolution.width, previewResolution.height);
		mPreviewWidth = fixedPreviewSize.width;
		mPreviewHeight = fixedPreviewSize.height;

		// Update the params field in camera as we changed a value in it
		mCamera.setParameters(params);
	}

	/**
	 * This searches the supported focus modes in the Camera.Parameters and stores those modes in an internal variable
	 * for future reference.
	 *
	 * @param params Necessary, to read the values from the parameters
	 */
	private void initFocusControl(Camera.Parameters params) {
		List<String> focusModes = SbFocusUtils.curateSupportedFocusModes(params.getSupportedFocusModes(), mDeviceProfile);
		mSupportedFocusBitMask = SbFocusUtils.getFocusingModeBitMask(focusModes);

		mHasMacroMode = focusModes.contains(Camera.Parameters.FOCUS_MODE_MACRO);

		mCanTriggerAutoFocus = true;
	}

	private void initTorch(Camera.Parameters params, boolean switchOn) {
		// The profile decides the flash mode used for the torch; FLASH_MODE_OFF here means the
		// device has no torch, which hasTorch relies on.
		mTorchMode = mDeviceProfile.getFlashModeForTorch(params);

		if (hasTorch()) {
            if (switchOn) {
                mTorchState.set(TORCH_ON);
                params.setFlashMode(mTorchMode);
            } else {
                mTorchState.set(TORCH_OFF);
                params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            }            
		} else {
			mTorchState.set(NO_TORCH);
		}
	}

	/**
	 * The zoom index is zero-based, so 31 listed ratios give a maximum index of 30.
	 */
	private int determineMaxZoomIndex(Camera.Parameters params) {
		return params.getZoomRatios().size() - 1;
	}

	/**
	 * Method to initialize the camera zoom. The maximum zoom index is stored in mMaxZoom and the
	 * targeted zoom (relative or absolute) is applied and committed to the camera if it is above zero.
	 *
	 * @param params Is necessary to check zoom support and have a simple connection between camera and zoom
	 */
	private void initZoom(Camera.Parameters params) {
		if (params.isZoomSupported()) {
			mMaxZoom = determineMaxZoomIndex(params);

            int newZoomValue = mTargetAbsoluteZoom;
            // A positive relative zoom overrides the absolute one; for example, 0.5 with a maximum
            // index of 30 gives index 15.
            if (mTargetRelativeZoom > 0f) {
                // Wanted zoom was given in relative terms so use it
                newZoomValue = (int)(mTargetRelativeZoom * mMaxZoom);
            }

    		int desiredZoom = Math.min(mMaxZoom, newZoomValue);
			// Stays at 1.0 when the desired index is 0, in which case nothing more is committed
			// here.
			mActualZoom = 1.0f;

            if (desiredZoom > 0) {
				params.setZoom(desiredZoom);

                // Zoom ratios are listed in hundredths, so a ratio of 150 gives an actual zoom of
                // 1.5.
                mActualZoom = ((float) params.getZoomRatios().get(desiredZoom));
                mActualZoom = mActualZoom / 100;

                try {
                    mCamera.setParameters(params);
                } catch (Exception e) {
                    Log.e("BelritraSDK", "setParameters failed");
                }
            }
        }
	}

	private void initPreviewCallback(Camera.Parameters params) {
		Camera.Size previewSize = params.getPreviewSize();
		DeviceProfile.Size fixedPreviewSize = mDeviceProfile.fixPreviewTextureResolution(previewSize.width, previewSize.height);
		mPreviewWidth = fixedPreviewSize.width;
		mPreviewHeight = fixedPreviewSize.height;

		// getBitsPerPixel returns bits, hence the division by 8. NV21 is 12 bits per pixel, so
		// 640x480 gives 460800 bytes.
		int bitsPerPixel = ImageFormat.getBitsPerPixel(ImageFormat.NV21);
		int bufferSize = (fixedPreviewSize.width * fixedPreviewSize.height * bitsPerPixel / 8);

		// Buffers survive restarts and are only reallocated when their count or size changed.
		if (needsBufferAllocation(bufferSize)) {
			mVideoBuffers.clear();
			// Keep the buffers around, but only if the preview size or the number of buffers changed
			for (int n = 0; n < mNumBuffers; ++n) {
				byte[] buffer = new byte[bufferSize];
				mVideoBuffers.add(buffer);
			}
		}

		resetCallbackBuffers();
	}

	/**
	 * Figure out whether the video buffers should be allocated.
	 *
	 * @param bufferSize The size of a buffer
	 * @return True if buffers must be allocated
	 */
	private boolean needsBufferAllocation(int bufferSize) {
		if (mVideoBuffers.size() != mNumBuffers) {
			return true;
		}

		for (byte[] buffer : mVideoBuffers) {
			if (buffer.length != bufferSize) {
				return true;
			}
		}

		return false;
	}

	private int getNumberOfPreviewBuffers(Context context) {
        int bufferCount = NUMBER_OF_PREVIEW_BUFFERS_LOW_END;
        // The memory class is in megabytes; 64 or more gets a second preview buffer.
        if (getMemoryClass(context) >= 64) {
            bufferCount = NUMBER_OF_PREVIEW_BUFFERS_HIGH_END;
        }
		return bufferCount;
	}

	private int getMemoryClass(Context context) {
	    ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	    return activityManager.getMemoryClass();
	}

	/**
	 * Method to set the display orientation of the camera and apply the transformation on the preview.
	 *
	 * @param context
	 */
	@Override
	public void setDisplayOrientation(Context context) {
	    if (mCamera != null) {
	        try {
	        	mCamera.setDisplayOrientation(getBufferToSurfaceOrientation(context));
			} catch (RuntimeException e) {
	            Log.w("BelritraSDK", "Failed to set display orientation");
			}
	    }

		applyTransformationOnPreview(context);
	}

	@Override
	public int getSupportedFocusBitMask() {
	    return mSupportedFocusBitMask;
	}

    @Override
    public boolean hasTorch() {
    	return ! mTorchMode.equals(Camera.Parameters.FLASH_MODE_OFF);
    }

	@Override
	public boolean hasMacroMode() {
    	return mHasMacroMode;
    }

	/**
	 * @return whether the camera is ready to consume events related to the focus
	 */
	@Override
	public boolean isReadyForFocusEvents() {
		return (mReceivedFirstFrame && mPreview != null);
	}

	/**
	 * @return whether the preview surface could be set
	 */
	@Override
	public boolean setPreviewSurface(SbIVideoPreview preview) {
		// Stored even while the camera is closed, so the next start attaches it.
		mPreview = preview;

		// If the camera has been initialized, then we update the setPreview.
		if (mCamera != null) {
			try {
				if (mPreview != null) {
                    mPreview.useForPreview(mCamera);
                }
			} catch (IOException e) {
				Log.e("BelritraSDK", "SbCamera.setPreviewSurface() failed");
				return false;
			} catch (RuntimeException e) {
				Log.e("BelritraSDK", "SbCamera.setPreviewSurface() failed");
				return false;
			}

            // A focus event that arrived before the preview was set can run now if frames are
            // already flowing.
            handlePotentialPendingFocusEvent();
        }

		return true;
	}

	/**
	 * Reuse a buffer that we got from the preview callback. If the camera is not running anymore, this is
	 * silently ignored.
	 */
	public void reuseCallbackBuffer(byte[] buffer) {
	    // Buffers returned after close are dropped, because no camera is left to take them.
	    if (mCamera != null) {
	        mCamera.addCallbackBuffer(buffer);
	    }
	}

	@Override
	public void resetCallbackBuffers() {
		if (mCamera == null) return;
		// The callback is reset before the buffers are re-added, so the camera starts again from
		// the full buffer list.
		mCamera.setPreviewCallbackWithBuffer(null);
		mCamera.setPreviewCallbackWithBuffer(mNativePreviewCallback);

		for (byte[] buffer: mVideoBuffers) {
			mCamera.addCallbackBuffer(buffer);
		}
	}

	private String convertFocusModeToString(SbFocusEvent.FocusMode mode) {
		switch (mode) {
			// OFF has no separate mode and uses auto focus.
			case OFF:
			case AUTO:
				return Camera.Parameters.FOCUS_MODE_AUTO;

			case CONTINUOUS:
				return mDeviceProfile.getContinuousFocusModeString();

			case INFINITY:
				return Camera.Parameters.FOCUS_MODE_INFINITY;

			case MACRO:
				return Camera.Parameters.FOCUS_MODE_MACRO;
		}

		throw new RuntimeException("Should not happen");
	}

	@Override
	public void handleAutoFocusEventInternal(SbFocusEvent e) {
		// First of all, we cancel pending focus and set up the camera again, then we can
		// trigger another focus event
		if (e.mode == SbFocusEvent.FocusMode.FIXED_DISTANCE) {
			setupAutoFocusFixedDistance(e.focusDistance);
		} else if (e.hasArea()) {
			setupAutoFocusOnArea(e.mode, e.area);
		} else {
			setupAutoFocusGeneral(e.mode);
		}

		// Focus is only triggered on request, and disabled autofocus is bypassed only for a manual
		// focus point.
		if (e.trigger && (!mDisableAutoFocus || e.manualFocusPoint)) {
			triggerAutoFocus();
		}

		// Any new focus event cancels a pending infinity report, so only an infinity event
		// restarts the timer.
		mInfinityFocusRequestTime = -1;

		if (e.mode == SbFocusEvent.FocusMode.INFINITY) {
			// trigger a state update for infinity focus mode
			mInfinityFocusRequestTime = System.currentTimeMillis();
			mCurrentAutoFocusState = ImageMetadata.FocusState.ACTIVE_SCAN;
		}
	}

	private void triggerAutoFocus() {
		// only allow triggering autofocus if not already triggered
		if (!mCanTriggerAutoFocus) {
			return;
		}

		try {
			mCanTriggerAutoFocus = false;
			mCurrentAutoFocusState = ImageMetadata.FocusState.ACTIVE_SCAN;
			mCamera.autoFocus(new Camera.AutoFocusCallback() {
				public void onAutoFocus(boolean success, Camera camera) {
					mCurrentAutoFocusState = success ? ImageMetadata.FocusState.FOCUSED_LOCKED : ImageMetadata.FocusState.NOT_FOCUSED_LOCKED;
					// Posted to the handler, so the flag is re-enabled on the handler's thread and
					// not on the camera callback thread.
					mHandler.sendMessage(mHandler.obtainMessage(CameraHandler.AUTOFOCUS_FINISHED, SbPreLollipopCamera.this));
				}
			});

			mIsAutoFocusTriggered = true;
		} catch (Exception e) {
			Log.e("BelritraSDK", "setupAutoFocusOnArea: auto focus failed");
			// No callback follows, so the focus counts as failed and can be triggered again.
			mCurrentAutoFocusState = ImageMetadata.FocusState.NOT_FOCUSED_LOCKED;
			mCanTriggerAutoFocus = true;
		}
	}

	/**
	 * Sets the focus mode and the focus and metering areas for the given area.
	 *
	 * @param area describes the area on which to focus
	 */
	private void setupAutoFocusOnArea(SbFocusEvent.FocusMode mode, SbFocusEvent.Area area) {
		if (mCamera == null) {
			return;
		}

		// We need to cancel in order to trigger autofocus again!
		if (!mCanTriggerAutoFocus) {
			try {
		        mCamera.cancelAutoFocus();
			} catch (Exception e) {
				Log.e("BelritraSDK", "cancelAutoFocus failed");
			}

			// as soon as we cancel autofocus, we can trigger it next time
			mCanTriggerAutoFocus = true;
		}

		// Area ranges from 0 to 1 and Android needs -1000 to +1000, so the area values are
		// multiplied by 2000 and decreased by 1000
		Rect rectangle = new Rect((int) (area.getLeft() * 2000) - 1000, (int) (area.getTop() * 2000) - 1000,
								  (int) ((area.getLeft() + area.getWidth()) * 2000) - 1000,
								  (int) ((area.getTop() + area.getHeight()) * 2000) - 1000);

		Camera.Parameters params;
		try {
			params = mCamera.getParameters();
		} catch (Exception e) {
			Log.e("BelritraSDK", "setupAutoFocusOnArea: get parameters failed");
			return;
		}
		params.setFocusMode(convertFocusModeToString(mode));

		// Define the area as list (can contain multiple areas in general)
		List<Camera.Area> nativeCameraArea = new ArrayList<Camera.Area>();

		// Camera.Area needs a rect and a weight
		nativeCameraArea.add(new Camera.Area(rectangle, 1));

		// Set focus and metering area
		if (params.getMaxNumFocusAreas() > 0 && mDeviceProfile.isCustomMeteringAndFocusAreaSupported()) {
			params.setFocusAreas(nativeCameraArea);
		}
		if (params.getMaxNumMeteringAreas() > 0 && mDeviceProfile.isCustomMeteringAndFocusAreaSupported()) {
			params.setMeteringAreas(nativeCameraArea);
		}

		try {
			mCamera.setParameters(params);
		} catch (Exception e) {
			Log.e("BelritraSDK", "setupAutoFocusOnArea: set parameters failed");
		}
	}

    /**
     * Cancels any pending autofocus, sets the given focus mode and centers the metering area.
     * Does not trigger an autofocus itself.
     */
    public void setupAutoFocusGeneral(SbFocusEvent.FocusMode mode) {
    	if (mCamera == null) {
    		return;
    	}

		// This cancels the pending focus. It is later triggered again, when
		// it has been setup
 		try {
			mCamera.cancelAutoFocus();
		} catch (Exception e) {
			Log.e("BelritraSDK", "cancelAutoFocus failed");
		}
		// A cancelled autofocus never calls back, so it can be triggered again from here on.
		mCanTriggerAutoFocus = true;

		// Setting the new focus mode
		Camera.Parameters params;
		try {
			params = mCamera.getParameters();
		} catch (Exception e) {
			Log.e("BelritraSDK", "setupAutoFocusGeneral: get parameters failed");
			return;
		}

		params.setFocusMode(convertFocusModeToString(mode));

		// ensure that metering and focus areas are correctly set (to center of picture)
		setupMeteringAndFocusAreasForContinuous(params);

		try {
			mCamera.setParameters(params);
		} catch(Exception e) {
			Log.e("BelritraSDK", "setupAutoFocusGeneral: set parameters failed");
		}
    }

	private void setupAutoFocusFixedDistance(float focusDistance) {
    	if (mCamera == null) {
    		return;
    	}

		// This cancels the pending focus. It is later triggered again, when it has been setup
		try {
			mCamera.cancelAutoFocus();
		} catch (Exception e) {
			Log.e("BelritraSDK", "setupAutoFocusFixedDistance: cancelAutoFocus failed");
		}
		mCanTriggerAutoFocus = true;

		Camera.Parameters params;
		try {
			params = mCamera.getParameters();
		} catch (Exception e) {
			Log.e("BelritraSDK", "setupAutoFocusFixedDistance: getParameters failed");
			return;
		}

		// Check, if manual focus mode is supported
		if (!("," + params.get("focus-mode-values") + ",").contains(",manual,")) {
			Log.e("BelritraSDK", "setupAutoFocusFixedDistance: Manual focus mode not supported.");
			return;
		}

		// Check which manual focus modes are supported
		if (!("," + params.get("manual-focus-modes") + ",").contains(",diopter-mode,")) {
			Log.e("BelritraSDK", "setupAutoFocusFixedDistance: Currently only diopter mode supported for manual focus.");
			return;
		}

		// Get min and max diopter values
		float diopterMin, diopterMax;
		String diopterMinString = "min-focus-pos-diopter";
		String diopterMaxString = "max-focus-pos-diopter";
		String focusModeString = "focus-mode";
		String manualFocusTypeString = "manual-focus-pos-type";
		String manualFocusPositionString = "manual-focus-position";
		try {
			diopterMin = Float.parseFloat(params.get(diopterMinString));
			diopterMax = Float.parseFloat(params.get(diopterMaxString));
		} catch (Exception e) {
			Log.e("BelritraSDK", "setupAutoFocusFixedDistance: Could not retrieve necessary parameters: "+diopterMinString+" "+diopterMaxString);
			return;
		}

		// Activate manual focus mode
		params.set(focusModeString, "manual");

		// Activate diopter mode
		params.set(manualFocusTypeString, "diopter-mode");

		// Calculate diopter value from focus distance
		float diopter = diopterMin + (diopterMax-diopterMin) * (1-focusDistance);

		// Set diopter value
		params.set(manualFocusPositionString, ""+diopter);

		try {
			mCamera.setParameters(params);
		} catch(Exception e) {
			Log.e("BelritraSDK", "setupAutoFocusFixedDistance: set parameters failed");
		}
	}

	private void setupMeteringAndFocusAreasForContinuous(Camera.Parameters params) {
		// Define the area as list (can contain multiple areas in general)
		List<Camera.Area> nativeCameraArea = new ArrayList<Camera.Area>();

		// Central area for metering
		nativeCameraArea.add(new Camera.Area(new Rect(-300, -300, 300, 300), 1000));

		// The focus areas are cleared
		params.setFocusAreas(null);

		if (params.getMaxNumMeteringAreas() > 0) {
			params.setMeteringAreas(nativeCameraArea);
		}
	}

	@Override
	public void setRelativeZoom(float relativeZoom) {
    	mTargetRelativeZoom = relativeZoom;
    	mTargetAbsoluteZoom = 0;

    	// mMaxZoom is 0 before the first start, so the index is 0 then; the stored target is
    	// applied later in initZoom.
    	int absoluteZoomLevel = (int)(relativeZoom * mMaxZoom);
    	changeToZoom(absoluteZoomLevel);
	}

	@Override
	public float getRelativeZoom() {
        return mTargetRelativeZoom;
    }

	@Override
    public boolean requiresRestartOnTorchSwitch() {
		return mDeviceProfile.requiresCameraRestartOnTorchSwitch();
    }

	@Override
	public void setAbsoluteZoom(int zoomLevel) {
    	mTargetAbsoluteZoom = zoomLevel;
    	mTargetRelativeZoom = 0f;

    	changeToZoom(zoomLevel);
	}

	private void changeToZoom(int newZoom) {
        if (mCamera == null) {
            return;
        }

        // Clamped to 0..mMaxZoom so the lookup in getZoomRatios stays in range.
        newZoom = Math.max(0, Math.min(newZoom, mMaxZoom));

        try {
            Camera.Parameters params = mCamera.getParameters();
            if (params.isZoomSupported()) {
				params.setZoom(newZoom);

                mActualZoom = ((float) params.getZoomRatios().get(newZoom));
                mActualZoom = mActualZoom / 100;

                try {
                    mCamera.setParameters(params);
                } catch (Exception e) {
                    Log.e("BelritraSDK", "setParameters failed");
                }
			}
        } catch (Exception e) {
            Log.e("BelritraSDK", "failed to change zoom.");
        }
    }

	@Override
	public int getCameraToNativeDeviceOrientation() {
		// An unset or stale id falls back to 90 degrees.
		if (mCameraId < 0 || mCameraId >= Camera.getNumberOfCameras()) {
			// fallback to 90 degrees (normal camera sensor orientation for Android)
			return 90;
		}

		boolean isFacingFront = isCameraFacingFront();

		// -1 means no override is set for that side.
		if (isFacingFront && mFrontCameraSensorOrientationOverride != -1) {
			return mFrontCameraSensorOrientationOverride;
		} else if (!isFacingFront && mBackCameraSensorOrientationOverride != -1) {
			return mBackCameraSensorOrientationOverride;
		}

		try {
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(mCameraId, info);
			return info.orientation;
		} catch (Exception e) {
			e.printStackTrace();
			// fallback to 90 degrees (normal camera sensor orientation for Android)
			return 90;
		} catch (Error e) {
			e.printStackTrace();
			// fallback to 90 degrees (normal camera sensor orientation for Android)
			return 90;
		}
	}

	@Override
	public boolean isCameraFacingFront() {
		if (mCameraId < 0 || mCameraId >= Camera.getNumberOfCameras()) {
			return false;
		}

		try {
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(mCameraId, info);
			return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
		} catch (Exception e) {
			e.printStackTrace();
			// camera facing front is unknown
			return false;
		} catch (Error e) {
			e.printStackTrace();
			// camera facing front is unknown
			return false;
		}
	}

	@Override
	public float getMinFocusDistance() {
		// The minimum focus distance is not returned by this camera API,
		// so a minimum focus distance of zero is assumed.
		return 0;
	}
}
