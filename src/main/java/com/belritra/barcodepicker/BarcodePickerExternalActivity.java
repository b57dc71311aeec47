package com.belritra.barcodepicker;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;

import com.belritra.recognition.Native;

/**
 * Scanning only starts when the launching intent carries a secondary app key that validates for
 * the calling package.
 */
public class BarcodePickerExternalActivity extends BarcodePickerActivity {

	public static final String EXTRA_SECONDARY_APP_KEY = "secondaryAppKey";

	private LicenseValidationListener licenseValidationListener;

	/**
	 * Verifies the secondary app key for the calling package and restricts
	 * the scan settings accordingly.
	 * @param scanSettings
	 * 			Reference of the scan setting to adjust.
	 * @param appKey
	 * 			The secondary app key to validate.
	 * @return false if the secondary key is not valid, true otherwise.
	 */
	private boolean verifySecondaryAppKey(ScanSettings scanSettings, String appKey){
		//First check we know to which activity the data should be delivered
		ComponentName componentName = getCallingActivity();
		// getCallingActivity is null unless this activity was started for a result. In that case
		// it returns false without notifying the listener.
		if (componentName != null) {
			// The settings handle is passed so the native check can restrict these scan settings
			// in place before scanning starts.
			int status = Native.sc_verify_license_key_and_restrict_settings(appKey, componentName.getPackageName(), Build.MODEL, null, scanSettings.getBarcodeScannerSettings().getHandle());
			if (status == Native.SC_RECOGNITION_CONTEXT_STATUS_SUCCESS_get()){
				return true;
			}

			if(licenseValidationListener != null){
				licenseValidationListener.failedToValidateLicense(Native.sc_context_status_flag_get_message(status));
			}
		}

		return false;
	}

	@Override
	void initializeAndStartBarcodeScanning(ScanSettings scanSettings){
		// If the extra is missing, verification is skipped. If the extra is missing or invalid,
		// scanning is never started.
		if (getIntent().hasExtra(EXTRA_SECONDARY_APP_KEY) && verifySecondaryAppKey(scanSettings, getIntent().getStringExtra(EXTRA_SECONDARY_APP_KEY))){
			super.initializeAndStartBarcodeScanning(scanSettings);
		}
	}

	@Override
	public void setLicenseValidationListener(LicenseValidationListener licenseValidationListener){
		// A local reference is kept because key verification reports failures here, before the
		// base activity is involved.
		this.licenseValidationListener = licenseValidationListener;
		super.setLicenseValidationListener(licenseValidationListener);
	}

	@Override
	protected ScanSettings settingsFromIntent(Intent intent) {
		return super.settingsFromIntent(intent);
	}
}
