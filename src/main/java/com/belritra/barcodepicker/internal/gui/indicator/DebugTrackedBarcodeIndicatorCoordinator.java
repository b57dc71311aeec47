/*
 * Shows tracked barcodes with a fixed colour per tracking state and applies each update on the
 * main thread. An update drops movements for tracks no longer reported, creates a movement for
 * each new track at its predicted location, and jumps every reported track to its predicted
 * location and state. Deactivating clears all movements. Updates that arrive while inactive, or
 * that would be applied after deactivation, are ignored.
 */
package com.belritra.barcodepicker.internal.gui.indicator;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.belritra.recognition.TrackedBarcode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DebugTrackedBarcodeIndicatorCoordinator extends TrackedBarcodeIndicatorCoordinator {

    /**
     * Posts to the main thread, whatever thread calls setTrackedBarcodes.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public DebugTrackedBarcodeIndicatorCoordinator(Context context,
                                              View hostingContainer,
                                              boolean trackingAnimationDisabled) {
        super(context, hostingContainer, trackingAnimationDisabled);
        // Color.rgb gives alpha 0xFF; subtracting 0x40000000 lowers it to 0xBF, so these colours
        // are about 75 percent opaque.
        mColors.put(0, Color.rgb(255, 255, 0) - 0x40000000);
        mColors.put(1, Color.rgb(255, 0, 0) - 0x40000000);
        mColors.put(2, Color.rgb(0, 0, 255) - 0x40000000);
    }

    @Override
    public synchronized void setTrackedBarcodes(final Map<Long, TrackedBarcode> trackedBarcodes, final Set<Long> rejectedTrackedCodes) {
        if (!isActive()) {
            return;
        }

        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // An update posted before a deactivation does not bring its tracks back.
                if (!isActive()) {
                    return;
                }

                // Copying the keys fixes the set of ids this update works on.
                HashSet<Long> updatedCodeIds = new HashSet<Long>(trackedBarcodes.keySet());

                // Iterates over a copy because entries are removed from the map inside the loop.
                ArrayList<Long> idsToUpdate = new ArrayList<>(mTrackedMovements.keySet());
                for (Long oldTrackId : idsToUpdate) {
                    if (!updatedCodeIds.contains(oldTrackId)) {
                        mTrackedMovements.remove(oldTrackId);
                    }
                }

                for (Long updatedCodeId : updatedCodeIds) {
                    TrackedBarcode trackedBarcode = trackedBarcodes.get(updatedCodeId);

                    LocationMovement locationMovement;
                    if (mTrackedMovements.containsKey(updatedCodeId)) {
                        locationMovement = mTrackedMovements.get(updatedCodeId);
                    } else {
                        locationMovement = new TrackedBarcodeIndicatorCoordinator.LocationMovement(trackedBarcode.getPredictedLocation());
                        mTrackedMovements.put(updatedCodeId, locationMovement);
                    }
                    // The state depends on the barcode and on whether its id is among the rejected
                    // ones passed in.
                    int trackedState = getStateForCode(trackedBarcode, rejectedTrackedCodes);
                    locationMovement.jump(trackedBarcode.getPredictedLocation(), trackedState);
                }
            }
        });
    }

    @Override
    public synchronized void setActive(boolean active) {
        super.setActive(active);

        if (!active) {
            // Dropping all movements here means no stale track remains when the coordinator is
            // activated again.
            mTrackedMovements.clear();
        }
    }
}
