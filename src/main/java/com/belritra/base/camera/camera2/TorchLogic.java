/*
 * Turns the torch on or off through the shared capture request. When flickering is enabled in
 * CameraSettings, it instead runs a TorchAlternator that sends single torch-on captures on a
 * timer. setTorch stores the settings and the action, then enqueues an adjustment.
 * adjustParameters first cancels any running alternator, then applies the action inside a capture
 * request update.
 */
package com.belritra.base.camera.camera2;

import android.hardware.camera2.CaptureRequest;

import com.belritra.barcodepicker.internal.CameraSettings;

public class TorchLogic extends ParameterAdjuster {

    private enum Action {
        TORCH_ON,
        TORCH_OFF,
    }

    /**
     * A {@link Runnable} that repeatedly submits a torch-on capture request as long as execution is not cancelled
     * on its associated {@link android.os.Handler}.
     */
    static class TorchAlternator implements Runnable {

        final SbCamera2 mCamera;
        /**
         * Milliseconds; only the sum of the two is used, as the delay between torch-on captures.
         */
        int alternatingTimeOnMs;
        int alternatingTimeOffMs;

        TorchAlternator(SbCamera2 ensureOnExecThreadSafe) {
            mCamera = ensureOnExecThreadSafe;
        }

        @Override
        public void run() {
            CaptureRequest.Builder builder = mCamera.getRequestBuilder();
            builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
            CaptureRequest torchOnRequest = builder.build();
            // Reset to OFF after building, so the torch-on value stays in the one-off request and
            // not in the shared builder.
            builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
            mCamera.captureSync(torchOnRequest);

            // Reposts itself on the camera handler until removeCallbacks cancels it; for example,
            // 50 ms on and 100 ms off gives a capture every 150 ms.
            mCamera.getCameraHandler().postDelayed(this, alternatingTimeOffMs + alternatingTimeOnMs);
        }
    }

    private CameraSettings mCameraSettings;
    private Action mAction;

    /**
     * Kept so the next adjustment can remove its pending callbacks from the camera handler.
     */
    TorchAlternator mCurrentTorchAlternator = null;

    @Override
    protected void adjustParameters(final SbCamera2 ensureOnExecThreadSafe) {

        ensureOnExecThreadSafe.updateCaptureRequestAsync(new SbCamera2.CaptureRequestUpdater() {
            @Override
            public void run(CaptureRequest.Builder builder) {
                // Cancelling first means switching the action or the timing does not leave an
                // earlier alternator still posting.
                if (mCurrentTorchAlternator != null) {
                    ensureOnExecThreadSafe.getCameraHandler().removeCallbacks(mCurrentTorchAlternator);
                    mCurrentTorchAlternator = null;
                }
                if (mAction == Action.TORCH_OFF) {
                    builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
                } else if (mCameraSettings.mTorchFlickeringEnabled) {
                    mCurrentTorchAlternator = new TorchAlternator(ensureOnExecThreadSafe);
                    mCurrentTorchAlternator.alternatingTimeOnMs = mCameraSettings.mTorchFlickeringOnMs;
                    mCurrentTorchAlternator.alternatingTimeOffMs = mCameraSettings.mTorchFlickeringOffMs;
                    ensureOnExecThreadSafe.postToLoop(mCurrentTorchAlternator);
                } else {
                    builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
                }

            }
        });


    }

    void setTorch(boolean enable, CameraSettings settings) {
        this.mCameraSettings = settings;
        mAction = enable ? Action.TORCH_ON : Action.TORCH_OFF;
        // Both fields are written before enqueueing, so the adjustment sees the new values.
        this.enqueueForUpdate();
    }

    /**
     * Reports the last requested action, not whether the torch is lit at this moment.
     */
    boolean isEnabled() {
        return mAction == Action.TORCH_ON;
    }
}
