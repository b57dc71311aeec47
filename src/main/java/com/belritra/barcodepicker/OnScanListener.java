package com.belritra.barcodepicker;

/**
 * The {@link #didScan(ScanSession)} method is called whenever a frame yields newly recognized
 * codes. It runs on the engine thread, not on the main thread.
 */
public interface OnScanListener {

    /**
     * Called with the session holding the newly recognized codes. Codes may be rejected and
     * scanning paused or stopped through the session, but only during this call.
     *
     * @param session The current scan session.
     */
    void didScan(ScanSession session);
}
