/*
 * Drives the scanner plugin's show, resize, dismiss and showFullScreen actions in a HostActivity.
 * It checks both the picker view the plugin adds and the layout of the web view host that
 * EnterpriseBrowserPlugin adjusts in response. Setup registers a camera and turns resizing on, so
 * each later scanner action reaches the host through the activity's resize listener. Answers to
 * the page are read from the activity's recorded strings. Teardown dismisses the picker between
 * tests, and the last test builds a real WebActivity to follow a cancelled full-screen scan back
 * into its page.
 */
package com.belritra.enterprisebrowserplugin

import android.app.Activity
import android.content.Intent
import android.hardware.Camera
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import com.belritra.barcodepicker.BarcodePicker
import com.belritra.barcodepicker.BarcodePickerActivity
import com.belritra.barcodepicker.PickerFixture
import com.belritra.enterprisebrowser.EnterpriseBrowserApplication
import com.belritra.enterprisebrowser.R
import com.belritra.enterprisebrowser.data.Bookmark
import com.belritra.enterprisebrowser.redux.BookmarkActivated
import com.belritra.enterprisebrowser.view.WebActivity
import com.belritra.enterprisebrowserplugin.EnterpriseBrowserPluginTest.HostActivity
import org.apache.cordova.CordovaWebView
import org.apache.cordova.PluginResult
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera
import org.robolectric.util.ReflectionHelpers

/** The scanner plugin's actions through PluginManager.exec, with EnterpriseBrowserPlugin resizing the page. */
@RunWith(RobolectricTestRunner::class)
class BelritraSDKTest {
    private lateinit var activity: HostActivity
    /**
     * Constraints are given in dp, so each expected pixel size is dp times this density truncated
     * to Int; for example, 100 dp at density 1.5 gives 150.
     */
    private val density get() = activity.resources.displayMetrics.density
    /**
     * The host sits in the BelritraCordovaTopView frame that HostActivity builds, so its params
     * are FrameLayout ones carrying height, topMargin and gravity.
     */
    private val hostParams get() = activity.host.layoutParams as FrameLayout.LayoutParams

    @Before
    fun setUp() {
        // Registers camera 0 with the shadow camera so the picker has a camera to open.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo())
        activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        // Must run before any scanner action because it makes EnterpriseBrowserPlugin the
        // activity's resize listener, which execSdk then hands to the scanner plugin. It is also
        // the first exec, which creates appView when it is still null; execSdk uses appView
        // without that check.
        activity.exec("adjustToScannerSize", "a", "[true]")
    }

    @After
    fun tearDown() {
        // Gives the engine's camera back for the next test.
        activity.execSdk("dismiss", "d", "[]")
    }

    @Test
    fun showLaysThePickerOverThePageAndMovesTheWebViewHostByItsHeight() {
        // The third and fourth arguments are the two constraint objects, and only the first one's
        // 100 dp height is applied in this configuration.
        activity.execSdk("show", "s", """["key", null, {"height": 100}, {"height": 50}]""")
        assertEquals((100 * density).toInt(), picker().layoutParams.height)
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, hostParams.height)
        // The host keeps full height but starts 100 dp down, so the page begins just under the 100
        // dp picker.
        assertEquals((100 * density).toInt(), hostParams.topMargin)
    }

    @Test
    fun resizeAndDismiss() {
        activity.execSdk("show", "s", """[null, null, {"height": 100}, null]""")
        // Kept in a local because after dismiss, picker() would take the last remaining child of
        // the top view, which is the host and not a BarcodePicker.
        val picker = picker()
        // With only a bottom margin of 150 dp, the picker ends 150 dp above the bottom and the
        // host, anchored to the bottom, becomes exactly 150 dp tall to fill that strip.
        activity.execSdk("resize", "r", """[{"bottomMargin": 150}, {"bottomMargin": 80}, 0]""")
        assertEquals((150 * density).toInt(), (picker.layoutParams as FrameLayout.LayoutParams).bottomMargin)
        assertEquals((150 * density).toInt(), hostParams.height)

        activity.execSdk("dismiss", "d", "[]")
        assertNull(picker.parent)
        // Dismiss resets both values that show and resize changed.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, hostParams.height)
        assertEquals(0, hostParams.topMargin)
    }

    @Test
    fun aFrameReachesTheLicenceCheckAndItsRefusalReachesThePageOnce() {
        activity.execSdk("show", "s", """["key", null, null, null]""")
        PickerFixture.settle()
        // Two frames are fed so the single expected entry shows that a repeated licence refusal is
        // sent to the page once.
        repeat(2) { PickerFixture.feedFrame() }
        // Each entry is callback id, status ordinal, JSON-encoded message and keepCallback, in the
        // form HostActivity records them.
        assertEquals(listOf("s ${PluginResult.Status.ERROR.ordinal} \"License validation failed\" true"),
            activity.results)
    }

    @Test
    fun fullScreenPickerAnswersReachThePage() {
        activity.execSdk("showFullScreen", "f", "[\"key\", null]")
        // receiveResult hands the started picker activity's canned answer back as if it had
        // returned: OK with data and symbology becomes an OK JSON object.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putExtra(BarcodePickerActivity.EXTRA_BARCODE_DATA, "4711")
                .putExtra(BarcodePickerActivity.EXTRA_SYMBOLOGY_NAME, "ean13"))
        activity.execSdk("showFullScreen", "f", "[\"key\", null]")
        // A cancel carrying an error message becomes an ERROR with that message; both answers keep
        // their callback.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED,
            Intent().putExtra(BarcodePickerActivity.EXTRA_ERROR_MESSAGE, "License validation failed"))
        val ok = PluginResult.Status.OK.ordinal
        val error = PluginResult.Status.ERROR.ordinal
        assertEquals(listOf("f $ok {\"data\":\"4711\",\"symbology\":\"ean13\"} true",
            "f $error \"License validation failed\" true"), activity.results)
    }

    @Test
    fun cancelledFullScreenPickerBringsWebActivitysKeyboardPath() {
        // Activates a bookmark in the app's main store before WebActivity is built, so the
        // activity is created with that state.
        EnterpriseBrowserApplication.mainStore.dispatch(BookmarkActivated(Bookmark(url = "https://inventory.example.com/")))
        val web = Robolectric.buildActivity(WebActivity::class.java).setup().get()
        // WebActivity's web view is read from its field named appView to reach its plugin manager.
        val appView = ReflectionHelpers.getField<CordovaWebView>(web, "appView")
        appView.pluginManager.exec("BelritraSDK", "showFullScreen", "f", "[null, null]")
        val started = shadowOf(web).nextStartedActivityForResult
        assertEquals(1, started.requestCode)
        assertEquals(BarcodePickerActivity::class.java.name, started.intent.component?.className)

        // Cancelling with no data intent must lead WebActivity to evaluate the JavaScript held in
        // its get_active_element_type string resource.
        shadowOf(web).receiveResult(started.intent, Activity.RESULT_CANCELED, null)
        assertEquals(web.getString(R.string.get_active_element_type),
            shadowOf(appView.view as WebView).lastEvaluatedJavascript)
    }

    private fun picker(): BarcodePicker {
        // Expects the picker as the last child of the host's parent, above the host; with no
        // picker shown the cast fails.
        val top = activity.host.parent as ViewGroup
        return top.getChildAt(top.childCount - 1) as BarcodePicker
    }
}
