/*
 * Callbacks from SbCamera2. Each frame arrives together with its matching capture result and is
 * passed on open, so the receiver must close it. The other methods report errors, the steps around
 * session start, the init code, the start of each capture, and a requested stop.
 */
package com.belritra.base.camera.camera2;

import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.media.Image;

import com.belritra.base.camera.resolution.SbResolutionStrategy;

/**
 * Callbacks of {@link SbCamera2}.
 */
public interface SbCamera2Listener {

    void onImageAvailable(Image image,
                          TotalCaptureResult result);

    void onError(int errorEnum,
                 String error);

    void onBeforeCaptureSessionStarted();

    void onAfterCaptureSessionStarted(SbResolutionStrategy.Size sizeUsedByScanner);

    void notify(int startCode, String errorMessageOrEmptyString);

    void onCaptureRequestApplied(CaptureRequest request, long timestamp);

    void didClose();

}
