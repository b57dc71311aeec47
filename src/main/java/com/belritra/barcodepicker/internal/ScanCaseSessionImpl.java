/*
 * Adapts the picker's scan session to the narrower interface that Scan Case listeners receive,
 * returning its code lists directly and keeping no state of its own.
 */
package com.belritra.barcodepicker.internal;

import com.belritra.barcodepicker.ScanCaseSession;
import com.belritra.barcodepicker.ScanSession;
import com.belritra.recognition.Barcode;

import java.util.List;

/**
 * Hands the Scan Case listener a view of the picker's scan session; every call goes to it.
 */
public class ScanCaseSessionImpl implements ScanCaseSession {

    /**
     * Set once in the constructor and never checked, so a null session fails on the first call.
     */
    private final ScanSession mSession;

    public ScanCaseSessionImpl(ScanSession session) {
        mSession = session;
    }

    @Override
    public List<Barcode> getNewlyRecognizedCodes() {
        return mSession.getNewlyRecognizedCodes();
    }

    @Override
    public List<Barcode> getNewlyLocalizedCodes() {
        return mSession.getNewlyLocalizedCodes();
    }

    @Override
    public List<Barcode> getAllRecognizedCodes() {
        return mSession.getAllRecognizedCodes();
    }

    @Override
    public void rejectCode(Barcode code) {
        // This wrapper does not check that the call happens inside didScan.
        mSession.rejectCode(code);
    }
}
