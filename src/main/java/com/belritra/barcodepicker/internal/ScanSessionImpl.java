/*
 * Wraps a barcode scanner session and an object tracker behind the ScanSession interface. It adds
 * per-frame state that the scanning loop reads back: preview size, sensor angle, last frame time,
 * stop and pause requests, recognized text and recognition mode.
 * rememberRecognizedCodesForRejection records new codes as not rejected, and rejectCode marks them
 * rejected while rejection is enabled. getAllNonRejectedCodesAndClearRejectionStatus then collects
 * the kept codes and empties the map. Tracked codes are rejected by id, and the count of rejected
 * ids feeds didSeeNewTrack.
 */
package com.belritra.barcodepicker.internal;

import com.belritra.barcodepicker.ScanSession;
import com.belritra.barcodepicker.ScanSettings;
import com.belritra.barcodepicker.ocr.RecognizedText;
import com.belritra.recognition.Barcode;
import com.belritra.recognition.BarcodeScannerSession;
import com.belritra.recognition.ObjectTracker;
import com.belritra.recognition.TrackedBarcode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ScanSessionImpl implements ScanSession {

    private BarcodeScannerSession mSession;
    private ObjectTracker mObjectTracker;
    private int mPreviewWidth;
    private int mPreviewHeight;
    private float mLastFrameTime = 0.0f;
    private boolean mUserRequestsStop = false;
    private boolean mUserRequestsPause = false;
    private int mSensorToScreenAngle = 90;
    private RecognizedText mRecognizedText = null;
    private boolean mRejectionEnabled = false;
    private boolean mTrackingRejectionEnabled = false;
    /**
     * Number of rejected tracked ids that didSeeNewTrack has already counted; clear resets it to
     * zero.
     */
    private int rejectedTrackedCodesInSessionCounter = 0;

    /**
     * Keys are codes from the latest remembered batch: false means kept, and true means the user
     * rejected the code.
     */
    private final HashMap<Barcode, Boolean> mRejectedCodes;
    private final Set<Long> mRejectedTrackedCodes;

    /**
     * The current recognition mode
     */
    private int mRecognitionMode;

    public ScanSessionImpl(BarcodeScannerSession mainSession, ObjectTracker tracker) {

        mSession = mainSession;
        mObjectTracker = tracker;
        mRejectedCodes = new HashMap<>();
        mRejectedTrackedCodes = new HashSet<>();

        // Starts with no pending requests and with the session, tracker and rejection state
        // cleared.
        reset();
    }

    public void reset() {
        resetUserRequests();
        clear();
    }

    /**
     * Starts from the tracker's flag, which this call also resets. If more tracked ids were
     * rejected since the last check, the answer becomes whether the newly recognized codes
     * outnumber those new rejections. For example, 3 new codes and 2 new rejections give true,
     * while 2 and 2 give false. The counter is then raised so each rejection is counted only once.
     */
    public boolean didSeeNewTrack() {
        boolean didSeeNewTrack = mObjectTracker.didSeeNewTrackThenReset();
        if (this.getAllRejectedTrackedCodes().size() > this.rejectedTrackedCodesInSessionCounter) {
            // A new track was seen if more codes were recognized than were newly rejected
            didSeeNewTrack = this.mSession.getNewlyRecognizedCodes().size() >
                    this.getAllRejectedTrackedCodes().size() -
                            this.rejectedTrackedCodesInSessionCounter;
            this.rejectedTrackedCodesInSessionCounter = this.getAllRejectedTrackedCodes().size();
        }
        return didSeeNewTrack;
    }

    public boolean isTrackingEnabled() {
        return mObjectTracker.isEnabled();
    }

    public void setTrackingEnabled(boolean enabled) {
        mObjectTracker.setEnabled(enabled);
    }

    public void setPreviewSize(int width, int height) {
        mPreviewWidth = width;
        mPreviewHeight = height;
    }

    public int getPreviewWidth() {
        return mPreviewWidth;
    }

    public int getPreviewHeight() {
        return mPreviewHeight;
    }

    public int getSensorToScreenAngle() {
        return mSensorToScreenAngle;
    }

    public void setSensorToScreenAngle(int sensorToScreenAngle) {
        mSensorToScreenAngle = sensorToScreenAngle;
    }

    /**
     * Outside code mode an empty list is returned, so hasNewlyDecodedCodes and
     * rememberRecognizedCodesForRejection see nothing in that case.
     */
    @Override
    public List<Barcode> getNewlyRecognizedCodes() {
        //Barcodes are only returned in the code recognition mode
        if (this.mRecognitionMode == ScanSettings.RECOGNITION_MODE_CODE) {
            return mSession.getNewlyRecognizedCodes();
        }
        return new ArrayList<Barcode>();
    }

    @Override
    public List<Barcode> getNewlyLocalizedCodes() {
        //Barcodes are only returned in the code recognition mode
        if (this.mRecognitionMode == ScanSettings.RECOGNITION_MODE_CODE) {
            return mSession.getNewlyLocalizedCodes();
        }
        return new ArrayList<Barcode>();
    }

    @Override
    public List<Barcode> getAllRecognizedCodes() {
        return mSession.getAllRecognizedCodes();
    }

    public Map<Long, TrackedBarcode> getTrackedCodes() {
        return mObjectTracker.getTrackedBarcodes();
    }

    @Override
    public void stopScanning() {
        mUserRequestsStop = true;
    }

    protected void setRejectionEnabled(boolean rejectionEnabled) {
        mRejectionEnabled = rejectionEnabled;
    }

    /**
     * Allowed only while setRejectionEnabled(true) is in effect. A code that was never remembered
     * is still added, marked as rejected, so it is never returned as kept.
     */
    @Override
    public void rejectCode(Barcode barcode) {
        if (!mRejectionEnabled) {
            throw new IllegalStateException("Rejecting codes is only allowed in the didScan " +
                    "callback");
        }

        mRejectedCodes.put(barcode, true);
    }

    /*
Returns a list of all barcodes that were not rejected and clears the rejection status.
*/
    public List<Barcode> getAllNonRejectedCodesAndClearRejectionStatus() {
        List<Barcode> nonRejectedCodes = new ArrayList<Barcode>();

        // Only entries still mapped to false are kept. The map is emptied afterwards, so a second
        // call returns an empty list until codes are remembered again.
        for (Map.Entry<Barcode, Boolean> newCode : mRejectedCodes.entrySet()) {
            if (!newCode.getValue()) {
                nonRejectedCodes.add(newCode.getKey());
            }
        }

        mRejectedCodes.clear();
        return nonRejectedCodes;
    }

    protected void setTrackingRejectionEnabled(boolean rejectionEnabled) {
        mTrackingRejectionEnabled = rejectionEnabled;
    }

    public void rejectTrackedCode(TrackedBarcode barcode) {
        if (!mTrackingRejectionEnabled) {
            throw new IllegalStateException("Rejecting tracked codes is only allowed in the " +
                    "didProcess callback");
        }

        mRejectedTrackedCodes.add(barcode.getId());
    }

    /*
    Returns a set of all rejected tracked barcode ids.
    */
    public Set<Long> getAllRejectedTrackedCodes() {
        // Returns a copy, so callers cannot change the rejected set, and the sizes read in
        // didSeeNewTrack reflect the state at the moment of each call.
        return new HashSet<>(mRejectedTrackedCodes);
    }

    /*
    Request pause of scanning.
     */
    @Override
    public void pauseScanning() {
        mUserRequestsPause = true;
    }

    public boolean hasUserRequestedStop() {
        return mUserRequestsStop;
    }

    public boolean hasUserRequestedPause() {
        return mUserRequestsPause;
    }

    public void resetUserRequests() {
        mUserRequestsPause = false;
        mUserRequestsStop = false;
    }

    public boolean hasNewlyDecodedCodes() {
        return !getNewlyRecognizedCodes().isEmpty();
    }

    /**
     * Clears the tracker, the scanner session, the rejected tracked ids, their counter and the
     * frame time; partialClear clears only the tracker. Remembered barcode rejections and user
     * requests are kept.
     */
    public void clear() {
        partialClear();

        mSession.clear();

        mRejectedTrackedCodes.clear();
        rejectedTrackedCodesInSessionCounter = 0;

        mLastFrameTime = 0.0f;
    }

    public void partialClear() {
        mObjectTracker.clear();
    }

    public void setLastFrameTime(float lastFrameTime) {
        mLastFrameTime = lastFrameTime;
    }

    public void setNewlyRecognizedText(RecognizedText recognizedText) {
        mRecognizedText = recognizedText;
    }

    public RecognizedText getNewlyRecognizedText() {
        return mRecognizedText;
    }

    /*
Save the newly decoded barcodes for a future rejection
*/
    public void rememberRecognizedCodesForRejection() {
        for (Barcode newCode : getNewlyRecognizedCodes()) {
            // put overwrites, so a code remembered again after being rejected goes back to not
            // rejected.
            mRejectedCodes.put(newCode, false);
        }
    }

    public void setRecognitionMode(int mode) {
        mRecognitionMode = mode;
    }
}
