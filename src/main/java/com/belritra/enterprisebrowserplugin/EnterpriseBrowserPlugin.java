/*
 * Bridges web page calls to native code as a Cordova plugin. Its execute method handles three
 * actions: running a barcode data transformation, turning web view resizing to the scanner on or
 * off, and registering for scan button presses. While it is the activity's resize listener, it
 * receives scanner shown, resized and dismissed events and changes the layout params of the web
 * view's parent so the page sits beside the scanner. The latest constraints and the current
 * orientation are kept in fields so that a rotation can recompute the layout.
 */
package com.belritra.enterprisebrowserplugin;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.mirasense.scanditsdk.plugin.BarcodePickerWithSearchBar;
import com.mirasense.scanditsdk.plugin.BarcodePickerWithSearchBar.Constraints;
import com.mirasense.scanditsdk.plugin.ResizeScannerInterface;
import com.belritra.transformation.Transformation;
import com.belritra.transformation.TransformationData;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.ICordovaClientCertRequest;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class connects the picker methods with the web view calls.
 */
public class EnterpriseBrowserPlugin extends CordovaPlugin implements
        ResizeScannerInterface, ScanButtonInterface {

    private Point screenSize = new Point();
    /**
     * Pixels per dp, read once in initialize and used by toPixels.
     */
    private float density;
    /**
     * Most recent scanner constraints and animation duration, kept even while the scanner is
     * hidden so that a rotation can reapply them.
     */
    private BarcodePickerWithSearchBar.Constraints lastLandscapeConstraints;
    private BarcodePickerWithSearchBar.Constraints lastPortraitConstraints;
    private int lastAnimationDuration;
    /**
     * Gates resizing: while this is false, resize events only update the stored constraints.
     */
    private boolean isScannerVisible = false;
    /**
     * Selects which orientation's constraints apply, and is kept in step with configuration
     * changes.
     */
    private boolean isInPortrait;
    /**
     * Callback from the last onScanButtonPressed call; a newer call replaces it.
     */
    private CallbackContext buttonCallback;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        Resources resources = webView.getView().getResources();
        this.density = resources.getDisplayMetrics().density;
        Display defaultDisplay =
                cordova.getActivity().getWindowManager().getDefaultDisplay();
        defaultDisplay.getRealSize(screenSize);

        lastLandscapeConstraints = new BarcodePickerWithSearchBar.Constraints();
        lastPortraitConstraints = new BarcodePickerWithSearchBar.Constraints();
        lastAnimationDuration = 0;
        // Any orientation other than portrait, including undefined, counts as landscape.
        isInPortrait =
                resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext)
            throws JSONException {
        switch (action) {
            case "executeTransformation":
                // Both the options and the barcode array are needed. With fewer arguments the call
                // fails with code 0 and no transformation is tried.
                if (args.length() < 2) {
                    callbackContext.error(0);
                    return true;
                }
                // Any failure while parsing or transforming is reported as error code 0 instead of
                // being thrown, for example a barcode entry without type or data.
                try {
                    callbackContext.success(
                            transform(args.get(0), args.getJSONArray(1)));
                } catch (Exception e) {
                    callbackContext.error(0);
                }
                return true;

            case "adjustToScannerSize":
                // The activity must implement EnterpriseBrowserPluginInterface, or the cast
                // throws.
                EnterpriseBrowserPluginInterface pluginInterface =
                        (EnterpriseBrowserPluginInterface) cordova.getActivity();
                // A missing or non-boolean first argument throws JSONException out of execute.
                // Passing false clears the listener, so scanner events stop reaching this plugin.
                boolean adjustToScannerGeometry = args.getBoolean(0);
                if (adjustToScannerGeometry) {
                    pluginInterface.setResizeListener(this);
                } else {
                    pluginInterface.setResizeListener(null);
                }
                return true;

            case "onScanButtonPressed":
                pluginInterface =
                        (EnterpriseBrowserPluginInterface) cordova.getActivity();
                pluginInterface.setScanButtonListener(this);
                // No result is sent now. The callback stays open, and each later press answers it
                // through scanButtonPressed.
                buttonCallback = callbackContext;
                return true;
            default:
                // Returning false tells Cordova this plugin does not handle the action.
                return false;
        }
    }

    private Transformation constructTransformation(Object options) throws Exception {
        String json = options.toString();
        return Transformation.fromJson(json);
    }

    /**
     * Reapplies the stored constraints only while the scanner is on screen; otherwise the new
     * orientation is just recorded for the next resize.
     */
    private void screenRotated(boolean isNewOrientationPortrait) {
        isInPortrait = isNewOrientationPortrait;

        // Resize the webview
        if (isScannerVisible) {
            resizeWebView(lastPortraitConstraints, lastLandscapeConstraints,
                    lastAnimationDuration);
        }
    }

    @Override
    public void scannerShown(Constraints portraitConstraints, Constraints landscapeConstraints) {
        isScannerVisible = true;
        // A freshly shown scanner is laid out with an animation duration of 0.
        scannerResized(portraitConstraints, landscapeConstraints, 0);
    }

    @Override
    public void scannerResized(Constraints portraitConstraints, Constraints landscapeConstraints,
                               int animationDuration) {
        if (isScannerVisible) {
            resizeWebView(portraitConstraints, landscapeConstraints, animationDuration);
        }
        // Stored after the resize whether or not the scanner is visible, so screenRotated always
        // works from the latest geometry.
        lastPortraitConstraints = portraitConstraints;
        lastLandscapeConstraints = landscapeConstraints;
        lastAnimationDuration = animationDuration;
    }

    @Override
    public void scannerDismissed() {
        isScannerVisible = false;
        // Undoes any resize by giving the host full height with no top margin. As in
        // resizeWebView, the parent must be a LinearLayout whose params are FrameLayout params.
        LinearLayout webViewHost = (LinearLayout)webView.getView().getParent();
        FrameLayout.LayoutParams params =
                (FrameLayout.LayoutParams)webViewHost.getLayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.topMargin = 0;
        webViewHost.setLayoutParams(params);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reacts only to a real flip between portrait and non-portrait, so other configuration
        // changes do not resize the web view.
        if (isInPortrait != (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)) {
            screenRotated(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
        }
    }

    /* Adjusts the size of the WebView depending on the current orientation of the screen. The size
    of the WebView is based on the scanner geometry in both orientations. */
    private void resizeWebView(Constraints portraitConstraints, Constraints landscapeConstraints,
                               int animationDuration) {
        LinearLayout webViewHost = (LinearLayout)webView.getView().getParent();

        FrameLayout.LayoutParams params =
                (FrameLayout.LayoutParams)webViewHost.getLayoutParams();
        // A nonzero height for either orientation takes precedence: the host keeps full height and
        // is pushed down by the scanner height. Example: in portrait, a portrait height of 100 dp
        // at density 2.0 gives a 200 px top margin.
        if ((portraitConstraints.getHeight() != null && portraitConstraints.getHeight() != 0)
                || (landscapeConstraints.getHeight() != null && landscapeConstraints.getHeight() != 0)) {
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;

            params.topMargin = calculateMargin(portraitConstraints, landscapeConstraints);
        } else if ((portraitConstraints.getBottomMargin() != null && portraitConstraints.getBottomMargin() != 0)
                || (landscapeConstraints.getBottomMargin() != null && landscapeConstraints.getBottomMargin() != 0)) {
            // Otherwise, a nonzero bottom margin in either orientation sets the host height
            // instead, with no top margin. If neither is set, the previous height and margin stay.
            params.height = calculateHeight(portraitConstraints, landscapeConstraints);
            params.topMargin = 0;
        }
        // Gravity is set to bottom in every case, so a host with reduced height stays anchored to
        // the bottom edge.
        params.gravity = Gravity.BOTTOM;
        webViewHost.setLayoutParams(params);
    }

    private int calculateMargin(Constraints portraitConstraints,
            Constraints landscapeConstraints) {
        if (isInPortrait) {
            // Example: a height of 100 dp at density 3.0 gives a 300 px top margin. A height given
            // only for the other orientation gives no margin.
            return toPixels(portraitConstraints.getHeight());
        }
        return toPixels(landscapeConstraints.getHeight());
    }

    private int calculateHeight(Constraints portraitConstraints,
            Constraints landscapeConstraints) {
        if (isInPortrait) {
            // The scanner's bottom margin becomes the web view height. Example: 150 dp at density
            // 2.0 gives 300 px. A bottom margin given only for the other orientation gives 0.
            return toPixels(portraitConstraints.getBottomMargin());
        }
        return toPixels(landscapeConstraints.getBottomMargin());
    }

    /**
     * A size in dp given for one orientation only reads as none, 0 px, in the other. The cast
     * drops any fraction.
     */
    private int toPixels(Integer dp) {
        return dp == null ? 0 : (int)(dp * density);
    }

    /**
     * Each entry of jsonData must be an object with string fields type and data. The data is also
     * passed as bytes in the platform default charset, and only the data string of the
     * transformation result is returned.
     */
    private String transform(Object options, JSONArray jsonData)
            throws Exception {
        Transformation transformation = constructTransformation(options);
        List<TransformationData> data = new ArrayList<>();
        for (int i = 0; i < jsonData.length(); i++) {
            JSONObject obj = jsonData.getJSONObject(i);
            String symbology = obj.getString("type");
            String barcodeData = obj.getString("data");
            data.add(new TransformationData(symbology, barcodeData, barcodeData.getBytes()));
        }
        return transformation.transform(data).getData();
    }

    @Override
    public void scanButtonPressed() {
        // Keep the callback so that every later button press can be reported
        PluginResult response = new PluginResult(PluginResult.Status.OK);
        response.setKeepCallback(true);
        buttonCallback.sendPluginResult(response);
    }

    /*
     * Allows to intercept a client certificate request and decide which identity
     * should be returned.
     */
    @Override
    public boolean onReceivedClientCertRequest(CordovaWebView view,
            ICordovaClientCertRequest request) {
        // Returns the listener's answer when the activity implements ClientCertRequestListener.
        // Other activities fall back to the base CordovaPlugin handling.
        Activity activity = cordova.getActivity();
        if (activity instanceof ClientCertRequestListener) {
            return ((ClientCertRequestListener) activity).onReceivedClientCertRequest(request);
        } else {
            return super.onReceivedClientCertRequest(view, request);
        }
    }
}
