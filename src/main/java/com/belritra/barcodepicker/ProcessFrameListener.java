package com.belritra.barcodepicker;

/**
 * The {@link #didProcess(byte[], int, int, ScanSession)} method is called for every frame the
 * engine has processed, whether or not codes were found. It runs on the engine thread.
 */
public interface ProcessFrameListener {

    /**
     * Called after a frame has been processed.
     *
     * @param frameData The raw frame, or null when the frame has no legacy byte representation.
     * @param width     The width of the frame in pixels.
     * @param height    The height of the frame in pixels.
     * @param session   The current scan session.
     */
    void didProcess(byte[] frameData, int width, int height, ScanSession session);
}
