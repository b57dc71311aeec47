package com.belritra.base.camera.profiles;

import android.content.Context;
import android.hardware.Camera;

import com.belritra.base.camera.resolution.SbHighDensityResolutionStrategy;
import com.belritra.base.camera.resolution.SbResolutionStrategy;

public class GlassProfile extends DeviceProfile {
    private final String mModel;

    public GlassProfile(Context context, String model) {
        super(context);
        mModel = model;
    }

    @Override
    public void setupCameraParameters(Camera.Parameters parameters, float exposureTargetBias) {
        // Models are matched exactly. Only "glass1" gets a fixed range with both bounds at 30000,
        // which is 30 fps in the API's fps×1000 units.
        if ("glass1".equals(mModel))
            parameters.setPreviewFpsRange(30000, 30000);
        else
            setHighestAvailablePreviewFrameRate(parameters, 30000, false);

        // "glass 2 (oem)" always uses -1.5, ignoring both the requested bias and the profile
        // minimum.
        if("glass 2 (oem)".equals(mModel))
            setExposureTargetBias(parameters, -1.5f);
        else
            setExposureTargetBias(parameters, Math.max(getMinExposureTargetBias(), exposureTargetBias));
    }


    @Override
    public SbResolutionStrategy createDefaultResolutionStrategy() {
        return new SbHighDensityResolutionStrategy();
    }

    /**
     * The long side always comes first, e.g. 720x1280 becomes 1280x720, and a square size is
     * returned unchanged.
     */
    @Override
    public Size fixPreviewTextureResolution(int width, int height) {
        // Always report the preview texture in landscape orientation
        final int rotatedWidth = Math.max(width, height);
        final int rotatedHeight = Math.min(width, height);
        return new Size(rotatedWidth, rotatedHeight);
    }
}
