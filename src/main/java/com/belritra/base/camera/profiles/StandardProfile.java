/*
 * Generic profile driven by its own Settings subclass. Configuration clamps the exposure bias and
 * zeroes sharpness when allowed. It then chooses between two frame-rate helpers using a flag read
 * once at construction.
 */
package com.belritra.base.camera.profiles;

import android.content.Context;
import android.hardware.Camera;

class StandardProfile extends DeviceProfile {
    /**
     * Copied from the settings in the constructor, so changing that Settings object afterwards has
     * no effect on this profile.
     */
    private boolean mUseFpsRangeWithBiggestSpread;

    public static class Settings extends DeviceProfile.Settings {
        /**
         * Set to true if the FPS range with the biggest spread should be used instead of
         * simply choosing the range with the highest upper bound.
         */
        public boolean useFpsRangeWithBiggestSpread = false;
    }

    StandardProfile(Context context, Settings settings) {
        super(context, settings);
        mUseFpsRangeWithBiggestSpread = settings.useFpsRangeWithBiggestSpread;
    }

    @Override
    public void setupCameraParameters(Camera.Parameters parameters, float exposureTargetBias) {
        setExposureTargetBias(parameters, Math.max(getMinExposureTargetBias(), exposureTargetBias));
        disableEdgeEnhancements(parameters);

        int preferredMaxFps = 30000;
        if (mUseFpsRangeWithBiggestSpread) {
            setPreviewFrameRateWithBiggestSpread(parameters, preferredMaxFps);
        } else {
            setHighestAvailablePreviewFrameRate(parameters, preferredMaxFps, false);
        }
    }

    private void disableEdgeEnhancements(Camera.Parameters parameters) {
        Integer minSharpness = parseIntOrNull(parameters.get("min-sharpness"));
        Integer maxSharpness = parseIntOrNull(parameters.get("max-sharpness"));
        // Sharpness is set to 0 when the reported range includes 0, or when either bound is
        // missing or unparsable. With min 1 and max 10 it is left as the device set it.
        if (minSharpness != null
            && maxSharpness != null
            && minSharpness <= 0
            && maxSharpness >= 0)
        {
            parameters.set("sharpness", "0");
        } else if(minSharpness == null || maxSharpness == null) {
            // No sharpness range reported
            parameters.set("sharpness", "0");
        }
    }

    /**
     * Returns null both for a missing key and for non-integer text such as "1.5", so
     * disableEdgeEnhancements treats the two cases alike.
     */
    private Integer parseIntOrNull(String value) {
        if(value == null)
            return null;
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
