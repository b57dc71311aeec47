package com.belritra.barcodepicker.internal;

import com.belritra.barcodepicker.ScanSession;
import com.belritra.barcodepicker.ScanSettings;
import com.belritra.recognition.ContextStatusException;

import java.util.Set;

/**
 * How the engine reports its progress back to the picker. All calls come from the engine thread.
 */
public interface ScanStateUpdateCallback {

    /** A frame was processed without an engine error. */
    void onFrameCompleted(ScanSession scanSession);

    /** A debug image of the last frame is available. */
    void onDebugImageAvailable(DebugImage debugImage);

    /** The engine refused the frame, for instance because of the licence. */
    void onError(ContextStatusException exception);

    /** The scan state changed to one of the EngineThread state constants. */
    void onScanStateChanged(int state);

    /** The display rotation changed. */
    void onOrientationChange();

    /** The camera could not be opened or used. */
    void onNoCameraAccess();

    /** New scan settings were applied by the engine. */
    void updateScanSettings(ScanSettings settings);

    /** The last frame raised warnings; the set is never empty. */
    void onWarnings(Set<Integer> warnings);
}
