/*
 * Profile that disables continuous mode and macro but keeps torch. It clamps the exposure bias to
 * no less than 0 and requests the highest preview rate up to 30 fps. Its constructor is
 * package-private.
 */
package com.belritra.base.camera.profiles;

import android.content.Context;
import android.hardware.Camera;

public class VuzixM100Profile extends DeviceProfile {
    private static Settings getSettings() {
        Settings settings = new Settings();
        settings.disableTorch = false;
        settings.disableContinuous = true;
        settings.disableMacro = true;
        settings.minExposureTargetBias = 0.f;
        return settings;
    }

    VuzixM100Profile(Context context) {
        super(context, getSettings());
    }

    @Override
    public void setupCameraParameters(Camera.Parameters parameters, float exposureTargetBias) {
        setExposureTargetBias(parameters, Math.max(getMinExposureTargetBias(), exposureTargetBias));
        setHighestAvailablePreviewFrameRate(parameters, 30000, false);
    }
}
