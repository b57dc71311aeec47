/*
 * Decides whether a camera can take exposure compensation through auto-exposure paired with a
 * contrast-curve tone map, and installs both on a SbCamera2. The static isSupported check needs a
 * non-null compensation range and step whose bounds differ, plus the CONTRAST_CURVE tone map mode.
 * setup takes the override bias if one is given, else a per-model default. It then queues an
 * updater that turns the bias into compensation steps, derives a brightness factor from the
 * resulting EV, and writes one scaled gamma curve to all three color channels. The per-frame
 * callbacks do nothing.
 */
package com.belritra.base.camera.camera2;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.TonemapCurve;
import android.util.Range;
import android.util.Rational;

import com.belritra.base.camera.SbExposureUtils;
import com.belritra.base.camera.profiles.DeviceProfile;

import java.nio.ByteBuffer;

/**
 * Detects if exposure compensation using tone mapping is supported and (if it is)
 * initializes the {@link SbCamera2} with the tone mapping.
 */
class ToneMappingBasedExposureControl implements ExposureControl {

    /**
     * Scans the advertised tone map modes for CONTRAST_CURVE; a camera that reports no mode list
     * is treated as unsupported.
     */
    private static boolean supportsCurveBasedToneMapping(CameraCharacteristics characteristics) {
        int[] availableModes = characteristics.get(CameraCharacteristics.TONEMAP_AVAILABLE_TONE_MAP_MODES);
        if (availableModes == null) {
            return false;
        }

        for (int mode : availableModes) {
            if (mode == CameraMetadata.TONEMAP_MODE_CONTRAST_CURVE) {
                return true;
            }
        }
        return false;
    }

    static boolean isSupported(CameraCharacteristics characteristics) {

        // The model check runs first, so one excluded model is rejected before any characteristics
        // are read.
        String identifier = DeviceProfile.normalizedModelName(android.os.Build.MODEL);
        if (DeviceProfile.isGalaxyS8Plus(identifier)) {
            return false;
        }

        Range<Integer> exposureRange = characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
        Rational exposureStep = characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP);

        if (exposureRange == null ||
                exposureStep == null ||
                exposureRange.getUpper() == null ||
                exposureRange.getLower() == null) {
            return false;
        }

        // Exposure compensation cannot be adjusted.
        if (exposureRange.getUpper().equals(exposureRange.getLower())) {
            return false;
        }

