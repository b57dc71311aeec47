package com.belritra.base.camera.profiles;

import android.content.Context;
import android.hardware.Camera;

/**
 * For the S5 and the models handled like it. The exposure bias floor is -1, the same floor these
 * families get in the fallback settings.
 */
public class GalaxySxProfile extends DeviceProfile {
    private static Settings getSettings() {
        Settings settings = new Settings();
        settings.minExposureTargetBias = -1.f;
        return settings;
    }

    public GalaxySxProfile(Context context) {
        super(context, getSettings());
    }

    @Override
    public void setupCameraParameters(Camera.Parameters parameters, float exposureTargetBias) {
        setExposureTargetBias(parameters, Math.max(getMinExposureTargetBias(), exposureTargetBias));
        setHighestAvailablePreviewFrameRate(parameters, 30000, false);
    }
}
