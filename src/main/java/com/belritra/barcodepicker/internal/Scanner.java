package com.belritra.barcodepicker.internal;

import com.belritra.base.camera.capturedImage.ImageBuffer;
import com.belritra.base.camera.capturedImage.ImageMetadata;

/**
 * A recognizer that processes frames off the engine thread and reports back when it is done.
 */
public interface Scanner {

    /**
     * A camera frame: its buffer and a copy of its metadata, owned by whoever processes it.
     */
    class CapturedFrame {
        public ImageBuffer buffer;
        public ImageMetadata metadata;
    }

    /**
     * Called once the scanner has finished with a frame.
     */
    interface ProcessingCallback {
        void processingDone(CapturedFrame result);
    }

    /**
     * Starts processing the frame.
     *
     * @param frame       The frame to process.
     * @param orientation The rotation from the buffer to the natural orientation, in degrees.
     */
    void processFrameAsync(CapturedFrame frame, int orientation);
}
