package com.belritra.barcodepicker.internal;

import com.belritra.base.camera.capturedImage.ImageBuffer;
import com.belritra.base.camera.capturedImage.ImageMetadata;

/**
 * Engine-side frame listener: it receives the frame's image buffer and metadata, not only the raw
 * bytes. The buffer is released after the call returns, so it must not be kept.
 */
public interface InternalProcessFrameListener {

    void didProcess(ImageBuffer imageBuffer, ImageMetadata imageMetadata, ScanSessionImpl session);
}
