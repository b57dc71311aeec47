/*
 * Owns a native barcode scanner created from a recognition context and a settings object. The
 * scanner keeps Java references to the context and the settings, plus a session wrapper that is
 * fetched once when the scanner is built. Later calls pass the scanner's handle straight to the
 * native library.
 */
package com.belritra.recognition;

public final class BarcodeScanner extends NativeHandle {

    public static final int CODE_DIRECTION_NONE = Native.SC_CODE_DIRECTION_NONE_get();
    public static final int CODE_DIRECTION_LEFT_TO_RIGHT = Native.SC_CODE_DIRECTION_LEFT_TO_RIGHT_get();
    public static final int CODE_DIRECTION_RIGHT_TO_LEFT = Native.SC_CODE_DIRECTION_RIGHT_TO_LEFT_get();
    public static final int CODE_DIRECTION_TOP_TO_BOTTOM = Native.SC_CODE_DIRECTION_TOP_TO_BOTTOM_get();
    public static final int CODE_DIRECTION_BOTTOM_TO_TOP = Native.SC_CODE_DIRECTION_BOTTOM_TO_TOP_get();
    public static final int CODE_DIRECTION_VERTICAL = Native.SC_CODE_DIRECTION_VERTICAL_get();
    public static final int CODE_DIRECTION_HORIZONTAL = Native.SC_CODE_DIRECTION_HORIZONTAL_get();

    private RecognitionContext mContext = null;
    private BarcodeScannerSettings mSettings = null;
    private BarcodeScannerSession mSession = null;

    BarcodeScanner(RecognitionContext context, BarcodeScannerSettings settings) {
        // The native scanner must exist before its session can be read, because the session lookup
        // below uses mNative set by this super call.
        super(Native.sc_barcode_scanner_new_with_settings(context.getHandle(), settings.getHandle()));
        mContext = context;
        mSettings = settings;
        mSession = new BarcodeScannerSession(Native.sc_barcode_scanner_get_session(mNative));
    }

    public static BarcodeScanner create(RecognitionContext context, BarcodeScannerSettings settings) {
        return new BarcodeScanner(context, settings);
    }

    public BarcodeScannerSession getSession() {
        return mSession;
    }

    /**
     * Only the native scanner sees the new settings. mSettings still holds the object given at
     * creation, so getSettings does not reflect this call.
     */
    public void applySettings(BarcodeScannerSettings settings) {
        Native.sc_barcode_scanner_apply_settings(mNative, settings.getHandle());
    }

    public RecognitionContext getContext() {
        return mContext;
    }

    /**
     * Both setup queries report true only when the native result is positive.
     */
    public boolean waitForSetupCompleted() {
        return Native.sc_barcode_scanner_wait_for_setup_completed(mNative) > 0;
    }

    public boolean isSetupComplete() {
        return Native.sc_barcode_scanner_is_setup_complete(mNative) > 0;
    }

    public BarcodeScannerSettings getSettings() {
        return mSettings;
    }

    @Override
    protected void release(long handle) {
        Native.sc_barcode_scanner_release(handle);
    }
}
