package com.belritra.recognition;

/**
 * Receives the events of a native object tracker (see {@link ObjectTracker}). Object handles are
 * native tracked-object handles, valid only for the duration of the call; quadHandle is a native
 * quadrilateral with the predicted location.
 */
public interface NativeObjectTrackerCallback {

    void onObjectAppeared(long objectHandle);

    void onObjectUpdated(long objectHandle);

    void onObjectPredicted(int objectId, long quadHandle, float deltaTime);

    void onObjectLost(int objectType, int objectId);
}
