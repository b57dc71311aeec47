package com.belritra.barcodepicker;

/**
 * Receives the callbacks of a {@link ScanCase}. The scan and process callbacks run on the engine
 * thread; their return value is the state the Scan Case switches to ({@link ScanCase#STATE_OFF} or
 * {@link ScanCase#STATE_STANDBY}), any other value keeps the current state.
 */
public interface ScanCaseListener {

    /**
     * Called once the picker of the Scan Case has started.
     *
     * @param scanCase The Scan Case that was initialized.
     */
    void didInitializeScanCase(ScanCase scanCase);

    /**
     * Called when codes were recognized.
     *
     * @param scanCase The Scan Case that scanned.
     * @param session  The session holding the recognized codes.
     * @return the state to switch to.
     */
    int didScan(ScanCase scanCase, ScanCaseSession session);

    /**
     * Called for every processed frame.
     *
     * @param frame   The raw frame, or null.
     * @param width   The width of the frame.
     * @param height  The height of the frame.
     * @param session The current session.
     * @return the state to switch to.
     */
    int didProcess(byte[] frame, int width, int height, ScanCaseSession session);

    /**
     * Called after each state transition. The reason is 1 for a request or a scan result, 2 for a
     * timeout, 3 for a volume button and 4 for the hardware side button.
     *
     * @param scanCase The Scan Case whose state changed.
     * @param state    The new state.
     * @param reason   Why the state changed.
     */
    void didChangeState(ScanCase scanCase, int state, int reason);
}
