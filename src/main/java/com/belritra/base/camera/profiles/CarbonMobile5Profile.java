/*
 * Device profile that disables continuous focus, sets a -1.0 exposure floor, and on setup writes
 * vendor keys, the clamped bias and a frame range up to 30 fps.
 */
package com.belritra.base.camera.profiles;

import android.content.Context;
import android.hardware.Camera;

public class CarbonMobile5Profile extends DeviceProfile {

    private static Settings getSettings() {
        Settings settings = new Settings();
        settings.disableTorch = false;
        settings.disableContinuous = true;
        settings.disableMacro = false;
        settings.minExposureTargetBias = -1.0F;
        return settings;
    }

    public CarbonMobile5Profile(Context context) {
        super(context, getSettings());
    }

    @Override
    public void setupCameraParameters(Camera.Parameters params, float minExposureTargetBias) {
        params.set("sharpness", 0);
        params.set("mce", "disable");
        params.set("contrast", 0);
        // The larger value wins: a caller bias of -2.0 becomes -1.0, while 0.5 passes through
        // unchanged.
        setExposureTargetBias(params, Math.max(getMinExposureTargetBias(), minExposureTargetBias));
        setHighestAvailablePreviewFrameRate(params, 30000, false);
    }
}
