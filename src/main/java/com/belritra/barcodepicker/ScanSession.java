package com.belritra.barcodepicker;

import com.belritra.recognition.Barcode;
import com.belritra.recognition.TrackedBarcode;

import java.util.List;
import java.util.Map;

/**
 * This interface represents a scan session. It gives access to the recognized, localized and
 * tracked codes and controls the scanning process.
 */
public interface ScanSession {

    /**
     * @return all the {@link Barcode} objects recognized during this scan session.
     */
    public List<Barcode> getAllRecognizedCodes();

    /**
     * @return a map containing all the {@link com.belritra.recognition.TrackedBarcode} objects
     * that are currently tracked, where the keys are the identifiers of the tracked codes.
     */
    public Map<Long, TrackedBarcode> getTrackedCodes();

    /**
     * @return a list containing all the codes that were recognized for the first time during this
     * scan session.
     */
    public List<Barcode> getNewlyRecognizedCodes();

    /**
     * @return a list containing the {@link com.belritra.recognition.Barcode} objects that have been
     * newly localized in this scan session.
     */
    public List<Barcode> getNewlyLocalizedCodes();

    /**
     * Explicitly rejects a code.
     *
     * @param codeToReject The code that should be rejected.
     */
    void rejectCode(final Barcode codeToReject);

    /**
     * Explicitly rejects a tracked code.
     *
     * @param trackedCodeToReject The code that should be rejected.
     */
    void rejectTrackedCode(final TrackedBarcode trackedCodeToReject);

    /**
     * Pauses the scanning process.
     */
    void pauseScanning();

    /**
     * Stops the scanning process.
     */
    void stopScanning();

    // Clear the all recognized, tracked, and newly recognized codes in the current session.
    void clear();
}
