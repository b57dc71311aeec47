package com.belritra.barcodepicker;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import com.belritra.barcodepicker.internal.BarcodePickerInterface;
import com.belritra.barcodepicker.internal.BarcodePickerInternal;
import com.belritra.barcodepicker.internal.BarcodePickerInternalSettings;
import com.belritra.barcodepicker.ocr.TextRecognitionListener;
import com.belritra.generator.BarcodeGenerator;
import com.belritra.parser.Parser;
import com.belritra.recognition.Native;

/**
 * The <code>BarcodePicker</code> is the main view of the SDK. All calls are
 * delegated to an internal picker implementation. The scanning process can be
 * configured by passing an instance of {@link ScanSettings} when initializing
 * a <code>BarcodePicker</code> or when calling
 * {@link #applyScanSettings(ScanSettings)}.
 */
public class BarcodePicker extends RelativeLayout implements
		BarcodePickerInterface {

	/**
	 * String with the current version of the SDK.
	 */
	public static final String VERSION = Native
			.sc_get_framework_version();


	/**
	 * Warning that is triggered if the detected contrast in the captured images
	 * is too low.
	 */
	public static final int NOT_ENOUGH_CONTRAST_WARNING = Native.SC_SDK_WARNING_NOT_ENOUGH_CONTRAST_get();

	/**
	 * Warning that is triggered if there is too much glare in the captured
	 * images.
	 */
	public static final int TOO_MUCH_GLARE_WARNING = Native.SC_SDK_WARNING_TOO_MUCH_GLARE_get();

	/**
	 * To which {@link BarcodePickerInterface} all calls are delegated.
	 */
	BarcodePickerInterface picker;

	/**
	 * Creates a new <code>BarcodePicker</code> with default scan settings.
	 * 
	 * @param context
	 *            The context of the picker.
	 */
	public BarcodePicker(Context context) {
		// Delegates with a fresh default ScanSettings, so this picker behaves exactly like one
		// built with ScanSettings.create().
		this(context, ScanSettings.create());
	}

	/**
	 * Creates a new <code>BarcodePicker</code>. The passed settings will define
	 * how the <code>BarcodePicker</code> behaves. This constructor creates a
	 * <code>picker</code> always using the internal implementation of the picker.
	 * 
	 * @param context
	 *            The context of the picker.
	 * @param settings
	 *            Settings defining the behaviour of the <code>BarcodePicker
	 * </code>.
	 */
	public BarcodePicker(Context context, ScanSettings settings) {
		super(context);

		// Logged on every construction, so each picker instance adds one version line to the log.
		Log.i("BelritraSDK", "Belritra Barcode Scanner SDK Version " + VERSION);

		// The public ScanSettings are wrapped in internal picker settings before the delegate is
		// created.
		BarcodePickerInternalSettings pickerSettings = BarcodePickerInternalSettings
				.create();
		pickerSettings.setSettings(settings);

		// The picker field is still null while the internal picker is being built. Any call back
		// into this view's delegating methods during that construction would throw a
		// NullPointerException.
		picker = new BarcodePickerInternal(context, pickerSettings, this);
	}

	/**
	 * Constructor that inflates a <code>BarcodePicker</code> from an xml layout
	 * file. By default the internal picker will be used.
	 * 
	 * @param context
	 *            The context of the picker.
	 * @param attrs
	 *            The Attributeset of the xml layout file.
	 */
	public BarcodePicker(Context context, AttributeSet attrs) {
		super(context, attrs);

		Log.i("BelritraSDK", "Belritra Barcode Scanner SDK Version " + VERSION);

		BarcodePickerInternalSettings pickerSettings = BarcodePickerInternalSettings
				.create();
		// The XML attributes are not read for scan settings; inflated pickers always start with
		// defaults. Use applyScanSettings afterwards to change them.
		pickerSettings.setSettings(ScanSettings.create());

		picker = new BarcodePickerInternal(context, pickerSettings, this);
	}

	/**
	 * Constructor that inflates a <code>BarcodePicker</code> from an xml layout
	 * file. By default the internal picker will be used.
	 * 
	 * @param context
	 *            The context of the picker.
	 * @param attrs
	 *            The Attributeset of the xml layout file.
	 * @param defStyle
	 *            Defines style characteristics of the <code>BarcodePicker</code
	 *            >.
	 */
	public BarcodePicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		Log.i("BelritraSDK", "Belritra Barcode Scanner SDK Version " + VERSION);

		BarcodePickerInternalSettings pickerSettings = BarcodePickerInternalSettings
				.create();
		pickerSettings.setSettings(ScanSettings.create());

		picker = new BarcodePickerInternal(context, pickerSettings, this);
	}

	/**
	 * Applies custom settings to the <code>BarcodePicker</code>.
	 * 
	 * @param scanSettings
	 *            the <code>ScanSettings</code> to apply
	 */
	public void applyScanSettings(ScanSettings scanSettings) {
		// A null callback means nothing is run once the settings are applied.
		picker.applyScanSettings(scanSettings, null);
	}

	/**
	 * Applies custom settings and runs the given callback afterwards.
	 * 
	 * @param scanSettings
	 *            The scan settings.
	 * @param callback
	 *            The callback to call.
	 */
	@Override
	public void applyScanSettings(ScanSettings scanSettings, Runnable callback) {
		picker.applyScanSettings(scanSettings, callback);
	}

	/**
	 * Pauses scanning; see {@link #resumeScanning()}.
	 */
	public void pauseScanning() {
		// Same as pauseScanning(Runnable) with no completion callback.
		picker.pauseScanning(null);
	}

	@Override
	public void pauseScanning(Runnable callback) {
		picker.pauseScanning(callback);
	}
	

	/**
	 * After calling {@link #pauseScanning()}, this will resume the recognition
	 * process.
	 */
	public void resumeScanning() {
		// Same as resumeScanning(Runnable) with no completion callback.
		picker.resumeScanning(null);
	}

	@Override
	public void resumeScanning(Runnable callback) {
		picker.resumeScanning(callback);
	}

	/**
	 * Sets an object which will be notified whenever a scan is done.
	 * 
	 * @param onScanListener
	 *            the OnScanListener instance
	 * @see OnScanListener
	 */
	@Override
	public void setOnScanListener(OnScanListener onScanListener) {
		picker.setOnScanListener(onScanListener);
	}

	/**
	 * Sets an object which will be notified whenever some property changes in the picker.
	 *
	 * @param listener
	 *            the PropertyChangeListener instance
	 * @see PropertyChangeListener
	 */
	@Override
	public void setPropertyChangeListener(PropertyChangeListener listener) {
		picker.setPropertyChangeListener(listener);
	}

	/**
	 * Sets an object which will be notified of text recognition results.
	 *
	 * @param listener
	 *            the TextRecognitionListener instance
	 * @see TextRecognitionListener
	 */
	@Override
	public void setTextRecognitionListener(TextRecognitionListener listener) {
		picker.setTextRecognitionListener(listener);
	}

	@Override
	public void setAutoFocusOnTapEnabled(boolean enabled) {
		this.picker.setAutoFocusOnTapEnabled(enabled);
	}

	/**
	 * Stops the scanning process.
	 */
	public void stopScanning() {
		// Same as stopScanning(Runnable) with no completion callback.
		picker.stopScanning(null);
	}

	@Override
	public void stopScanning(Runnable callback) {
		picker.stopScanning(callback);
	}

	/**
	 * Starts the scanning process with the current settings. This method has
	 * the same effect as calling {@link #startScanning(boolean)} with
	 * <code>false</code>.
	 */
	public void startScanning() {
		// Passing false does not resume a frozen picker; there is no completion callback.
		picker.startScanning(false, null);
	}

	/**
	 * Starts the scanning process with the current settings.
	 * 
	 * @param resumeFrozenPicker
	 *            whether to resume a frozen picker
	 */
	public void startScanning(boolean resumeFrozenPicker) {
		picker.startScanning(resumeFrozenPicker, null);
	}

	@Override
	public void startScanning(boolean resumeFrozenPicker, Runnable callback) {
		picker.startScanning(resumeFrozenPicker, callback);
	}

	/**
	 * Switches the torch on or off.
	 *
	 * @param enabled
	 *            flag whether to switch on or off the torch.
	 */
	@Override
	public void switchTorchOn(boolean enabled) {
		picker.switchTorchOn(enabled);
	}

	@Override
	public ScanOverlay getOverlayView() {
		return picker.getOverlayView();
	}

	@Override
	public void setProcessFrameListener(ProcessFrameListener listener) {
		picker.setProcessFrameListener(listener);
	}

	/**
	 * Returns <code>false</code> for a fixed set of device models on which the
	 * portrait picker should not be run. This is only a heuristic based on the
	 * device model.
	 * 
	 * @return if it is safe to run the portrait picker.
	 */
	public static boolean canRunPortraitPicker() {
		// Models are compared case-sensitively. All but one must match exactly; GT-S6102 uses a
		// prefix match so suffixed variants of that model are also excluded.
		if (Build.MODEL.equals("GT-P1000") || Build.MODEL.equals("GT-P1010")
				|| Build.MODEL.equals("GT-S5360")
				|| Build.MODEL.equals("GT-S5830")
				|| Build.MODEL.equals("GT-S5830i")
				|| Build.MODEL.startsWith("GT-S6102")
				|| Build.MODEL.equals("YP-G70") || Build.MODEL.equals("MT27i")) {
			return false;
		}
		return true;
	}

	@Override
	public Point convertPointToPickerCoordinates(Point point) {
		return this.picker.convertPointToPickerCoordinates(point);
	}

	@Override
	public void setPinchToZoomEnabled(boolean pinchToZoomEnabled) {
		this.picker.setPinchToZoomEnabled(pinchToZoomEnabled);
	}

	@Override
	public Parser createParserForFormat(int format) {
		return this.picker.createParserForFormat(format);
	}

	@Override
	public BarcodeGenerator createBarcodeGeneratorForSymbology(int symbology){
		return this.picker.createBarcodeGeneratorForSymbology(symbology);
	}

	@Override
	public void setLicenseValidationListener(
			LicenseValidationListener licenseValidationListener) {
		this.picker.setLicenseValidationListener(licenseValidationListener);
	}

	@Override
	public void addWarningsListener(WarningsListener warningsListener) {
		// A null listener is ignored here and never forwarded to the delegate.
		if (warningsListener != null) {
			this.picker.addWarningsListener(warningsListener);
		}
	}

	@Override
	public void removeWarningsListener(WarningsListener warningsListener) {
		// Removing null is a no-op, matching addWarningsListener, which never registers null.
		if (warningsListener != null) {
			this.picker.removeWarningsListener(warningsListener);
		}
	}
}
