/*
 * Base for jobs that change settings on a running camera: enqueueForUpdate posts the job to the
 * camera's loop, and run defers it via runWhenReady until isAbleToRun passes.
 */
package com.belritra.base.camera.camera2;

import android.util.Log;

import java.util.Arrays;

/**
 * Adjust parameters of a running instance of SbCamera2.
 */
abstract class ParameterAdjuster implements Runnable {
	private SbCamera2 mCamera;

	public final void setCamera(SbCamera2 camera) {
		mCamera = camera;
	}

	protected SbCamera2 getCamera() {
		return mCamera;
	}

	protected void enqueueForUpdate() {
		// Without setCamera first, the job is logged with the caller's stack and dropped.
		if (null == mCamera) {
			Log.e("BelritraSDK", "Camera not registered on parameter adjuster:\n" + Arrays.toString(Thread.currentThread().getStackTrace()));
			return;
		}
		mCamera.postToLoop(this);
	}

	@Override
	public final void run() {
		if (!isAbleToRun(mCamera)) {
			// The job hands itself back to the camera to be run again later instead of adjusting
			// too early.
			mCamera.runWhenReady(this);
			return;
		}

		adjustParameters(mCamera);
	}

	protected boolean isAbleToRun(SbCamera2 camera) {
		return camera.finishedInitialization();
	}

	abstract protected void adjustParameters(SbCamera2 camera);
}
