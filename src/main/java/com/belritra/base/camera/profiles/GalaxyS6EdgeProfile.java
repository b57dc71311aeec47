package com.belritra.base.camera.profiles;

import android.content.Context;
import android.hardware.Camera;

/**
 * The exposure bias floor is -1, the same floor the S6 family gets in the fallback settings.
 */
public class GalaxyS6EdgeProfile extends DeviceProfile {
    private static Settings getSettings() {
        Settings settings = new Settings();
        settings.minExposureTargetBias = -1.f;
        return settings;
    }

    /**
     * Every model that isGalaxyS6Edge matches gets the same settings.
     */
    public GalaxyS6EdgeProfile(Context context, String model) {
        super(context, getSettings());
    }

    @Override
    public void setupCameraParameters(Camera.Parameters parameters, float exposureTargetBias) {
        setExposureTargetBias(parameters, Math.max(getMinExposureTargetBias(), exposureTargetBias));
        setHighestAvailablePreviewFrameRate(parameters, 30000, false);
    }
}
