/*
 * Device profile using all default Settings. Its setup clamps the exposure bias and chooses a
 * preview frame range through its own selector, which also skips ranges with a minimum of 16 fps
 * or more.
 */
package com.belritra.base.camera.profiles;

import android.content.Context;
import android.hardware.Camera;

import java.util.List;

public class GalaxyCorePlusProfile extends DeviceProfile {
    public GalaxyCorePlusProfile(Context context) {
        super(context);
    }

    @Override
    public void setupCameraParameters(Camera.Parameters params, float minExposureTargetBias) {
        // Default Settings give a floor of 0.0, so any negative caller bias is raised to 0.
        setExposureTargetBias(params, Math.max(getMinExposureTargetBias(), minExposureTargetBias));
        setPreviewFrameRate(params, 30000, false);
    }

    /**
     * Among allowed ranges, picks the highest maximum and breaks ties by the higher minimum; e.g.
     * [15000,15000], [15000,30000], [24000,30000] with desiredFps 30000 skips the last and sets
     * 15000 to 30000. If no range qualifies, params are left unchanged.
     */
    protected static void setPreviewFrameRate(Camera.Parameters params, int desiredFps, boolean exact) {
        List<int[]> list = params.getSupportedPreviewFpsRange();
        if (list.size() == 0) {
            return;
        }

        int[] highest = null;
        for (int[] current: list) {

            // Skip ranges above the requested maximum or with a minimum of 16 fps or more
            if (current[Camera.Parameters.PREVIEW_FPS_MAX_INDEX] > desiredFps || current[Camera.Parameters.PREVIEW_FPS_MIN_INDEX] >= 16000) {
                continue;
            }

            if (null == highest || (
                       current[Camera.Parameters.PREVIEW_FPS_MAX_INDEX] > highest[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]
                       || (
                            current[Camera.Parameters.PREVIEW_FPS_MAX_INDEX] == highest[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]
                            && current[Camera.Parameters.PREVIEW_FPS_MIN_INDEX] > highest[Camera.Parameters.PREVIEW_FPS_MIN_INDEX]
                          )
                   )
            ){
                highest = current;
            }
        }

        if (null != highest) {
            params.setPreviewFpsRange(
                    highest[Camera.Parameters.PREVIEW_FPS_MIN_INDEX],
                    highest[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]
            );
        }
    }
}
