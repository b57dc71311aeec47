/*
 * Callbacks for camera setup with its lens and size, for failure, and for close.
 */
package com.belritra.base.camera;

public interface SbCameraListener {

    void didInitializeCamera(SbICamera camera, SbICamera.CameraFacing lens, int width, int height);

    void didFail(String error);

    void didCloseCamera(SbICamera camera);
}
