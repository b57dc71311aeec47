/*
 * Camera profile that keeps the default Settings, clamps the requested exposure bias and asks for
 * the fastest preview frame rate up to 30 fps.
 */
package com.belritra.base.camera.profiles;

import android.content.Context;
import android.hardware.Camera;

/**
 * Uses the default Settings. The preview runs at up to 30 fps.
 */
public class GalaxyActiveTabProfile extends DeviceProfile {
    public GalaxyActiveTabProfile(Context context) {
        super(context);
    }

    @Override
    public void setupCameraParameters(Camera.Parameters parameters, float exposureTargetBias) {
        // A bias below getMinExposureTargetBias() is raised to that floor; higher values pass
        // unchanged.
        setExposureTargetBias(parameters, Math.max(getMinExposureTargetBias(), exposureTargetBias));
        // Camera1 gives frame rates in thousandths of a frame per second, so 30000 is 30 fps.
        setHighestAvailablePreviewFrameRate(parameters, 30000, false);
    }
}
