/*
 * Keeps a Java-side view of the barcodes followed by a native object tracker, fed through one
 * static callback object that every tracker receives at construction. Appeared and updated events
 * rebuild a TrackedBarcode and store it; predicted events add a predicted location and time delta;
 * lost barcode events drop the id from all three maps. The maps and the new-track flag are static,
 * so every ObjectTracker instance shares them. The callback methods and the public accessors all
 * lock on the callback object.
 */
package com.belritra.recognition;

import java.util.HashMap;
import java.util.Map;

public class ObjectTracker extends NativeHandle {

    private static Map<Long, TrackedBarcode> mTrackedBarcodes = new HashMap<>();
    /**
     * Holds the first natively recognized barcode for each id. A later update where the same id is
     * not recognized reuses it.
     */
    private static Map<Long, Barcode> mRecognizedBarcodes = new HashMap<>();
    /**
     * Holds the last stored recognized flag per id, which decides whether a barcode should animate
     * between states.
     */
    private static Map<Long, Boolean> mRecognizedState = new HashMap<>();

    /**
     * Set when an id is recognized and not yet in mRecognizedBarcodes; cleared by
     * didSeeNewTrackThenReset and by clear.
     */
    static private boolean didSeeNewTrack = false;

    private static NativeObjectTrackerCallback callback = new NativeObjectTrackerCallback() {
        @Override
        synchronized public void onObjectAppeared(long objectHandle) {
            setTrackedObject(objectHandle);
        }

        @Override
        synchronized public void onObjectUpdated(long objectHandle) {
            setTrackedObject(objectHandle);
        }

        private void setTrackedObject(long objectHandle) {
            TrackedObject object = new TrackedObject(objectHandle);
            // Only barcode objects are kept; other tracked object types are ignored here.
            if (object.getType() == TrackedObject.TRACKED_OBJECT_TYPE_BARCODE) {
                TrackedBarcode barcode = new TrackedBarcode(object);
                boolean isNativelyRecognized = barcode.isRecognized();

                if (isNativelyRecognized) {
                    if (!mRecognizedBarcodes.containsKey(barcode.getId())) {
                        mRecognizedBarcodes.put(barcode.getId(), barcode);
                        didSeeNewTrack = true;
                    }
                } else {
                    // An update that is not natively recognized, for an id that was recognized
                    // earlier, is rebuilt from the current object plus the stored recognized
                    // barcode.
                    Barcode recognizedTrack = mRecognizedBarcodes.get(barcode.getId());
                    if (recognizedTrack != null) {
                        barcode = new TrackedBarcode(object, recognizedTrack);
                    }
                }

                // On first sight there is no animation and the state is stored. If the stored
                // state is unrecognized, the barcode animates only while it stays unrecognized;
                // for example, unrecognized followed by recognized gives no animation and stores
                // true. Once true is stored, every later update animates and the stored flag is
                // not changed.
                if (!mRecognizedState.containsKey(barcode.getId())) {
                    barcode.setShouldAnimateFromPreviousToNextState(false);
                    mRecognizedState.put(barcode.getId(), isNativelyRecognized);
                } else if (!mRecognizedState.get(barcode.getId())) {
                    barcode.setShouldAnimateFromPreviousToNextState(!isNativelyRecognized);
                    mRecognizedState.put(barcode.getId(), isNativelyRecognized);
                } else {
                    barcode.setShouldAnimateFromPreviousToNextState(true);
                }

                mTrackedBarcodes.put(object.getId(), barcode);
            }
        }

        @Override
        synchronized public void onObjectPredicted(int objectId, long quadHandle, float deltaTime) {
            // The int id is widened to long so the boxed key is a Long; an Integer key would never
            // equal the map's Long keys.
            TrackedBarcode barcode = mTrackedBarcodes.get((long)objectId);
            if (barcode != null) {
                barcode.setPredictedLocation(new Quadrilateral(quadHandle));
                barcode.setDeltaTime(deltaTime);
            }
        }

        @Override
        synchronized public void onObjectLost(int objectType, int objectId) {
            if (objectType == TrackedObject.TRACKED_OBJECT_TYPE_BARCODE) {
                // Same widening as in onObjectPredicted, so that remove finds the Long keys.
                Long objectIdL = Long.valueOf(objectId);
                mTrackedBarcodes.remove(objectIdL);
                mRecognizedBarcodes.remove(objectIdL);
                mRecognizedState.remove(objectIdL);
            }
        }
    };

    public ObjectTracker(RecognitionContext context) {
        // Every tracker registers the same static callback, so events from any tracker land in the
        // shared maps.
        super(Native.sc_object_tracker_new(context.getHandle(), callback));
    }

    /**
     * A copy taken under the callback's lock, since the callbacks change the map.
     */
    public Map<Long, TrackedBarcode> getTrackedBarcodes() {
        synchronized (callback) {
            // Returns a copy so the caller can iterate without holding the lock while callbacks
            // keep changing the map.
            return new HashMap<>(mTrackedBarcodes);
        }
    }

    public boolean didSeeNewTrackThenReset() {
        synchronized (callback) {
            // Reading and resetting under one lock means a flag set by a callback between the read
            // and the reset cannot be lost.
            boolean result = didSeeNewTrack;
            didSeeNewTrack = false;
            return result;
        }
    }

    public boolean isEnabled() {
        return Native.sc_object_tracker_is_enabled(mNative) == 1;
    }

    public void setEnabled(boolean enabled) {
        int ienabled = enabled ? 1 : 0;

        // Clearing happens only when the native state would actually change, and only the tracked
        // barcodes are dropped; recognized history and the flag are kept.
        if (ienabled != Native.sc_object_tracker_is_enabled(mNative)) {
            // When the tracker gets enabled/disabled the tracked codes must be cleared.
            synchronized (callback) {
                mTrackedBarcodes.clear();
            }
        }

        Native.sc_object_tracker_set_enabled(mNative, ienabled);
    }

    public void clear() {
        // Resets all the shared static state, so it affects every ObjectTracker instance, not just
        // this one.
        synchronized (callback) {
            mTrackedBarcodes.clear();
            mRecognizedBarcodes.clear();
            mRecognizedState.clear();
            didSeeNewTrack = false;
        }
    }

    @Override
    protected void release(long nativeHandle) {
        Native.sc_object_tracker_release(nativeHandle);
    }
}
