/*
 * Turns a bias into a clamped compensation step: 0.7 / 0.333 rounds to 2, which is then limited to
 * [aeCompMin, aeCompMax].
 */
package com.belritra.base.camera;

public class SbExposureUtils {

    public static int convertTargetBiasToExposureStep(float aeCompensation, float sensitivityOffset,
            int aeCompMin, int aeCompMax) {
        int newExpCompensation = Math.round(aeCompensation / sensitivityOffset);
        return Math.min(aeCompMax, Math.max(aeCompMin, newExpCompensation));
    }

}
