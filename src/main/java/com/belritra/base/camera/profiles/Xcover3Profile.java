/*
 * Profile whose exposure floor is supplied by the caller. Configuration writes four vendor keys,
 * sets exposure to that floor and requests the highest preview rate up to 30 fps, passing true as
 * the helper's flag.
 */
package com.belritra.base.camera.profiles;

import android.content.Context;
import android.hardware.Camera;

public class Xcover3Profile extends DeviceProfile {
    private static Settings getSettings(int minExposureTargetBias) {
        Settings settings = new Settings();
        settings.disableTorch = false;
        settings.disableContinuous = true;
        settings.disableMacro = true;
        settings.minExposureTargetBias = minExposureTargetBias;
        settings.customMeteringAreaSupported = false;
        return settings;
    }

    Xcover3Profile(Context context, int minExposureTargetBias) {
        super(context, getSettings(minExposureTargetBias));
    }

    @Override
    public void setupCameraParameters(Camera.Parameters parameters, float exposureTargetBias) {
        parameters.set("slow_ae", "off");
        parameters.set("sw-vdis", "off");
        parameters.set("dynamic-range-control", "on");
        parameters.set("phase-af", "on");

        // The exposureTargetBias argument is ignored here; the bias is always the profile minimum.
        setExposureTargetBias(parameters, getMinExposureTargetBias());
        setHighestAvailablePreviewFrameRate(parameters, 30000, true);
    }
}
