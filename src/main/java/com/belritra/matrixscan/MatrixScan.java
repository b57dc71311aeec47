/*
 * Runs multi-barcode tracking on top of a BarcodePicker. It registers itself as the picker's frame
 * listener, lets the MatrixScanListener reject recognized codes, and compares each frame's tracked
 * codes with the previous frame's to get added, removed and updated track identifiers. The result
 * is written into one shared Frame and passed to the listener on the calling thread. It is then
 * replayed onto every overlay on the main thread through a Handler. Overlays are full-size
 * children of the picker's overlay view, and a private ScanFeedback replaces the picker's own beep
 * and vibration.
 */
package com.belritra.matrixscan;

import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.belritra.barcodepicker.BarcodePicker;
import com.belritra.barcodepicker.ProcessFrameListener;
import com.belritra.barcodepicker.ScanSession;
import com.belritra.barcodepicker.internal.gui.ScanFeedback;
import com.belritra.recognition.Quadrilateral;
import com.belritra.recognition.TrackedBarcode;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public class MatrixScan implements ProcessFrameListener {

    private final BarcodePicker picker;
    private final MatrixScanListener listener;
    private final Set<MatrixScanOverlay> overlays;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ScanFeedback scanFeedback;

    /**
     * One Frame object is reused for every processed frame and changed in place. It starts with
     * empty sets and an empty map, so on the first call every kept code counts as added.
     */
    private AtomicReference<Frame> frame =
            new AtomicReference<>(new Frame(new HashSet<Long>(),
                    new HashSet<Long>(),
                    new HashSet<Long>(),
                    new HashMap<Long, TrackedBarcode>(),
                    null, null, 0, 0));


    private boolean enabled = true;
    private boolean recognizedOnly = true;
    private boolean beepOnNewCode = false;

    /**
     * Overlays are only added to the view here and in addOverlay, so overlays added to the set
     * later must go through addOverlay to be shown.
     */
    public MatrixScan(BarcodePicker picker,
                      MatrixScanListener listener,
                      Set<MatrixScanOverlay> overlays) {
        this.picker = picker;
        this.listener = listener;
        if (overlays == null) {
            this.overlays = new HashSet<>();
        } else {
            this.overlays = overlays;
        }
        this.picker.setProcessFrameListener(this);
        for (MatrixScanOverlay overlay : this.overlays) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            picker.getOverlayView().addView(overlay, params);
        }
        initializeScanFeedback();
    }

    public MatrixScan(BarcodePicker picker, MatrixScanListener listener) {
        this(picker, listener, new HashSet<MatrixScanOverlay>());
    }

    /**
     * The picker's own beep and vibration are switched off so that feedback comes only from this
     * class's ScanFeedback, which also keeps vibration off.
     */
    private void initializeScanFeedback() {
        picker.getOverlayView().setBeepEnabled(false);
        picker.getOverlayView().setVibrateEnabled(false);

        scanFeedback = new ScanFeedback(picker.getContext());
        if (beepOnNewCode) {
            scanFeedback.ensureBeepResourcesLoaded(picker.getContext());
            scanFeedback.setBeepEnabled(true);
        }
        scanFeedback.setVibrateEnabled(false);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isRecognizedOnly() {
        return recognizedOnly;
    }

    public void setRecognizedOnly(boolean recognizedOnly) {
        this.recognizedOnly = recognizedOnly;
    }

    public boolean isBeepOnNewCode() {
        return beepOnNewCode;
    }

    /**
     * Turning beep on makes sure the sound resources are loaded; turning it off frees them through
     * freeResources.
     */
    public void setBeepOnNewCode(boolean beepOnNewCode) {
        this.beepOnNewCode = beepOnNewCode;
        if (beepOnNewCode) {
            scanFeedback.ensureBeepResourcesLoaded(picker.getContext());
            scanFeedback.setBeepEnabled(true);
        } else {
            scanFeedback.freeResources();
        }
    }

    public void beep() {
        scanFeedback.handleNewTrack();
    }

    public void addOverlay(MatrixScanOverlay overlay) {
        overlays.add(overlay);
        picker.getOverlayView().addView(overlay, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    public void removeOverlay(MatrixScanOverlay overlay) {
        overlays.remove(overlay);
        picker.getOverlayView().removeView(overlay);
    }

    public void removeAllAugmentations() {
        for (MatrixScanOverlay overlay : overlays) {
            overlay.removeAllAugmentations();
        }
    }

    protected Quadrilateral convertQuadrilateral(Quadrilateral quadrilateral) {
        return new Quadrilateral(picker.convertPointToPickerCoordinates(quadrilateral.top_left),
                picker.convertPointToPickerCoordinates(quadrilateral.top_right),
                picker.convertPointToPickerCoordinates(quadrilateral.bottom_left),
                picker.convertPointToPickerCoordinates(quadrilateral.bottom_right));
    }

    /**
     * Returns at once while disabled, which leaves the stored Frame unchanged. Otherwise the steps
     * run in a fixed order: rejection, filtering, comparison with the stored Frame, storing,
     * notifying the listener, then posting the overlay work.
     */
    @Override
    public void didProcess(byte[] imageBytes, int width, int height, final ScanSession session) {
        if (!enabled) {
            return;
        }
        // Only recognized codes are offered to the listener for rejection, and this happens before
        // the copy below is taken from the session's map.
        for (TrackedBarcode trackedCode : session.getTrackedCodes().values()) {
            if (trackedCode.isRecognized() && listener.shouldRejectCode(this, trackedCode)) {
                session.rejectTrackedCode(trackedCode);
            }
        }

        // With recognizedOnly set, unrecognized codes are left out, so a code that was kept last
        // frame but is not recognized now shows up as removed.
        final Map<Long, TrackedBarcode> trackedCodes = new HashMap<>();
        for (Map.Entry<Long, TrackedBarcode> entry : session.getTrackedCodes().entrySet()) {
            if (!recognizedOnly || entry.getValue().isRecognized()) {
                trackedCodes.put(entry.getKey(), entry.getValue());
            }
        }

        Set<Long> oldIdentifiers = frame.get().getTrackedCodes().keySet();
        Set<Long> newIdentifiers = trackedCodes.keySet();

        // Example: old identifiers {1, 2} and new identifiers {2, 3} give added {3}, removed {1}
        // and updated {2}. Updated is every new identifier that is not added.
        final Set<Long> addedIdentifiers = new HashSet<>(newIdentifiers);
        addedIdentifiers.removeAll(oldIdentifiers);

        final Set<Long> removedIdentifiers = new HashSet<>(oldIdentifiers);
        removedIdentifiers.removeAll(newIdentifiers);

        final Set<Long> updatedIdentifiers = new HashSet<>(newIdentifiers);
        updatedIdentifiers.removeAll(addedIdentifiers);

        // The Frame's fields are rewritten under the instance lock. The old key set read above
        // belongs to the map that setTrackedCodes replaces here, so it is read before this point.
        synchronized (this) {
            Frame frame = this.frame.get();
            frame.setAddedIdentifiers(addedIdentifiers);
            frame.setRemovedIdentifiers(removedIdentifiers);
            frame.setUpdatedIdentifiers(updatedIdentifiers);
            frame.setTrackedCodes(trackedCodes);
            frame.setScanSession(session);
            frame.setImageBytes(imageBytes);
            frame.setWidth(width);
            frame.setHeight(height);
            this.frame.set(frame);
        }

        // The listener receives the shared Frame itself, and the next call overwrites its fields.
        listener.matrixScan(this, this.frame.get());

        // The Runnable captures this frame's local sets and map rather than the Frame, so the main
        // thread replays exactly this frame's changes even after a later frame rewrites the Frame.
        // A frame with no changes posts nothing.
        if (!addedIdentifiers.isEmpty() || !removedIdentifiers.isEmpty() ||
                !updatedIdentifiers.isEmpty()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Each overlay gets its adds, then its updates, then its removes, and is then
                    // invalidated so it redraws.
                    for (MatrixScanOverlay overlay : overlays) {
                        for (Long trackId : addedIdentifiers) {
                            if (trackedCodes.containsKey(trackId)) {
                                overlay.add(trackedCodes.get(trackId), trackId);
                            }
                        }
                        for (Long trackId : updatedIdentifiers) {
                            if (trackedCodes.containsKey(trackId)) {
                                overlay.update(trackedCodes.get(trackId), trackId);
                            }
                        }
                        for (Long trackId : removedIdentifiers) {
                            overlay.remove(trackId);
                        }
                        overlay.invalidate();
                    }
                    // Once per frame with new codes, whatever the number of overlays.
                    if (beepOnNewCode && addedIdentifiers.size() > 0) {
                        beep();
                    }
                }
            });
        }
    }
}
