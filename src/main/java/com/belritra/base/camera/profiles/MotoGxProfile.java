/*
 * Package-private profile whose settings disable macro only, allow custom metering areas and need
 * no restart on torch switch. Configuration zeroes sharpness, clamps the exposure bias and picks
 * the highest preview rate up to 30 fps.
 */
package com.belritra.base.camera.profiles;

import android.content.Context;
import android.hardware.Camera;

class MotoGxProfile extends DeviceProfile {
    private static Settings getSettings() {
        DeviceProfile.Settings settings = new DeviceProfile.Settings();
        settings.disableTorch = false;
        settings.disableContinuous = false;
        settings.disableMacro = true;
        settings.minExposureTargetBias = 0.f;
        settings.customMeteringAreaSupported = true;
        settings.requiresRestartOnTorchSwitch = false;
        return settings;
    }

    public MotoGxProfile(Context context) {
        super(context, getSettings());
    }

    @Override
    public void setupCameraParameters(Camera.Parameters parameters, float exposureTargetBias) {
        parameters.set("sharpness", "0");

        // The minimum is 0, so any negative requested bias, such as -0.7, is raised to 0.
        setExposureTargetBias(parameters, Math.max(getMinExposureTargetBias(), exposureTargetBias));
        setHighestAvailablePreviewFrameRate(parameters, 30000, false);
    }
}
