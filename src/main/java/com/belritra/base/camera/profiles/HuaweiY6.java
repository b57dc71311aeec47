/*
 * Profile whose settings only disable continuous mode, leaving the other fields at their Settings
 * defaults. Configuration picks the preview fps range with the biggest spread up to 30 fps and
 * never sets exposure.
 */
package com.belritra.base.camera.profiles;

import android.content.Context;
import android.hardware.Camera;

public class HuaweiY6 extends DeviceProfile {
    /**
     * Matching is exact and case-sensitive, so "SLA-L02" returns false.
     */
    public static boolean isHuaweiY6(String model) {
        return "sla-l02".equals(model) || "sla-l03".equals(model) || "sla-l22".equals(model);
    }

    private static Settings getSettings() {
        Settings settings = new Settings();
        settings.disableContinuous = true;
        return settings;
    }

    public HuaweiY6(Context context) {
        super(context, getSettings());
    }

    @Override
    public void setupCameraParameters(Camera.Parameters parameters, float exposureTargetBias) {
        setPreviewFrameRateWithBiggestSpread(parameters, 30000);
    }
}
