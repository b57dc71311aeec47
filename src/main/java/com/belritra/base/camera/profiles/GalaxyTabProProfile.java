/*
 * Camera profile for one device: its settings keep torch and macro and disable continuous mode.
 * Configuration writes three vendor keys, clamps the exposure bias and requests the highest
 * preview rate up to 30 fps.
 */
package com.belritra.base.camera.profiles;

import android.content.Context;
import android.hardware.Camera;

public class GalaxyTabProProfile extends DeviceProfile {
    private static Settings getSettings() {
        Settings settings = new Settings();
        settings.disableTorch = false;
        settings.disableContinuous = true;
        settings.disableMacro = false;
        settings.minExposureTargetBias = -1.f;
        return settings;
    }

    public GalaxyTabProProfile(Context context) {
        super(context, getSettings());
    }

    @Override
    public void setupCameraParameters(Camera.Parameters parameters, float exposureTargetBias) {
        parameters.set("sharpness", 0);
        parameters.set("mce", "disable");
        parameters.set("contrast", 0);

        // With a minimum of -1, a requested bias of -2 is raised to -1, while 0.5 passes
        // unchanged.
        setExposureTargetBias(parameters, Math.max(getMinExposureTargetBias(), exposureTargetBias));
        setHighestAvailablePreviewFrameRate(parameters, 30000, false);
    }
}
