package com.belritra.barcodepicker;

import com.belritra.recognition.Barcode;

import java.util.List;

/**
 * The scan session handed to a {@link ScanCaseListener}. Pausing and stopping are left out, since
 * the Scan Case changes its state from the state the listener returns.
 */
public interface ScanCaseSession {

    /**
     * @return the codes recognized for the first time in the last frame.
     */
    List<Barcode> getNewlyRecognizedCodes();

    /**
     * @return the codes newly localized in the last frame.
     */
    List<Barcode> getNewlyLocalizedCodes();

    /**
     * @return all the codes recognized during this session.
     */
    List<Barcode> getAllRecognizedCodes();

    /**
     * Explicitly rejects a code; allowed only inside
     * {@link ScanCaseListener#didScan(ScanCase, ScanCaseSession)}.
     *
     * @param code The code to reject.
     */
    void rejectCode(Barcode code);
}
