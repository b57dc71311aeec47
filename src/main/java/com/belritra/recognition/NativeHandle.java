package com.belritra.recognition;

/**
 * Holds a native pointer. mOwnsHandle decides whether destroy() frees it or only forgets it.
 */
public abstract class NativeHandle {

    protected long mNative;
    protected boolean mOwnsHandle;

    protected NativeHandle(long nativeHandle, boolean ownsHandle) {
        mNative = nativeHandle;
        mOwnsHandle = ownsHandle;
    }

    protected NativeHandle(long nativeHandle) {
        this(nativeHandle, true);
    }

    /**
     * Synchronized, and it zeroes mNative afterwards, so a second call, such as from finalize,
     * never releases the same handle twice. Exceptions from release are swallowed so the handle is
     * still zeroed.
     */
    public synchronized void destroy() {
        if (mOwnsHandle) {
            if (mNative != 0) {
                try {
                    release(mNative);
                } catch (Exception e) {
                }
            }
        }
        mNative = 0;
    }

    /** Get the internal handle. This is used to handle objects crossing the FFI boundary */
    public long getHandle() {
        return mNative;
    }

    /**
     * Releases the native handle when the object is garbage collected.
     */
    @Override
    protected void finalize() throws Throwable {
        destroy();
        super.finalize();
    }

    /**
     * Abstract method for releasing the contained native handle. The default destroy() implementation
     * calls this method with the mNative handle of the base class.
     */
    protected abstract void release(long nativeHandle);
}
