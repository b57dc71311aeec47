package com.belritra.barcodepicker;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.belritra.barcodepicker.internal.ScanCaseSessionImpl;
import com.belritra.barcodepicker.internal.gui.ScanOverlayImpl;

/**
 * The ScanCase class contains a barcode picker that is very similar to the common barcode picker.
 * It has a reduced set of features and it is integrated in an overlay which can be superimposed to
 * a countertop using an area that physically remains clean. Most of the interaction is made by
 * looking at the Scan Case screen. This type of scanning is mostly suited for professional and
 * industrial use.
 */
public class ScanCase implements OnScanListener, ProcessFrameListener {
    /**
     * The <i>Face Forward</i> mode corresponds to a configuration where the camera is mounted on a
     * stand elevating the barcode picker from the counter.
     */
    public static final int MODE_FACE_FORWARD = 1;

    /**
     * The <i>Face Downward</i> mode corresponds to a configuration where the camera is mounted on
     * top of the stand and pointing at the small area of the barcode on the counter.
     */
    public static final int MODE_FACE_DOWNWARD = 2;

    /**
     * In this state the ScanCase is stopped and the camera is turned off.
     */
    public static final int STATE_OFF = 1;
    /**
     * In this state the ScanCase scanning is paused and the preview is covered by a black view.
     */
    public static final int STATE_STANDBY = 2;
    /**
     * In this state the ScanCase is scanning for codes and the preview is visible.
     */
    public static final int STATE_ACTIVE = 3;
    /**
     * Each state can have one optional timeout. After every transition only the timer of the new
     * state runs (see startTimerIfNeededForState).
     */
    private CountDownTimer mOffTimer = null;
    private CountDownTimer mActiveTimer = null;
    private CountDownTimer mStandbyTimer = null;
    private int mScanCaseState;
    /**
     * Holds the target of setState calls made before the picker finished starting. Only the last
     * request is kept, and it starts as STATE_STANDBY.
     */
    private int mStateAfterInitialization;
    private int mScanCaseMode;
    private ScanCaseSettings mScanCaseSettings;
    private BarcodePicker mBarcodePicker;
    private ScanCaseListener mListener;
    private boolean mPickerInitialized;
    /**
     * Cleared on each entry to STATE_ACTIVE and set by didScan and didProcess. A button-driven
     * active period that ends while it is still false plays the failure sound.
     */
    private boolean mBarcodeScannedSuccessfully = false;
    private View mBlackView;
    private static final int KEYCODE_SAMSUNG_XCOVER_HARDWARE_BUTTON = 1015;

    private boolean mVolumeButtonEnabled = false;
    private boolean mHardwareButtonEnabled = false;
    /**
     * True from key down to key up. The 1.5 s timer reads it to decide whether the button is still
     * held.
     */
    private boolean mPhysicalButtonPressed = false;
    private CountDownTimer mPhysicalButtonTimer = null;
    /**
     * Time of the last didScan that returned off or standby. Button presses within 500 ms of it
     * are swallowed.
     */
    private long mLastDidScanTime = 0;
    private boolean mErrorSoundEnabled = true;

