package com.belritra.matrixscan;

import com.belritra.recognition.TrackedBarcode;

/**
 * Called by MatrixScan on the engine thread, once per processed frame.
 */
public interface MatrixScanListener {

    /**
     * Asked for each recognized tracked code before the frame is built.
     *
     * @return True to reject the code.
     */
    boolean shouldRejectCode(MatrixScan matrixScan, TrackedBarcode trackedCode);

    /**
     * Gets the frame after the track sets are updated.
     */
    void matrixScan(MatrixScan matrixScan, Frame frame);
}
