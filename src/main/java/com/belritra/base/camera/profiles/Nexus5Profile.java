/*
 * Profile that clamps the exposure bias to at least -1 and then picks a preview fps range in three
 * tiers. It takes exactly 7–30 fps if offered, else the range topped at 30 fps with the lowest
 * floor, else the generic highest-rate helper.
 */
package com.belritra.base.camera.profiles;

import android.content.Context;
import android.hardware.Camera;

public class Nexus5Profile extends DeviceProfile {
    private static Settings getSettings() {
        Settings settings = new Settings();
        settings.disableTorch = false;
        settings.disableContinuous = true;
        settings.disableMacro = false;
        settings.minExposureTargetBias = -1.f;
        return settings;
    }

    Nexus5Profile(Context context) {
        super(context, getSettings());
    }

    @Override
    public void setupCameraParameters(Camera.Parameters parameters, float exposureTargetBias) {
        // Exposure is set before any frame-rate branch, because each branch may return early.
        setExposureTargetBias(parameters, Math.max(getMinExposureTargetBias(), exposureTargetBias));
        // If the [7,30] range is available, use it.
        for (int[] fpsRange: parameters.getSupportedPreviewFpsRange()) {
            if (fpsRange[0] == 7000 && fpsRange[1] == 30000) {
                parameters.setPreviewFpsRange(fpsRange[0], fpsRange[1]);
                return;
            }
        }
        // Otherwise try the [min,30] range with the lowest minimum.
        int[] bestFpsRange = null;
        // Starting at 30000 with a strict < excludes a fixed [30000,30000] range. For example,
        // [15000,30000], [10000,30000] and [30000,30000] yield [10000,30000].
        int minFps = 30000;

        for (int[] fpsRange : parameters.getSupportedPreviewFpsRange()) {
            if (fpsRange[0] < minFps && fpsRange[1] == 30000) {
                minFps = fpsRange[0];
                bestFpsRange = fpsRange;
            }
        }

        // Null means no range tops out at 30 fps with a floor below it.
        if (bestFpsRange != null) {
            parameters.setPreviewFpsRange(bestFpsRange[0], bestFpsRange[1]);
            return;
        }
        // Otherwise, fall back to the highest available frame rate.
        int preferredMaxFps = 30000;
        setHighestAvailablePreviewFrameRate(parameters, preferredMaxFps, false);
    }
}
