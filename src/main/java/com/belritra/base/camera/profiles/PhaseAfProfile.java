package com.belritra.base.camera.profiles;

import android.content.Context;
import android.hardware.Camera;

/**
 * For cameras with phase-detection autofocus, with continuous focus left enabled. The test model
 * name "belritra-phase_af-initial_trigger" also asks for an initial focus trigger.
 */
public class PhaseAfProfile extends DeviceProfile {
    private final String mModel;

    public PhaseAfProfile(Context context, String model) {
        super(context);
        mModel = model;
    }

    @Override
    public void setupCameraParameters(Camera.Parameters parameters, float exposureTargetBias) {
        parameters.set("phase-af", "on");

        setExposureTargetBias(parameters, Math.max(getMinExposureTargetBias(), exposureTargetBias));
        setHighestAvailablePreviewFrameRate(parameters, 30000, false);
    }

    /**
     * Only the "-initial_trigger" model name requires it.
     */
    @Override
    public boolean isInitialFocusRequired() {
        return "belritra-phase_af-initial_trigger".equals(mModel);
    }
}
