/*
 * Picks tone-mapping-based exposure control when the characteristics support it, otherwise the
 * default compensation-based control.
 */
package com.belritra.base.camera.camera2;

import android.hardware.camera2.CameraCharacteristics;

class ExposureControlFactory {
	public static ExposureControl create(CameraCharacteristics characteristics) {
		if (ToneMappingBasedExposureControl.isSupported(characteristics)) {
			return new ToneMappingBasedExposureControl();
		}
		return new DefaultExposureControl();
	}
}
