package com.belritra.base.camera;

import com.belritra.base.camera.capturedImage.ImageBuffer;
import com.belritra.base.camera.capturedImage.ImageMetadata;

/**
 * Receives each camera frame. The receiver releases the buffer when done with it.
 */
public interface SbPreviewCallback {
    void onBufferAvailable(ImageBuffer buffer, ImageMetadata metadata);
}
