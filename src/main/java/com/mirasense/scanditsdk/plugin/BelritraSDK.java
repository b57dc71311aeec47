package com.mirasense.scanditsdk.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belritra.barcodepicker.BarcodePicker;
import com.belritra.barcodepicker.BarcodePickerActivity;
import com.belritra.barcodepicker.BelritraLicense;
import com.belritra.barcodepicker.LicenseValidationListener;
import com.belritra.barcodepicker.OnScanListener;
import com.belritra.barcodepicker.ScanSession;
import com.belritra.barcodepicker.ScanSettings;
import com.belritra.base.util.JSONParseException;
import com.belritra.recognition.Barcode;
import com.mirasense.scanditsdk.plugin.BarcodePickerWithSearchBar.Constraints;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The scanner plugin for web pages, registered as "BelritraSDK" in config.xml. It shows the SDK's
 * picker over the page or full screen; every scanned code ({"data", "symbology"}) and every
 * licence refusal goes back through the callback of the action that showed it, which is kept.
 */
public class BelritraSDK extends CordovaPlugin {
    /** WebActivity's REQUEST_CODE_PICKER_ACTIVITY: a cancel brings the keyboard back. */
    private static final int REQUEST_CODE_PICKER_ACTIVITY = 1;

    /**
     * Told when the scanner is shown, resized or dismissed; null stops the updates.
     */
    private ResizeScannerInterface resizeListener;
    /** The picker shown over the page, or null. */
    private BarcodePicker picker;
    private Constraints portraitConstraints;
    private Constraints landscapeConstraints;
    /** The callback of the last "show" or "showFullScreen". */
    private CallbackContext scanCallback;

    public void setResizeListener(ResizeScannerInterface listener) {
        resizeListener = listener;
    }