    private ScanCase(Context context, ScanCaseSettings settings, ScanCaseListener listener) {
        mListener = listener;
        mScanCaseSettings = settings;
        mScanCaseMode = MODE_FACE_FORWARD;

        // Always starts in face-forward mode with that mode's ScanSettings.
        mBarcodePicker = new BarcodePicker(context, mScanCaseSettings.getScanSettings(mScanCaseMode));
        mBarcodePicker.getOverlayView().setTorchEnabled(false);
        mBarcodePicker.getOverlayView().setCameraSwitchVisibility(ScanOverlay.CAMERA_SWITCH_NEVER);
        mBarcodePicker.getOverlayView().setGuiStyle(ScanOverlay.GUI_STYLE_NONE);
        mBarcodePicker.setOnScanListener(this);
        mBarcodePicker.setProcessFrameListener(this);

        mBlackView = new View(context);
        mBlackView.setBackgroundColor(Color.BLACK);
        // The full-size black view covers the preview in every state except STATE_ACTIVE. It is
        // visible from construction on.
        mBarcodePicker.getOverlayView().addView(mBlackView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Until the start callback sets mPickerInitialized, setState only records its target.
        mPickerInitialized = false;
        mStateAfterInitialization = STATE_STANDBY;
        startScanningInPausedState();
    }

    /**
     * Creates a Scan Case instance with the provided settings.
     *
     * @param settings The Scan Case settings.
     * @return A Scan Case instance configured with the given settings.
     */
    public static ScanCase acquire(Context context, ScanCaseSettings settings, ScanCaseListener listener) {
        return new ScanCase(context, settings, listener);
    }

    /**
     * The picker starts paused, in standby. In the callback a queued other state is then requested
     * like any later one, before the listener hears of the start.
     */
    private void startScanningInPausedState() {
        mBarcodePicker.startScanning(true, new Runnable() {
                @Override
                public void run() {
                    mPickerInitialized = true;
                    mScanCaseState = STATE_STANDBY;
                    setState(mStateAfterInitialization);
                    mListener.didInitializeScanCase(ScanCase.this);
                }
            }
        );
    }

    /**
     * Sets a new listener for Scan Case delegate callbacks.
     *
     * @param listener The object that will receive callbacks delegate.
     */
    public void setListener(ScanCaseListener listener) {
        this.mListener = listener;
    }

    /**
     * Calling this method on initialisation of ScanCase or inside
     * {@link ScanCaseListener} methods forces a state transition to the given state
     * with the force reason. The methods listed above are the safe ones to use, if you decide to
     * call this method at other locations in your code, be aware that the scan thread is not
     * working on the main UI thread and you might get some unexpected behaviour.
     *
     * @param state The state to which the state should be forced.
     */
    public void setState(int state) {
        // Public requests use reason 1, the same code as transitions returned from didScan and
        // didProcess.
        setState(state, 1);
    }

    /**
     * The comparison with mScanCaseState runs on the caller's thread, but the transition is posted
     * to the overlay's thread. Two quick requests can therefore both pass the check before either
     * is applied.
     */
    private void setState(final int state, final int reason) {
        if (!mPickerInitialized) {
            mStateAfterInitialization = state;
        } else if (mScanCaseState != state) {
            mBarcodePicker.getOverlayView().post(new Runnable() {
                @Override
                public void run() {
                    mBlackView.setVisibility(state == STATE_ACTIVE ? View.GONE : View.VISIBLE);
                    switch (state) {
                        case ScanCase.STATE_OFF:
                            mBarcodePicker.stopScanning();
                            turnOffFlashBlinking();
                            break;

                        case ScanCase.STATE_ACTIVE:
                            // Leaving STATE_OFF needs a fresh start because stopScanning was
                            // called. From standby, resuming is enough.
                            if (mScanCaseState == ScanCase.STATE_OFF) {
                                mBarcodePicker.startScanning();
                            } else {
                                mBarcodePicker.resumeScanning();
                            }
                            turnOnFlashBlinking();
                            mBarcodeScannedSuccessfully = false;
                            break;

                        case ScanCase.STATE_STANDBY:
                            // startScanning(true) starts paused, the same way as at construction.
                            if (mScanCaseState == ScanCase.STATE_OFF) {
                                mBarcodePicker.startScanning(true);
                            } else {
                                mBarcodePicker.pauseScanning();
                            }
                            turnOffFlashBlinking();
                            break;

                        default:
                            break;
                    }
                    // Assigned only after the branches above, which need the previous state to
                    // choose between start and resume.
                    mScanCaseState = state;
                    mListener.didChangeState(ScanCase.this, state, reason);
                    // Cancels all state timers, then starts only the one for the new state, if
                    // set.
                    startTimerIfNeededForState(mScanCaseState);
                }

            });
        }
    }

    /**
     * This method turns on the flash
     */
    private void turnOnFlashBlinking() {
        // Only face-forward lights the torch. In face-downward mode this call leaves the torch as
        // it is.
        if (mScanCaseMode == MODE_FACE_FORWARD) {
            mBarcodePicker.switchTorchOn(true);
        }
    }

    /**
     * This method turns off the flash
     */
    private void turnOffFlashBlinking() {
        mBarcodePicker.switchTorchOn(false);
    }

    /**
     * Sets a new <i>Scan Case Mode</i>,
     * see: {@link #MODE_FACE_FORWARD} and {@link #MODE_FACE_DOWNWARD}.
     *
     * @param scanCaseMode The new ScanCase mode.
     */
    public void setScanCaseMode(int scanCaseMode) {
        setScanCaseMode(scanCaseMode, null);
    }

    /**
     * Sets a new <i>Scan Case Mode</i>. As this operation can be costly with some devices the
     * call to this method is asynchronous and the callback given will be called when the mode
     * change has effectively been applied.
     *
     * @param scanCaseMode   The new ScanCase mode.
     * @param successCallback A callback to be called when the mode change has been applied.
     */
    public void setScanCaseMode(int scanCaseMode, Runnable successCallback) {
        // Unknown modes throw before anything changes. For an unchanged mode the callback runs
        // synchronously on the caller's thread. Otherwise applyScanSettings decides when it runs.
        if (scanCaseMode != MODE_FACE_FORWARD && scanCaseMode != MODE_FACE_DOWNWARD) {
            throw new IllegalArgumentException("Requested Scan Case mode does not exist");
        }
        if (this.mScanCaseMode != scanCaseMode) {
            this.mScanCaseMode = scanCaseMode;
            mBarcodePicker.applyScanSettings(
                    mScanCaseSettings.getScanSettings(scanCaseMode), successCallback);
            // Runs after mScanCaseMode is updated, so turnOnFlashBlinking checks the new mode.
            if (mScanCaseState == STATE_ACTIVE) {
                turnOnFlashBlinking();
            } else {
                turnOffFlashBlinking();
            }
        } else if (successCallback != null) {
            successCallback.run();
        }
    }

    /**
     * @return The current state of Scan Case.
     */
    public int getState() {
        return mScanCaseState;
    }

    /**
     * @return The barcode picker used in this camera preview.
     */
    public RelativeLayout getCameraPreview() {
        return mBarcodePicker;
    }

    /**
     * Return the overlay view associated to the preview.
     *
     * @return The {@link ScanOverlay} associated with the camera preview of this instance of
     * ScanCase.
     */
    public ScanOverlay getCameraPreviewOverlay() {
        return mBarcodePicker.getOverlayView();
    }

    /**
     * This method can be used to turn on and off the the hardware volume buttons to activate
     * scanning.
     *
     * @param enabled set to <b><i>true</i></b> to use the hardware volume buttons to
     *                activate scanning.
     */
    public void setVolumeButtonToScanEnabled(boolean enabled) {
        this.mVolumeButtonEnabled = enabled;
    }

    /**
     * @return whether the hardware volume buttons of this device are enabled to activate
     * scanning.
     */
    public boolean isVolumeButtonToScanEnabled() {
        return mVolumeButtonEnabled;
    }

    /**
     * This method can be used to turn on and off the the hardware side buttons to activate
     * scanning in XCover Samsung devices.
     *
     * @param enabled set to <b><i>true</i></b> to use the hardware side button to
     *                activate scanning in Samsung devices.
     */
    public void setHardwareButtonToScanEnabled(boolean enabled) {
        this.mHardwareButtonEnabled = enabled;
    }

    /**
     * @return whether the hardware side button of this device is enabled to activate scanning in
     * Samsung devices.
     */
    public boolean isHardwareButtonToScanEnabled() {
        return mHardwareButtonEnabled;
    }

    /**
     * <p>This method can be called to trigger scanning when hardware buttons are pressed, either
     * volume buttons or Samsung devices side button, depending on the enabled buttons.</p>
     * <p>Calling this method switches to {@link #MODE_FACE_FORWARD} and sets the
     * {@link #STATE_ACTIVE} state. The {@link #STATE_ACTIVE} state will end when the
     * {@link #onKeyUp(int, KeyEvent)} method is called, but not before a 1.5 second period has
     * passed, after which the state changes to {@link #STATE_STANDBY}.</p>
     *
     * @param keyCode  The <i>keyCode</i> as defined in the documentation of
     *                 {@link KeyEvent#getKeyCode()} for KEYCODE_VOLUME_DOWN (0X0019) or
     *                 KEYCODE_VOLUME_UP (0X0018) or because this value is undocumented, 1015 for
     *                 Samsung physical button in XCover devices (specified by
     *                 KEYCODE_SAMSUNG_XCOVER_HARDWARE_BUTTON)
     * @param keyEvent The event parameter
     * @return whether scanning was successfully triggered.
     */
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Reason 3 or 4 is passed through to didChangeState. Unrelated keys return false so the
        // caller can handle them.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                return physicalButtonPressed(mVolumeButtonEnabled, 3);
            case KEYCODE_SAMSUNG_XCOVER_HARDWARE_BUTTON:
                return physicalButtonPressed(mHardwareButtonEnabled, 4);
            default:
                return false;
        }
    }

    /**
     * Inside the 500 ms window the key is reported as handled (true) even when that button is
     * disabled.
     */
    private boolean physicalButtonPressed(boolean buttonEnabled, final int reason) {
        // Ignore presses within 500ms after the last scan
        if (System.currentTimeMillis() - mLastDidScanTime < 500) {
            return true;
        }
        if (buttonEnabled) {
            mPhysicalButtonPressed = true;
            // Switches mode first and activates only in the callback, after the face-forward
            // settings are applied. If the mode is already face-forward, this runs synchronously.
            setScanCaseMode(MODE_FACE_FORWARD, new Runnable() {
                @Override
                public void run() {
                    setState(STATE_ACTIVE, reason);
                    // Repeated key-down events while the timer runs do not restart it, so the 1.5
                    // s counts from the first press.
                    if (mPhysicalButtonTimer != null) {
                        return;
                    }
                    mPhysicalButtonTimer = new CountDownTimer(1500, 1500) {

                        @Override
                        public void onTick(long millisUntilFinished) {}

                        @Override
                        public void onFinish() {
                            // If the button is still held, the state stays active. The later key
                            // up then finds the timer null and makes the standby transition
                            // itself.
                            if (!mPhysicalButtonPressed) {
                                setState(STATE_STANDBY, reason);
                                if (!mBarcodeScannedSuccessfully && mErrorSoundEnabled) {
                                    ((ScanOverlayImpl) mBarcodePicker.getOverlayView()).handleFailure();
                                }
                            }
                            mPhysicalButtonTimer = null;
                        }
                    };
                    mPhysicalButtonTimer.start();
                }
            });
            return true;
        }
        return false;
    }

    /**
     * This method must be called when a hardware volume button is released. It has to be called
     * from the main thread or it won't have any effect.
     *
     * @param keyCode  The <i>keyCode</i> as defined in the documentation of
     *                 {@link KeyEvent#getKeyCode()} for KEYCODE_VOLUME_DOWN (0X0019) or
     *                 KEYCODE_VOLUME_UP (0X0018) or because this value is undocumented, 1015 for
     *                 Samsung physical button in XCover devices (specified by
     *                 KEYCODE_SAMSUNG_XCOVER_HARDWARE_BUTTON)
     * @param keyEvent The event parameter
     * @return whether scanning was successfully stopped.
     */
    public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                return physicalButtonReleased(mVolumeButtonEnabled, 3);
            case KEYCODE_SAMSUNG_XCOVER_HARDWARE_BUTTON:
                return physicalButtonReleased(mHardwareButtonEnabled, 4);
            default:
                return false;
        }
    }

    /**
     * The pressed flag is cleared even for a disabled button. While the hold timer runs, the
     * release leaves the transition to onFinish, which gives a minimum active period of 1.5 s.
     */
    private boolean physicalButtonReleased(boolean buttonEnabled, int reason) {
        mPhysicalButtonPressed = false;
        if (buttonEnabled) {
            if (mPhysicalButtonTimer == null) {
                setState(STATE_STANDBY, reason);
                if (!mBarcodeScannedSuccessfully && mErrorSoundEnabled) {
                    ((ScanOverlayImpl) mBarcodePicker.getOverlayView()).handleFailure();
                }
            }
            return true;
        }
        return false;
    }

    /**
     * This method can be used to dynamically set new settings.
     * @param scanCaseSettings The new in use settings.
     * @param successCallback Callback to execute when settings are applied.
     */
    public void applySettings(ScanCaseSettings scanCaseSettings, Runnable successCallback) {
        // Stores settings for both modes, but only the current mode's ScanSettings reaches the
        // picker now. The other mode's settings are applied on the next setScanCaseMode.
        this.mScanCaseSettings = scanCaseSettings;
        mBarcodePicker.applyScanSettings(scanCaseSettings.getScanSettings(mScanCaseMode),
                successCallback);
    }

    /**
     * Sets a timeout for the given state after which a new state will be forced for the timeout
     * reason. See {@link ScanCaseListener#didChangeState(ScanCase, int, int)}.
     *
     * @param timedState The state that will force the transtion later.
     * @param toState    The targeted state after the timeout expired.
     * @param timeout    The timeout on the state.
     */
    public void setTimeout(final int timedState, final int toState, long timeout) {
        // Interval equals timeout, so onFinish fires once at the end. It forces the transition
        // with reason 2.
        final CountDownTimer timer = new CountDownTimer(timeout, timeout) {

            @Override
            public void onTick(long millisUntilFinished) {
                return;
            }

            @Override
            public void onFinish() {
                setState(toState, 2);
            }
        };

        // Any earlier timer for the same state is cancelled and replaced. For a value that is not
        // a state constant, the timer is not kept anywhere.
        switch (timedState) {
            case STATE_OFF:
                if (mOffTimer != null) {
                    mOffTimer.cancel();
                }
                mOffTimer = timer;
                break;

            case STATE_STANDBY:
                if (mStandbyTimer != null) {
                    mStandbyTimer.cancel();
                }
                mStandbyTimer = timer;
                break;

            case STATE_ACTIVE:
                if (mActiveTimer != null) {
                    mActiveTimer.cancel();
                }
                mActiveTimer = timer;
                break;
        }

        // Starts at once only if already in that state. Otherwise it starts, from the full
        // timeout, on each later entry into the state.
        if (mScanCaseState == timedState) {
            timer.start();
        }
    }

    /**
     * Removes the timeout for the given state.
     *
     * @param state The state from which the timeout needs to be removed.
     */
    public void removeTimeoutFromState(int state) {
        switch (state) {
            case STATE_OFF:
                if (mOffTimer != null) {
                    mOffTimer.cancel();
                    mOffTimer = null;
                }
                break;

            case STATE_STANDBY:
                if (mStandbyTimer != null) {
                    mStandbyTimer.cancel();
                    mStandbyTimer = null;
                }
                break;

            case STATE_ACTIVE:
                if (mActiveTimer != null) {
                    mActiveTimer.cancel();
                    mActiveTimer = null;
                }
                break;

        }
    }

    private void startTimerIfNeededForState(int state) {
        // Cancelling first stops the countdown of the state being left.
        stopAllTimers();
        startTimerForState(state);
    }

    private void startTimerForState(int state) {
        switch (state) {
            case STATE_OFF:
                if (mOffTimer != null) {
                    mOffTimer.start();
                }
                break;

            case STATE_STANDBY:
                if (mStandbyTimer != null) {
                    mStandbyTimer.start();
                }
                break;

            case STATE_ACTIVE:
                if (mActiveTimer != null) {
                    mActiveTimer.start();
                }

                break;
        }
    }

    private void stopAllTimers() {
        if (mOffTimer != null) {
            mOffTimer.cancel();
        }
        if (mStandbyTimer != null) {
            mStandbyTimer.cancel();
        }
        if (mActiveTimer != null) {
            mActiveTimer.cancel();
        }
    }

    /**
     * Enables/Disables the scan sound.
     *
     * @param enabled Indicates whether the scan sound should be enabled.
     */
    public void setScanBeepEnabled(boolean enabled) {
        mBarcodePicker.getOverlayView().setBeepEnabled(enabled);
    }

    /**
     * Enables/Disables the error sound.
     *
     * @param enabled Indicates whether the error sound should be enabled.
     */
    public void setErrorSoundEnabled(boolean enabled) {
        mErrorSoundEnabled = enabled;
    }

    /**
     * @param soundResourceId Resource id to a resource containing a sound when a barcode has been
     *                        successfully scanned
     * @see ScanOverlay#setScanSoundResource(int)
     */
    public void setScanSoundResource(int soundResourceId) {
        mBarcodePicker.getOverlayView().setScanSoundResource(soundResourceId);
    }

    /**
     * @param soundResourceId Resource id to a resource containing a sound when an
     *                        capture attempt fails
     */
    public void setErrorSoundResource(int soundResourceId) {
        ((ScanOverlayImpl) mBarcodePicker.getOverlayView()).setFailedScanSoundResource(soundResourceId);
    }

    @Override
    public void didScan(ScanSession session) {
        // The listener's returned state decides what happens. Only STATE_OFF or STATE_STANDBY
        // pause the session here, and any other value keeps scanning in the current state.
        ScanCaseSessionImpl scanCaseSession = new ScanCaseSessionImpl(session);
        int resultState = mListener.didScan(this, scanCaseSession);
        // Set regardless of the returned state, so the end of a button press after a scan skips
        // the failure sound.
        mBarcodeScannedSuccessfully = true;
        if (resultState == STATE_OFF || resultState == STATE_STANDBY) {
            // Pauses the session right away on the calling thread. The state change itself is
            // posted to the overlay's thread.
            session.pauseScanning();
            mLastDidScanTime = System.currentTimeMillis();
            setState(resultState, 1);
        }
    }

    @Override
    public void didProcess(byte[] frameData, int width, int height, ScanSession session) {
        ScanCaseSessionImpl scanCaseSession = new ScanCaseSessionImpl(session);
        int resultState = mListener.didProcess(frameData, width, height, scanCaseSession);
        mBarcodeScannedSuccessfully = true;
        if (resultState == STATE_OFF || resultState == STATE_STANDBY) {
            session.pauseScanning();
            // Unlike didScan, this does not update mLastDidScanTime, so the 500 ms button guard
            // does not apply.
            setState(resultState, 1);
        }
    }
}
