/*
 * Exposes a native scanner session and turns the native barcode arrays it returns into lists of
 * Java Barcode wrappers. Each list getter fetches a native array, converts it, and releases the
 * array in a finally block. The Barcode wrappers retain their own items, so they stay valid after
 * the array is gone. A map from native handle to weak reference hands back the same wrapper for a
 * handle while a caller still holds it. References that the garbage collector has cleared are
 * queued and purged at the start of each conversion.
 */
package com.belritra.recognition;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BarcodeScannerSession extends NativeHandle {
    /**
     * Keyed by native barcode handle. Entries point to WeakBarcodeReference objects registered
     * with mGcQueue.
     */
    private HashMap<Long, WeakReference<Barcode>> mJavaBarcodesMap = new HashMap<Long, WeakReference<Barcode>>();
    private ReferenceQueue<Barcode> mGcQueue = new ReferenceQueue<Barcode>();

    /**
     * Records the handle separately, because once the referent is cleared get() returns null and
     * the map key could no longer be found.
     */
    private static class WeakBarcodeReference extends WeakReference<Barcode> {
        private long mHandle;

        private WeakBarcodeReference(Barcode referent, ReferenceQueue<Barcode> q) {
            super(referent, q);
            mHandle = referent.getHandle();
        }

        private long getHandle() {
            return mHandle;
        }
    }

    BarcodeScannerSession(long handle) {
        super(handle);
        Native.sc_barcode_scanner_session_retain(handle);
    }

    @Override
    protected void release(long handle) {
        Native.sc_barcode_scanner_session_release(handle);
    }

    public void clear() {
        Native.sc_barcode_scanner_session_clear(mNative);
    }

    public long getLastProcessedFrameId() {
        return Native.sc_barcode_scanner_session_get_last_processed_frame_id(mNative);
    }

    public List<Barcode> getNewlyLocalizedCodes() {
        long barcodesHandle = 0;
        try {
            barcodesHandle = Native.sc_barcode_scanner_session_get_newly_localized_codes(mNative);
            return convertNativeToJavaBarcodeList(barcodesHandle);
        } finally {
            Native.sc_barcode_array_release(barcodesHandle);
        }
    }

    public List<Barcode> getAllRecognizedCodes() {
        long barcodesHandle = 0;
        try {
            barcodesHandle = Native.sc_barcode_scanner_session_get_all_recognized_codes(mNative);
            return convertNativeToJavaBarcodeList(barcodesHandle);
        } finally {
            Native.sc_barcode_array_release(barcodesHandle);
        }
    }

    private void removeStaleBarcodeReferences() {
        WeakBarcodeReference staleReference;
        // poll never blocks, so this drains only the references already enqueued.
        while ((staleReference = (WeakBarcodeReference)mGcQueue.poll()) != null) {
            // A handle whose wrapper was already replaced keeps its fresh entry.
            if (mJavaBarcodesMap.get(staleReference.getHandle()) == staleReference) {
                mJavaBarcodesMap.remove(staleReference.getHandle());
            }
        }
    }

    /**
     * The caller keeps ownership of the array; this method reads it but does not release it.
     */
    public List<Barcode> convertNativeToJavaBarcodeList(long barcodesHandle) {
        // Update the HashMap before anything else.
        removeStaleBarcodeReferences();

        List<Barcode> javaBarcodesList = new ArrayList<Barcode>();

        // The native array size is narrowed to int.
        int barcodesSize = (int) Native.sc_barcode_array_get_size(barcodesHandle);
        for (int i = 0; i < barcodesSize; ++i) {
            long barcodeHandle = Native.sc_barcode_array_get_item_at(barcodesHandle, i);

            WeakReference<Barcode> wr = mJavaBarcodesMap.get(barcodeHandle);
            Barcode barcode;
            // Reuses the wrapper only if the handle was seen before and its referent is still
            // reachable. For example, the same handle returned by two calls gives the same Barcode
            // instance while the first list is still held.
            if (wr != null && (barcode = wr.get()) != null) {
                javaBarcodesList.add(barcode);
            } else {
                // Otherwise a new wrapper retains the handle and replaces any cleared entry for
                // it; removeStaleBarcodeReferences keeps this new entry when the old reference is
                // dequeued.
                barcode = new Barcode(barcodeHandle);
                mJavaBarcodesMap.put(barcodeHandle, new WeakBarcodeReference(barcode, mGcQueue));
                javaBarcodesList.add(barcode);
            }
        }
        return javaBarcodesList;
    }

    public List<Barcode> getNewlyRecognizedCodes() {
        long barcodesHandle = 0;
        try {
            barcodesHandle = Native.sc_barcode_scanner_session_get_newly_recognized_codes(mNative);
            return convertNativeToJavaBarcodeList(barcodesHandle);
        } finally {
            Native.sc_barcode_array_release(barcodesHandle);
        }
    }

}