        // Only reached when the range spans more than one value, for example [-6, 6] rather than
        // [0, 0].
        return supportsCurveBasedToneMapping(characteristics);
    }

    /**
     * Returns input/output pairs with only the inputs multiplied by the factor, so output 1.0 is
     * reached at input brightnessFactor. With a factor of 0.25 the second pair becomes (0.0167,
     * 0.2920): dark inputs are lifted, offsetting the darker exposure that the negative
     * compensation sets.
     */
    private float[] getRemappedGammaCurve(float brightnessFactor) {
        if (requiresFixedUpGammaCurve()) {

            // Same points plus a final (1, 1) pair that carries the curve on to input 1.0 for the
            // models matched below.
            return new float[] {
                    brightnessFactor * 0.0000f, 0.0000f,
                    brightnessFactor * 0.0667f, 0.2920f,
                    brightnessFactor * 0.1333f, 0.4002f,
                    brightnessFactor * 0.2000f, 0.4812f,
                    brightnessFactor * 0.2667f, 0.5484f,
                    brightnessFactor * 0.3333f, 0.6069f,
                    brightnessFactor * 0.4000f, 0.6594f,
                    brightnessFactor * 0.4667f, 0.7072f,
                    brightnessFactor * 0.5333f, 0.7515f,
                    brightnessFactor * 0.6000f, 0.7928f,
                    brightnessFactor * 0.6667f, 0.8317f,
                    brightnessFactor * 0.7333f, 0.8685f,
                    brightnessFactor * 0.8000f, 0.9035f,
                    brightnessFactor * 0.8667f, 0.9370f,
                    brightnessFactor * 0.9333f, 0.9691f,
                    brightnessFactor * 1.0000f, 1.0000f,
                    1.0000f, 1.0000f
            };

        } else {

            return new float[] {
                    brightnessFactor * 0.0000f, 0.0000f,
                    brightnessFactor * 0.0667f, 0.2920f,
                    brightnessFactor * 0.1333f, 0.4002f,
                    brightnessFactor * 0.2000f, 0.4812f,
                    brightnessFactor * 0.2667f, 0.5484f,
                    brightnessFactor * 0.3333f, 0.6069f,
                    brightnessFactor * 0.4000f, 0.6594f,
                    brightnessFactor * 0.4667f, 0.7072f,
                    brightnessFactor * 0.5333f, 0.7515f,
                    brightnessFactor * 0.6000f, 0.7928f,
                    brightnessFactor * 0.6667f, 0.8317f,
                    brightnessFactor * 0.7333f, 0.8685f,
                    brightnessFactor * 0.8000f, 0.9035f,
                    brightnessFactor * 0.8667f, 0.9370f,
                    brightnessFactor * 0.9333f, 0.9691f,
                    brightnessFactor * 1.0000f, 1.0000f
            };

        }
    }


    /**
     * Compares the raw Build.MODEL against two exact strings, unlike the other model checks, which
     * go through DeviceProfile.normalizedModelName.
     */
    private boolean requiresFixedUpGammaCurve() {
        return android.os.Build.MODEL.equals("HUAWEI VNS-L31") || android.os.Build.MODEL.equals(("MHA-L29"));
    }

    @Override
    public void setup(final SbCamera2 camera, Float overrideExposureTargetBias) {

        // The bias is in EV; a null override falls back to the model default of -1 or -2.
        float defaultExposureTargetBias = defaultExposureTargetBiasForDevice();
        final float exposureTargetBias =
                overrideExposureTargetBias != null ? overrideExposureTargetBias : defaultExposureTargetBias;

        // The updater reads the characteristics when it runs, not when setup is called.
        camera.modifyCaptureRequestAsync(new SbCamera2.CaptureRequestUpdater() {

            @Override
            public void run(CaptureRequest.Builder builder) {
                CameraCharacteristics characteristics = camera.getCharacteristics();
                Range<Integer> exposureRange = characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);

                Rational exposureStepSize =
                        characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP);

                // Without a range or a step nothing is written, so neither the compensation nor
                // the tone curve changes.
                if (exposureRange == null || exposureStepSize == null) {
                    return;
                }

                float stepValue = exposureStepSize.floatValue();

                // The EV bias becomes a whole number of compensation steps, worked out from the
                // step size and the range bounds.
                int exposureSteps =
                        SbExposureUtils.convertTargetBiasToExposureStep(exposureTargetBias, stepValue, exposureRange.getLower(), exposureRange.getUpper());

                builder.set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, exposureSteps);

                // stepInEv is a whole multiple of the step, so it can differ from the requested
                // bias when that bias is not one.
                float stepInEv = exposureSteps * stepValue;
                // Example: if 6 steps of 1/3 EV down are chosen, stepInEv is -2 and the factor is
                // 2^-2 = 0.25. With the -0.5 model adjustment it becomes 2^-2.5, about 0.177.
                // Positive steps would give a factor above 1 and curve points past 1.0, which
                // TonemapCurve rejects, so the factor stops at 1 (the plain curve).
                float brightnessFactor = Math.min(1f, (float) Math.pow(2, stepInEv + getCompensationAdjustment()));
                float[] remappedGammaCurve = getRemappedGammaCurve(brightnessFactor);

                // TONEMAP_CURVE only takes effect in CONTRAST_CURVE mode; passing the same curve
                // for red, green and blue keeps colors from shifting.
                builder.set(CaptureRequest.TONEMAP_MODE, CaptureRequest.TONEMAP_MODE_CONTRAST_CURVE);
                TonemapCurve compensationCurve = new TonemapCurve(remappedGammaCurve, remappedGammaCurve, remappedGammaCurve);

                builder.set(CaptureRequest.TONEMAP_CURVE, compensationCurve);

            }
        });
    }

    /**
     * Default EV bias when setup gets no override: -1 for one model, -2 for all others.
     */
    private static float defaultExposureTargetBiasForDevice() {

        String identifier = DeviceProfile.normalizedModelName(android.os.Build.MODEL);
        if (DeviceProfile.isGalaxyS7(identifier)) {
            // Galaxy S7
            return -1.0f;
        } else {
            return -2.0f;
        }
    }

    /*
     * Additional exposure adjustment applied to the brightness factor of the curve
     * on Galaxy S7 and S8 devices.
     */
    private float getCompensationAdjustment() {
        String identifier = DeviceProfile.normalizedModelName(android.os.Build.MODEL);
        if (DeviceProfile.isGalaxyS8(identifier) || DeviceProfile.isGalaxyS7(identifier)) {
            return -0.5f;
        } else {
            return 0.0f;
        }
    }

    /**
     * Nothing happens per frame or per applied request; all the work is done once, in setup.
     */
    @Override
    public void onImageAvailable(SbCamera2 camera2, long timestamp, ByteBuffer imageBuffer, int width, int height, TotalCaptureResult captureResult) {

    }

    @Override
    public void onCaptureRequestApplied(CaptureRequest request, long timestamp) {

    }
}
