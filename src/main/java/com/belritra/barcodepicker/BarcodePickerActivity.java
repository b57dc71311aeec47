package com.belritra.barcodepicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.belritra.base.util.JSONParseException;
import com.belritra.recognition.Barcode;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Shows a full-screen {@link BarcodePicker} and returns the first scanned code as its result.
 * Start it for a result; the scan settings may come as JSON in {@link #EXTRA_SCAN_SETTINGS}.
 * A scan returns RESULT_OK with the code's data and symbology name. Back returns RESULT_CANCELED;
 * a refused licence returns RESULT_CANCELED with its message in {@link #EXTRA_ERROR_MESSAGE}.
 */
public class BarcodePickerActivity extends Activity {

	public static final String EXTRA_SCAN_SETTINGS = "scanSettings";
	public static final String EXTRA_BARCODE_DATA = "barcodeData";
	public static final String EXTRA_SYMBOLOGY_NAME = "symbologyName";
	public static final String EXTRA_ERROR_MESSAGE = "errorMessage";

	private BarcodePicker mPicker = null;
	private LicenseValidationListener mLicenseValidationListener = null;
	/** Set by onPause, so onResume restarts only what onPause stopped. */
	private boolean mStoppedByPause = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The listener is in place before scanning is set up, so a refusal during the set-up is
		// already returned as the result.
		setLicenseValidationListener(new LicenseValidationListener() {
			@Override
			public void failedToValidateLicense(final String errorMessage) {
				finishWithError(errorMessage);
			}
		});
		initializeAndStartBarcodeScanning(settingsFromIntent(getIntent()));
	}

	/**
	 * Builds the picker with the given settings, shows it and starts scanning.
	 */
	void initializeAndStartBarcodeScanning(ScanSettings scanSettings) {
		mPicker = new BarcodePicker(this, scanSettings);
		mPicker.setLicenseValidationListener(mLicenseValidationListener);
		mPicker.setOnScanListener(new OnScanListener() {
			@Override
			public void didScan(ScanSession session) {
				List<Barcode> codes = session.getNewlyRecognizedCodes();
				// Further frames are not scanned; only the first code of this frame is returned.
				session.pauseScanning();
				finishWithCode(codes.get(0));
			}
		});
		setContentView(mPicker);
		mPicker.startScanning();
	}

	/**
	 * Sets the listener told when the licence is refused; it replaces the default one, which
	 * returns the refusal as the result.
	 */
	public void setLicenseValidationListener(LicenseValidationListener licenseValidationListener) {
		mLicenseValidationListener = licenseValidationListener;
		if (mPicker != null) {
			mPicker.setLicenseValidationListener(licenseValidationListener);
		}
	}

	/**
	 * Reads the scan settings from the JSON in {@link #EXTRA_SCAN_SETTINGS}. Without the extra, or
	 * with settings that do not parse, the default settings are used.
	 */
	protected ScanSettings settingsFromIntent(Intent intent) {
		String json = intent.getStringExtra(EXTRA_SCAN_SETTINGS);
		if (json != null) {
			try {
				return ScanSettings.createWithJson(new JSONObject(json));
			} catch (JSONException | JSONParseException e) {
				Log.e("BelritraSDK", "Invalid scan settings, using the defaults: " + e.getMessage());
			}
		}
		return ScanSettings.create();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mPicker != null && mStoppedByPause) {
			mStoppedByPause = false;
			mPicker.startScanning();
		}
	}

	@Override
	protected void onPause() {
		// Stopping blocks until the camera is closed, so no frame arrives while paused.
		if (mPicker != null) {
			mPicker.stopScanning();
			mStoppedByPause = true;
		}
		super.onPause();
	}

	private void finishWithCode(final Barcode code) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isFinishing()) {
					return;
				}
				Intent result = new Intent();
				result.putExtra(EXTRA_BARCODE_DATA, code.getData());
				result.putExtra(EXTRA_SYMBOLOGY_NAME, code.getSymbologyName());
				setResult(RESULT_OK, result);
				finish();
			}
		});
	}

	/**
	 * The engine reports a refusal for every frame; only the first one finishes the activity.
	 */
	private void finishWithError(final String errorMessage) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isFinishing()) {
					return;
				}
				setResult(RESULT_CANCELED, new Intent().putExtra(EXTRA_ERROR_MESSAGE, errorMessage));
				finish();
			}
		});
	}
}