    /**
     * "show" [key, settings, portrait, landscape]: the picker over the page, sized by the
     * constraints. "resize" [portrait, landscape, duration]. "dismiss" []. "showFullScreen"
     * [key, settings]: BarcodePickerActivity. Settings are ScanSettings JSON or null; constraints
     * are {"height"} or {"bottomMargin"} in dp. Unknown actions return false.
     */
    @Override
    public boolean execute(String action, final JSONArray args, CallbackContext callbackContext)
            throws JSONException {
        switch (action) {
            case "show":
                // The picker reads the key when it is built.
                BelritraLicense.setAppKey(args.isNull(0) ? null : args.getString(0));
                final ScanSettings settings;
                try {
                    settings = args.isNull(1) ? ScanSettings.create()
                            : ScanSettings.createWithJson(args.getJSONObject(1));
                } catch (JSONParseException e) {
                    callbackContext.error(e.getMessage());
                    return true;
                }
                scanCallback = callbackContext;
                portraitConstraints = Constraints.fromJson(args.optJSONObject(2));
                landscapeConstraints = Constraints.fromJson(args.optJSONObject(3));
                cordova.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showPicker(settings);
                    }
                });
                return true;

            case "resize":
                portraitConstraints = Constraints.fromJson(args.optJSONObject(0));
                landscapeConstraints = Constraints.fromJson(args.optJSONObject(1));
                final int animationDuration = args.optInt(2);
                cordova.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (picker != null) {
                            layoutPicker(webView.getView().getResources().getConfiguration());
                        }
                        if (resizeListener != null) {
                            resizeListener.scannerResized(portraitConstraints,
                                    landscapeConstraints, animationDuration);
                        }
                    }
                });
                return true;

            case "dismiss":
                cordova.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissPicker();
                    }
                });
                return true;

            case "showFullScreen":
                BelritraLicense.setAppKey(args.isNull(0) ? null : args.getString(0));
                scanCallback = callbackContext;
                Intent intent = new Intent(cordova.getActivity(), BarcodePickerActivity.class);
                if (!args.isNull(1)) {
                    intent.putExtra(BarcodePickerActivity.EXTRA_SCAN_SETTINGS,
                            args.getJSONObject(1).toString());
                }
                cordova.startActivityForResult(this, intent, REQUEST_CODE_PICKER_ACTIVITY);
                return true;

            default:
                return false;
        }
    }

    /**
     * Builds the picker into the top view, over the web area, and starts it. A picker already
     * shown is replaced.
     */
    private void showPicker(ScanSettings settings) {
        if (picker != null) {
            picker.stopScanning();
            ((ViewGroup) picker.getParent()).removeView(picker);
        }
        picker = new BarcodePicker(cordova.getActivity(), settings);
        picker.setOnScanListener(new OnScanListener() {
            @Override
            public void didScan(ScanSession session) {
                for (Barcode code : session.getNewlyRecognizedCodes()) {
                    send(codeResult(code.getData(), code.getSymbologyName()));
                }
            }
        });
        picker.setLicenseValidationListener(new LicenseValidationListener() {
            private boolean reported = false;

            @Override
            public void failedToValidateLicense(String errorMessage) {
                // The engine refuses every frame; the page hears it once per picker.
                if (!reported) {
                    reported = true;
                    send(new PluginResult(PluginResult.Status.ERROR, errorMessage));
                }
            }
        });
        // The web view's host sits in the top view (WebActivity's layout).
        ((BelritraCordovaTopView) webView.getView().getParent().getParent()).addView(picker);
        layoutPicker(webView.getView().getResources().getConfiguration());
        picker.startScanning();
        if (resizeListener != null) {
            resizeListener.scannerShown(portraitConstraints, landscapeConstraints);
        }
    }

    private void dismissPicker() {
        if (picker == null) {
            return;
        }
        picker.stopScanning();
        ((ViewGroup) picker.getParent()).removeView(picker);
        picker = null;
        if (resizeListener != null) {
            resizeListener.scannerDismissed();
        }
    }

    /**
     * Puts the picker at the top of the page, over what EnterpriseBrowserPlugin takes from the web
     * view: a height takes precedence; otherwise the bottom margin is left free below it.
     */
    private void layoutPicker(Configuration configuration) {
        Constraints constraints = configuration.orientation == Configuration.ORIENTATION_PORTRAIT
                ? portraitConstraints : landscapeConstraints;
        float density = webView.getView().getResources().getDisplayMetrics().density;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.TOP);
        if (constraints.getHeight() != null && constraints.getHeight() != 0) {
            params.height = (int) (constraints.getHeight() * density);
        } else if (constraints.getBottomMargin() != null) {
            params.bottomMargin = (int) (constraints.getBottomMargin() * density);
        }
        picker.setLayoutParams(params);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (picker != null) {
            layoutPicker(newConfig);
        }
    }

    /** The camera is given up while the activity is paused, as for the full-screen picker. */
    @Override
    public void onPause(boolean multitasking) {
        if (picker != null) {
            picker.stopScanning();
        }
    }

    @Override
    public void onResume(boolean multitasking) {
        if (picker != null) {
            picker.startScanning();
        }
    }

    /**
     * The full-screen picker's answer: its code, its licence refusal, or "canceled" after back.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_OK) {
            send(codeResult(intent.getStringExtra(BarcodePickerActivity.EXTRA_BARCODE_DATA),
                    intent.getStringExtra(BarcodePickerActivity.EXTRA_SYMBOLOGY_NAME)));
        } else {
            String message = intent == null ? null
                    : intent.getStringExtra(BarcodePickerActivity.EXTRA_ERROR_MESSAGE);
            send(new PluginResult(PluginResult.Status.ERROR,
                    message == null ? "canceled" : message));
        }
    }

    private static PluginResult codeResult(String data, String symbology) {
        Map<String, String> code = new HashMap<>();
        code.put("data", data);
        code.put("symbology", symbology);
        return new PluginResult(PluginResult.Status.OK, new JSONObject(code));
    }

    private void send(PluginResult result) {
        result.setKeepCallback(true);
        scanCallback.sendPluginResult(result);
    }
}
