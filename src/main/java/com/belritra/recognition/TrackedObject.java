/*
 * Reads a native tracked object's type, id and location through a handle it does not own. Its
 * release override does nothing, so the handle is never freed by this wrapper.
 */
package com.belritra.recognition;

public class TrackedObject extends NativeHandle {
    public static final int TRACKED_OBJECT_TYPE_BARCODE = Native.SC_TRACKED_OBJECT_TYPE_BARCODE_get();

    public TrackedObject(long handle) {
        super(handle);
    }

    @Override
    protected void release(long handle) {}

    public int getType() {
        return Native.sc_tracked_object_get_type(mNative);
    }

    public long getId() {
        return Native.sc_tracked_object_get_id(mNative);
    }

    public Quadrilateral getLocation() {
        // A zero handle yields an empty Quadrilateral without any native call.
        if(mNative == 0) return new Quadrilateral();
        long loc = Native.sc_tracked_object_get_location(mNative);
        Quadrilateral quadrilateral = new Quadrilateral(loc);
        // The native location is deleted as soon as the Quadrilateral has been built from it.
        Native.delete_ScQuadrilateral(loc);
        return quadrilateral;
    }
}
