/*
 * Exercises EnterpriseBrowserPlugin through Cordova's plugin manager inside HostActivity, a
 * CordovaActivity whose web view sits in a LinearLayout host inside a BelritraCordovaTopView.
 * HostActivity implements EnterpriseBrowserPluginInterface, so the plugin passes its resize and
 * scan-button listeners to the activity, and the tests take them from there and call them
 * directly. Every result meant for the page is captured as a string, letting tests compare exact
 * status, message and keepCallback. The tests cover argument checking, how scanner constraints
 * move and size the host, including after an orientation change, and a scan-button callback that
 * stays open.
 */
package com.belritra.enterprisebrowserplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.res.Configuration;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.mirasense.scanditsdk.plugin.BarcodePickerWithSearchBar.Constraints;
import com.mirasense.scanditsdk.plugin.BelritraCordovaTopView;
import com.mirasense.scanditsdk.plugin.BelritraSDK;
import com.mirasense.scanditsdk.plugin.ResizeScannerInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginResult;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** EnterpriseBrowserPlugin's actions through PluginManager.exec, as config.xml registers it. */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseBrowserPluginTest {

    /** A Cordova activity laid out like WebActivity, recording what is sent back to the page. */
    public static class HostActivity extends CordovaActivity implements EnterpriseBrowserPluginInterface {
        /**
         * Each entry is callback id, status ordinal, JSON message and keepCallback joined by
         * spaces; BelritraSDKTest compares against the same format.
         */
        final List<String> results = new ArrayList<>();
        /**
         * Set through setResizeListener by the plugin; null again once adjustToScannerSize is
         * called with false.
         */
        ResizeScannerInterface resizeListener;
        ScanButtonInterface scanButtonListener;
        /**
         * Holds only the web view; its own params belong to the top view's frame, which is what
         * the plugin changes.
         */
        LinearLayout host;

        @Override
        protected CordovaWebView makeWebView() {
            return new CordovaWebViewImpl(makeWebViewEngine()) {
                @Override
                public void sendPluginResult(PluginResult result, String callbackId) {
                    results.add(callbackId + " " + result.getStatus() + " " + result.getMessage()
                            + " " + result.getKeepCallback());
                }
            };
        }

        @Override
        protected void createViews() {
            host = new LinearLayout(this);
            // Height 0 with weight 1 makes the web view take whatever height the host is given.
            host.addView(appView.getView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            BelritraCordovaTopView top = new BelritraCordovaTopView(this);
            // The host starts full size; the plugin later changes its height, top margin and
            // gravity.
            top.addView(host, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            setContentView(top);
        }

        void exec(String action, String callbackId, String args) {
            // appView may not exist yet after setup; init creates it and its plugin manager before
            // exec uses them.
            if (appView == null) {
                init();
            }
            appView.getPluginManager().exec("EnterpriseBrowserPlugin", action, callbackId, args);
        }

        Object plugin() {
            // Returns the registered plugin instance so a test can check that it is the listener
            // it handed over.
            return appView.getPluginManager().getPlugin("EnterpriseBrowserPlugin");
        }

        /** Runs a scanner plugin action; the plugin gets this activity's resize listener, as in WebActivity. */
        void execSdk(String action, String callbackId, String args) {
            ((BelritraSDK) appView.getPluginManager().getPlugin("BelritraSDK")).setResizeListener(resizeListener);
            appView.getPluginManager().exec("BelritraSDK", action, callbackId, args);
        }

        public void setResizeListener(ResizeScannerInterface listener) { resizeListener = listener; }
        public void setScanButtonListener(ScanButtonInterface listener) { scanButtonListener = listener; }
    }

    private HostActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    @Test
    public void executeTransformationWithFewerThanTwoArgumentsAnswersError0() {
        // One argument is fewer than the two required, so the plugin answers ERROR with message 0
        // and does not keep the callback.
        activity.exec("executeTransformation", "t", "[{}]");
        assertEquals(Arrays.asList("t " + PluginResult.Status.ERROR.ordinal() + " 0 false"), activity.results);
    }

    @Test
    public void adjustToScannerSizeResizesTheWebViewHostWithTheScanner() {
        // Turning resizing on makes the plugin register itself as the activity's resize listener,
        // as the next assertion checks.
        activity.exec("adjustToScannerSize", "a", "[true]");
        ResizeScannerInterface plugin = activity.resizeListener;
        assertSame(activity.plugin(), plugin);
        float density = activity.getResources().getDisplayMetrics().density;

        // A scanner height pushes the full-height host down by that height.
        plugin.scannerShown(constraints(100, null), constraints(50, null));
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) activity.host.getLayoutParams();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params.height);
        assertEquals((int) (100 * density), params.topMargin);
        // Bottom gravity keeps the host anchored to the bottom, so a shorter height leaves room
        // above it for the scanner.
        assertEquals(Gravity.BOTTOM, params.gravity);

        // With only a bottom margin, the margin becomes the host's height.
        plugin.scannerResized(constraints(null, 150), constraints(null, 80), 0);
        params = (FrameLayout.LayoutParams) activity.host.getLayoutParams();
        assertEquals((int) (150 * density), params.height);
        assertEquals(0, params.topMargin);

        // Rotated to landscape, a height or bottom margin given for portrait only reads as none there.
        Configuration landscape = new Configuration();
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        ((EnterpriseBrowserPlugin) plugin).onConfigurationChanged(landscape);
        // With the landscape margin missing, the bottom-margin case gives height 0 instead of 150
        // dp.
        plugin.scannerResized(constraints(null, 150), constraints(null, null), 0);
        params = (FrameLayout.LayoutParams) activity.host.getLayoutParams();
        assertEquals(0, params.height);
        // With the landscape height missing, the height case leaves the host full height with no
        // top margin.
        plugin.scannerResized(constraints(100, null), constraints(null, null), 0);
        params = (FrameLayout.LayoutParams) activity.host.getLayoutParams();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params.height);
        assertEquals(0, params.topMargin);

        activity.exec("adjustToScannerSize", "a", "[false]");
        // Turning resizing off clears the listener on the activity.
        assertNull(activity.resizeListener);
    }

    @Test
    public void onScanButtonPressedKeepsItsCallbackAcrossPresses() {
        // Registers the callback; each later press sends OK with keepCallback true, so both
        // presses reach the same callback.
        activity.exec("onScanButtonPressed", "s", "[]");
        activity.scanButtonListener.scanButtonPressed();
        activity.scanButtonListener.scanButtonPressed();
        String pressed = "s " + PluginResult.Status.OK.ordinal() + " \"OK\" true";
        assertEquals(Arrays.asList(pressed, pressed), activity.results);
    }

    /**
     * A null field means that value was not given, which selects between the height case and the
     * bottom-margin case.
     */
    private static Constraints constraints(Integer height, Integer bottomMargin) {
        return new Constraints() {
            @Override public Integer getHeight() { return height; }
            @Override public Integer getBottomMargin() { return bottomMargin; }
        };
    }
}
