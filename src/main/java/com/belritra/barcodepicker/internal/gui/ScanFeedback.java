/*
 * Gives audible and haptic feedback for scan events. The constructor reads the audio and vibrator
 * services and the vibrate permission once, then loads three sound samples into a SoundPool that
 * is created on first use. Each handle method vibrates and plays its sample, subject to the two
 * enable flags and the ringer mode. A sample id of zero means "not loaded" throughout, which lets
 * freeResources drop the pool and a later ensureBeepResourcesLoaded rebuild it. Custom sounds set
 * through the setters replace the defaults and are used again whenever samples are reloaded.
 */
package com.belritra.barcodepicker.internal.gui;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.belritra.base.system.SbResourceUtils;

public class ScanFeedback {
    private boolean mBeepEnabled = true;
    private boolean mVibrateEnabled = true;
    private SoundPool mSoundPool = null;
    private Vibrator mVibrator = null;
    private final AudioManager mAudioManager;
    /**
     * Holds the result of the permission check taken at construction; it is not checked again, so
     * a later change is not seen.
     */
    private int mVibratePermission = 0;

    private int mBeepId = 0;
    private int mFailureBeepId = 0;
    private int mTrackingBeepId = 0;

    /**
     * Raw resource ids chosen by the caller; zero means the default named resource is used.
     */
    private int mUserProvidedScanSound = 0;
    private int mUserProvidedFailedScanSound = 0;

    /**
     * Vibration length in milliseconds.
     */
    private long mVibrateTime = 300;

    public ScanFeedback(Context context) {
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mVibratePermission = context.getPackageManager()
                .checkPermission(Manifest.permission.VIBRATE,
                        context.getPackageName());
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        ensureBeepResourcesLoaded(context);
    }

    /**
     * Loads only the samples whose id is still zero, so repeated calls cost nothing once all three
     * are loaded; a null context leaves everything as it is.
     */
    public void ensureBeepResourcesLoaded(Context context) {
        if (context == null) {
            return;
        }

        if (mBeepId == 0) {
            // Example: after setScanSoundResource(ctx, 0), both the custom id and mBeepId are
            // zero, so this falls back to the "beep" resource.
            mBeepId = mUserProvidedScanSound == 0 ? loadSoundResource(context, "beep") : loadSoundResource(context, mUserProvidedScanSound);
        }

        if (mFailureBeepId == 0) {
            mFailureBeepId = mUserProvidedFailedScanSound == 0 ? loadSoundResource(context, "error") : loadSoundResource(context, mUserProvidedFailedScanSound);
        }

        if (mTrackingBeepId == 0) {
            mTrackingBeepId = loadSoundResource(context, "tracking_beep");
        }
    }

    private int loadSoundResource(Context context, String identifier) {
        // A name with no matching raw resource yields id zero, which the overload below turns into
        // a zero sample id without loading anything.
        int res = SbResourceUtils.getResIdentifier(context, identifier, "raw");
        return loadSoundResource(context, res);
    }

    private int loadSoundResource(Context context, int res) {
        // The pool is created on the first load, including the first load after freeResources has
        // released it.
        if (mSoundPool == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mSoundPool = createSoundPoolPostLollipop();
            } else {
                mSoundPool = createSoundPoolPreLollipop();
            }
        }

        if (res != 0) {
            try {
                // Loads at priority 1 and returns the sample id that play uses later; a missing
                // resource is caught below and reported as zero.
                return mSoundPool.load(context, res, 1);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }

        return 0;
    }

    @SuppressWarnings("deprecation")
    private SoundPool createSoundPoolPreLollipop() {
        // At most two sounds overlap; older releases select the stream type directly.
        return new SoundPool(2, AudioManager.STREAM_RING, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private SoundPool createSoundPoolPostLollipop() {
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        return new SoundPool.Builder()
                .setAudioAttributes(audioAttributes)
                .setMaxStreams(2)
                .build();
    }

    public void setBeepEnabled(boolean enabled) {
        mBeepEnabled = enabled;
    }

    public boolean isBeepEnabled() {
        return mBeepEnabled;
    }

    public void setVibrateEnabled(boolean enabled) {
        mVibrateEnabled = enabled;
    }

    public boolean isVibrateEnabled() {
        return mVibrateEnabled;
    }

    public void setScanSoundResource(Context context, int res) {
        mUserProvidedScanSound = res;
        // Loads the new sample immediately; the previously loaded one stays in the pool until
        // freeResources.
        mBeepId = loadSoundResource(context, res);
    }

    public void setFailedScanSoundResource(Context context, int res) {
        mUserProvidedFailedScanSound = res;
        mFailureBeepId = loadSoundResource(context, res);
    }

    public void handleSuccessfulScan() {
        if (mVibrateEnabled)
            vibrate();

        if (mBeepEnabled)
            beep();
    }

    public void handleFailedScan() {
        if (mVibrateEnabled)
            vibrate();

        if (mBeepEnabled)
            failureBeep();
    }

    public void handleNewTrack() {
        if (mVibrateEnabled)
            vibrate();

        if (mBeepEnabled)
            trackingBeep();
    }

    private void beep() {
        // Sound plays only in normal ringer mode, whereas vibrate also runs in vibrate-only mode;
        // left and right volume are full, with no loop and normal rate.
        if (mSoundPool != null && mBeepId != 0 && mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            mSoundPool.play(mBeepId, 1.0F, 1.0F, 1, 0, 1.0F);
        }
    }

    private void failureBeep() {
        if (mSoundPool != null && mFailureBeepId != 0 && mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            mSoundPool.play(mFailureBeepId, 1.0F, 1.0F, 1, 0, 1.0F);
        }
    }

    private void trackingBeep() {
        if (mSoundPool != null && mTrackingBeepId != 0 && mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            mSoundPool.play(mTrackingBeepId, 1.0F, 1.0F, 1, 0, 1.0F);
        }
    }

    private void vibrate() {
        if (mVibrator != null && mVibratePermission == PackageManager.PERMISSION_GRANTED) {
            // Vibrates in normal and vibrate-only ringer modes but not in silent mode.
            if (mAudioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // API 26 takes a VibrationEffect; earlier releases use the duration overload.
                    VibrationEffect vibrationEffect = VibrationEffect.createOneShot(mVibrateTime, VibrationEffect.DEFAULT_AMPLITUDE);
                    mVibrator.vibrate(vibrationEffect);
                }
                else {
                    mVibrator.vibrate(mVibrateTime);
                }
            }
        }
    }

    public void freeResources() {
        // Clearing the ids first makes the beep methods skip playback and makes
        // ensureBeepResourcesLoaded reload every sample.
        mBeepId = 0;
        mFailureBeepId = 0;
        mTrackingBeepId = 0;

        if (mSoundPool != null) {
            mSoundPool.release();
            mSoundPool = null;
        }
    }
}
