/*
 * Opens WebActivity the way the app does: it dispatches the project and the tapped bookmark to the
 * application store before building the activity, then reaches its Cordova WebView through the
 * appView field. Page, auth, SSL and navigation events are fed straight into the WebViewClient and
 * WebChromeClient that the WebView shadow recorded. The handlers below write each answer into
 * answers in call order. The ScriptsWebView shadow collects every evaluated script with its
 * callback, so the injection order after a page finishes can be checked and callbacks can be
 * answered by hand. Downloads, started activities and permission requests are read from
 * Robolectric shadows.
 */
package com.belritra.enterprisebrowser.view

import android.Manifest
import android.app.AlertDialog
import android.app.DownloadManager
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.net.http.SslCertificate
import android.net.http.SslError
import android.os.Binder
import android.os.Looper
import android.os.Process
import android.os.UserManager
import android.security.IKeyChainService
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.HttpAuthHandler
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebView
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog as CompatAlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import com.belritra.enterprisebrowser.EnterpriseBrowserApplication
import com.belritra.enterprisebrowser.R
import com.belritra.enterprisebrowser.data.Bookmark
import com.belritra.enterprisebrowser.data.CertificatePolicy
import com.belritra.enterprisebrowser.data.Config
import com.belritra.enterprisebrowser.data.EnableProperty
import com.belritra.enterprisebrowser.data.UiConfig
import com.belritra.enterprisebrowser.data.VisibleProperty
import com.belritra.enterprisebrowser.redux.BookmarkActivated
import com.belritra.enterprisebrowser.redux.DisplayBookmarks
import com.belritra.enterprisebrowser.util.readAssetFile
import com.google.android.material.appbar.AppBarLayout
import com.mirasense.scanditsdk.plugin.BelritraCordovaTopView
import org.apache.cordova.CordovaWebView
import org.apache.cordova.ICordovaClientCertRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config as RoboConfig
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowDownloadManager
import org.robolectric.shadows.ShadowUserManager
import org.robolectric.shadows.ShadowWebView
import org.robolectric.util.ReflectionHelpers
import java.security.PrivateKey
import java.security.cert.X509Certificate

/**
 * WebActivity's jobs, started as the app starts it: the tapped bookmark is activated in the store,
 * then the activity opens and loads it. Page events come in through the patched Cordova clients.
 */
@RunWith(RobolectricTestRunner::class)
@RoboConfig(shadows = [WebActivityTest.ScriptsWebView::class])
class WebActivityTest {
    /** ShadowWebView keeps only the last evaluated script; this keeps each one with its callback. */
    @Implements(WebView::class)
    class ScriptsWebView : ShadowWebView() {
        /**
         * Scripts in evaluation order. None is run, so a callback is called only when a test calls
         * it.
         */
        val scripts = mutableListOf<Pair<String, ValueCallback<String>?>>()

        @Implementation
        public override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
            scripts += script to callback
        }
    }

    /**
     * A bookmark that shows the top bar, enables the navigation and logout buttons and lists
     * SCAN_CODE as a hardware scan key; its default certificate policy asks.
     */
    private val page = Bookmark(
        url = "https://inventory.example.com/",
        ui = UiConfig(
            topBar = VisibleProperty(true),
            navigationButtons = EnableProperty(true),
            logoutButton = EnableProperty(true)
        ),
        hardwareScanButtonCodes = arrayOf(SCAN_CODE)
    )
    /**
     * A URL on the page's host whose path ends in a file, which the app downloads instead of
     * loading.
     */
    private val report = "https://inventory.example.com/files/report.pdf"
    /**
     * Every handler answer in call order, such as proceed ann secret or cancel, compared as a
     * whole list.
     */
    private val answers = mutableListOf<String>()
    private val authHandler = object : HttpAuthHandler() {
        override fun proceed(username: String, password: String) { answers += "proceed $username $password" }
        override fun cancel() { answers += "cancel" }
    }
    private val sslHandler = object : SslErrorHandler() {
        override fun proceed() { answers += "proceed" }
        override fun cancel() { answers += "cancel" }
    }
    private lateinit var activity: WebActivity
    private lateinit var web: WebView

    private fun open(bookmark: Bookmark = page) {
        // The project is dispatched first, so its licence key page-key is in the store. The
        // bookmark is activated before the activity is built, because the activity opens the
        // active bookmark.
        EnterpriseBrowserApplication.dispatch(DisplayBookmarks(Config(licenseKey = "page-key", configs = listOf(bookmark))))
        EnterpriseBrowserApplication.dispatch(BookmarkActivated(bookmark))
        activity = Robolectric.buildActivity(WebActivity::class.java).setup().get()
        // appView is read by reflection, and its view is the WebView that the shadows act on.
        web = ReflectionHelpers.getField<CordovaWebView>(activity, "appView").view as WebView
    }

    /** Ends the load, so Cordova's 20 s load timeout shows no error dialog in a later test. */
    @After
    fun stopLoading() = activity.cancelClick()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * The direct children of the activity's root layout from top to bottom, so a missing bar
     * shortens the list.
     */
    private fun bars() = (activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup)
        .let { root -> (0 until root.childCount).map { root.getChildAt(it) } }
    private fun finishPage(): List<Pair<String, ValueCallback<String>?>> {
        // Signals a page start and then a finish on the registered client. The returned list is
        // the shadow's live list, so scripts evaluated later, for example from a callback, appear
        // in it.
        shadowOf(web).webViewClient.apply { onPageStarted(web, page.url, null); onPageFinished(web, page.url) }
        return Shadow.extract<ScriptsWebView>(web).scripts
    }
    private fun askCredentials(): AlertDialog {
        // Host intranet.example.com and realm Staff, which the app joins into the key
        // intranet.example.comStaff for saved credentials.
        shadowOf(web).webViewClient.onReceivedHttpAuthRequest(web, authHandler, "intranet.example.com", "Staff")
        idle()
        // The credentials dialog is a platform AlertDialog, unlike the appcompat dialogs of the
        // SSL and logout tests.
        return ShadowAlertDialog.getLatestAlertDialog()
    }
    private fun signIn(dialog: AlertDialog, password: String) {
        dialog.findViewById<EditText>(R.id.username).setText("ann")
        dialog.findViewById<EditText>(R.id.password).setText(password)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }
    /**
     * An untrusted-certificate error for the page URL, answered through sslHandler.
     */
    private fun sslError() = shadowOf(web).webViewClient.onReceivedSslError(
        web, sslHandler, SslError(SslError.SSL_UNTRUSTED, SslCertificate("page", "issuer", "", ""), page.url)
    )
    /**
     * Returns the client's verdict: true when the app handles the URL and the WebView must not
     * load it.
     */
    private fun navigate(url: String) = shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, url)
    private fun keyUp(scanCode: Int) =
        web.dispatchKeyEvent(KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_UNKNOWN, 0, 0, 0, scanCode))
    private fun downloads() = shadowOf(activity.getSystemService(DownloadManager::class.java))

    @Test
    fun tappedBookmarkLoadsItsUrlWithItsBarsAndInjectsConfigWhenThePageFinishes() {
        open()
        assertEquals(page.url, shadowOf(web).lastLoadedUrl)
        // Top bar, progress bar, web area, bottom bar; the bottom bar shows navigation and logout.
        val (top, progress, webArea, bottom) = bars()
        assertTrue(top is AppBarLayout && progress is ProgressBar && webArea is BelritraCordovaTopView && bottom is ConstraintLayout)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.button_back).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.button_logout).visibility)
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.button_home).visibility)
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        assertEquals(activity.getString(R.string.loading), toolbar.title)

        // After a reported progress of 3 and the page finish, the bar shows 10 and stays visible,
        // and the toolbar title switches from the loading text to the page title.
        shadowOf(web).webChromeClient.onProgressChanged(web, 3)
        val scripts = finishPage()
        idle()
        assertEquals(View.VISIBLE, progress.visibility)
        assertEquals(10, (progress as ProgressBar).progress)
        assertEquals(web.title, toolbar.title)
        // Config, licence key and cordova.js, then the bridge script once the page is found without it.
        assertTrue(scripts[0].first.contains("window.BelritraEnterpriseBrowserConfig = {\"id\":0"))
        assertTrue(scripts[0].first.contains("\"url\":\"${page.url}\""))
        assertEquals("window.BelritraEnterpriseBrowserLicenseKey=\"page-key\"", scripts[1].first)
        assertEquals(readAssetFile(activity, "www/cordova.js"), scripts[2].first)
        assertTrue(scripts[3].first.startsWith("document.querySelector('script[src=\"belritra-enterprisebrowser.js\"]')"))
        // Answering false, which means the bridge script is missing from the page, makes the app
        // evaluate the bridge asset as a fifth script.
        scripts[3].second!!.onReceiveValue("false")
        assertEquals(readAssetFile(activity, "www/belritra-enterprisebrowser.js"), scripts[4].first)
    }

    @Test
    fun httpAuthDialogTurnsTypedCredentialsIntoTheChallengesAnswer() {
        open()
        val dialog = askCredentials()
        signIn(dialog, "secret")

        // The typed name and password go to the challenge's handler, the dialog closes and the
        // store keeps them under host plus realm.
        assertEquals(listOf("proceed ann secret"), answers)
        assertFalse(dialog.isShowing)
        val auth = EnterpriseBrowserApplication.mainStore.state.authorisationState
        assertNull(auth.authorisationDialogId)
        assertEquals("ann", auth.savedAuth["intranet.example.comStaff"]?.username)
    }

    @Test
    fun sslErrorsFollowTheBookmarksCertificatePolicy() {
        open()
        // ask: a dialog whose Continue proceeds and whose Cancel cancels.
        for (button in listOf(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE)) {
            sslError()
            idle()
            val dialog = ShadowDialog.getLatestDialog() as CompatAlertDialog
            assertEquals(activity.getString(R.string.ssl_error_message), dialog.findViewById<TextView>(android.R.id.message)?.text)
            dialog.getButton(button).performClick()
            idle()
        }
        // skip and block answer at once; the policy is read from the active bookmark at the error.
        for (policy in listOf(CertificatePolicy.SKIP, CertificatePolicy.BLOCK)) {
            // Re-activating the bookmark with another policy changes the answer to the next error
            // without a dialog: SKIP proceeds and BLOCK cancels.
            EnterpriseBrowserApplication.dispatch(BookmarkActivated(page.copy(certificatePolicy = policy)))
            sslError()
        }
        // The first two answers come from the ask dialog's Continue and Cancel, the last two from
        // SKIP and BLOCK.
        assertEquals(listOf("proceed", "cancel", "proceed", "cancel"), answers)
    }

    @Test
    fun firstDownloadAsksForStorageAndTheGrantEnqueuesIt() {
        open()
        // The app claims the URL, but without storage permission it asks for
        // WRITE_EXTERNAL_STORAGE before enqueuing anything.
        assertTrue(navigate(report))
        assertEquals(0, downloads().requestCount)
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), asked.requestedPermissions.toList())

        shadowOf(activity.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The grant enqueues the pending URL, and the WebView never loads it, so its last loaded
        // URL stays the page.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))

        assertEquals(1, downloads().requestCount)
        assertEquals(Uri.parse(report), shadowOf(downloads().getRequest(0)).uri)
        assertEquals(page.url, shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun telLinkIsHandedToAnotherAppAndNotLoaded() {
        open()
        // Robolectric starts the intent without checking that an app can handle it, because
        // checkActivities is off here.
        assertTrue(navigate("tel:+4930123456"))
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals(Uri.parse("tel:+4930123456"), started.data)
        assertEquals(page.url, shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun logoutClearsCookiesAndCacheAndRestartsFromMainActivity() {
        open()
        CookieManager.getInstance().setCookie(page.url, "session=1")
        activity.findViewById<View>(R.id.button_logout).performClick()
        idle()
        (ShadowDialog.getLatestDialog() as CompatAlertDialog)
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()

        // After the logout is confirmed, the cookie set for the page is gone and the WebView cache
        // was cleared.
        assertNull(CookieManager.getInstance().getCookie(page.url))
        assertTrue(shadowOf(web).wasClearCacheCalled())
        assertTrue(activity.isFinishing)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component?.className)
        // MainActivity starts in a new, cleared task; the flags must match exactly, with no
        // others.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, started.flags)
    }

    @Test
    fun configuredHardwareScanKeyPressesTheScanButton() {
        open()
        var presses = 0
        activity.setScanButtonListener { presses++ }
        // SCAN_CODE is listed in the page's hardwareScanButtonCodes, so its key-up presses the
        // scan button once.
        keyUp(SCAN_CODE)
        assertEquals(1, presses)
    }

    // The rules and error paths the jobs rest on.

    @Test
    fun barsAndBridgeScriptFollowTheBookmark() {
        // No ui config: neither top nor bottom bar; a bridge script already on the page is not added again.
        open(Bookmark(url = page.url))
        // Without a ui config, only the progress bar and the web area remain.
        assertEquals(listOf(ProgressBar::class.java, BelritraCordovaTopView::class.java), bars().map { it.javaClass })
        val scripts = finishPage()
        // Answering true, which means the bridge is already on the page, adds no fifth script.
        scripts[3].second!!.onReceiveValue("true")
        assertEquals(4, scripts.size)

        // Only the legacy bottom bar: navigation without home or logout; a jsOverwrite replaces the
        // bridge script without the check.
        open(Bookmark(url = page.url, jsOverwrite = "window.own = 1", ui = UiConfig(bottomBar = VisibleProperty(true))))
        assertEquals(ConstraintLayout::class.java, bars().last().javaClass)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.button_back).visibility)
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.button_logout).visibility)
        // drop(3) skips the config, the licence key and cordova.js. What is left is the
        // jsOverwrite alone, with no check script before it.
        assertEquals(listOf("window.own = 1"), finishPage().drop(3).map { it.first })
    }

    @Test
    fun httpAuthCancelRefusesARepeatedChallengeAsksAgainAndOlderCredentialsAreReused() {
        open()
        // Cancelling the first dialog answers cancel; the challenges after it still show the
        // dialog.
        askCredentials().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        for (password in listOf("wrong", "right")) {
            // A challenge right after an answer means it was refused: the dialog asks again, nothing is resent.
            val dialog = askCredentials()
            assertTrue(dialog.isShowing)
            signIn(dialog, password)
        }
        // Credentials last used over a second ago answer the next challenge without a dialog.
        EnterpriseBrowserApplication.mainStore.state.authorisationState.savedAuth["intranet.example.comStaff"]!!.lastUsed -= 2_000_000_000
        val shown = ShadowDialog.getShownDialogs().size
        shadowOf(web).webViewClient.onReceivedHttpAuthRequest(web, authHandler, "intranet.example.com", "Staff")
        idle()
        // No new dialog was shown. The last proceed ann right in answers comes from the saved
        // credentials.
        assertEquals(shown, ShadowDialog.getShownDialogs().size)
        assertEquals(listOf("cancel", "proceed ann wrong", "proceed ann right", "proceed ann right"), answers)
    }

    @Test
    fun httpAuthCancelOnADialogAskedAgainAfterRefusedCredentialsCancels() {
        open()
        signIn(askCredentials(), "wrong")
        // The site refuses them at once, so the dialog is asked again.
        askCredentials().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        // The cancel on the dialog asked again reaches the handler as cancel, after the proceed
        // for the refused credentials.
        assertEquals(listOf("proceed ann wrong", "cancel"), answers)
    }

    @Test
    fun sslAskDialogClosedWithoutAChoiceOrByTheNextErrorCancels() {
        open()
        sslError()
        idle()
        // cancel() closes the dialog without pressing a button, as back or a tap outside would,
        // and the pending error is then cancelled.
        ShadowDialog.getLatestDialog().cancel()
        idle()
        assertEquals(listOf("cancel"), answers)

        // A second error while the first dialog is open cancels the first, so answers gains one
        // cancel; the second error still waits on its dialog.
        sslError()
        sslError()
        idle()
        assertEquals(listOf("cancel", "cancel"), answers)
    }

    @Test
    fun fileBookmarkIsDownloadedNotLoadedADenialOffersSettingsAndAGrantedUrlIsEnqueuedOnce() {
        open(page.copy(url = report))
        // A bookmark whose URL is a file is never loaded, and the toolbar shows the last path
        // segment as its title.
        assertNull(shadowOf(web).lastLoadedUrl)
        assertEquals("report.pdf", activity.findViewById<Toolbar>(R.id.toolbar).title)
        val asked = shadowOf(activity).lastRequestedPermission
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        idle()
        // Denying storage shows a snackbar with the storage message and a Settings action, and
        // nothing is enqueued.
        assertEquals(activity.getString(R.string.denied_storage_permissions), activity.findViewById<TextView>(R.id.snackbar_text).text)
        assertEquals(activity.getString(R.string.settings), activity.findViewById<TextView>(R.id.snackbar_action).text.toString())
        assertEquals(0, downloads().requestCount)

        // Granted, a download starts at once; the same URL still pending is not enqueued again.
        shadowOf(activity.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Both calls claim the URL and return true, though only the first enqueues it.
        assertTrue(navigate(report))
        assertTrue(navigate(report))
        assertEquals(1, downloads().requestCount)
    }

    @Test
    fun webLinksStayNonWebLinksWithNoAppAreDroppedAndUnconfiguredKeysIgnored() {
        open()
        var presses = 0
        activity.setScanButtonListener { presses++ }
        // SCAN_CODE + 1 is not in the bookmark's list, so its key-up presses nothing.
        keyUp(SCAN_CODE + 1)
        assertEquals(0, presses)

        // From here on, starting an activity that no installed app resolves fails, so the mailto
        // link finds no handler.
        shadowOf(activity.application).checkActivities(true)
        // A web URL is left to the WebView and returns false, while the mailto link is claimed,
        // returns true and is dropped because no app takes it.
        assertFalse(navigate("https://inventory.example.com/stock"))
        assertTrue(navigate("mailto:stock@example.com"))
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals(page.url, shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun clientCertificateWhoseStoredAliasTheKeyChainRefusesIgnoresTheRequest() {
        open()
        shadowOf(activity.getSystemService(UserManager::class.java))
            .setUserState(Process.myUserHandle(), ShadowUserManager.UserState.STATE_RUNNING_UNLOCKED)
        val keyChain = ComponentName("com.android.keychain", "com.android.keychain.KeyChainService")
        // Registers the KeyChain service, as a system app, to resolve the IKeyChainService intent,
        // so that binding to it finds a service.
        shadowOf(activity.packageManager).addResolveInfoForIntent(Intent(IKeyChainService::class.java.name), ResolveInfo().apply {
            serviceInfo = ServiceInfo().apply {
                packageName = keyChain.packageName
                name = keyChain.className
                applicationInfo = ApplicationInfo().apply { flags = ApplicationInfo.FLAG_SYSTEM }
            }
        })
        // A KeyChain whose requestPrivateKey throws for every alias, as when the app may no longer
        // use the stored key.
        val refusing = object : IKeyChainService.Default() {
            override fun requestPrivateKey(alias: String): String = throw IllegalStateException("no access to $alias")
        }
        // Binding the KeyChain intent hands back this Binder. Its queryLocalInterface returns the
        // refusing service, which the AIDL stub's asInterface then uses directly, without
        // transactions.
        shadowOf(activity.application).setComponentNameAndServiceForBindServiceForIntent(
            Intent(IKeyChainService::class.java.name).setComponent(keyChain), keyChain,
            object : Binder() { override fun queryLocalInterface(descriptor: String) = refusing })
        // The alias is stored under key_alias_ plus host and port, here
        // key_alias_intranet.example.com:443, which matches the request below.
        activity.getSharedPreferences("request-aliases", Context.MODE_PRIVATE).edit()
            .putString("key_alias_intranet.example.com:443", "staff").commit()

        activity.onReceivedClientCertRequest(object : ICordovaClientCertRequest {
            override fun cancel() { answers += "cancel" }
            override fun getHost() = "intranet.example.com"
            override fun getKeyTypes() = arrayOf("RSA")
            override fun getPort() = 443
            override fun getPrincipals() = null
            override fun ignore() { answers += "ignore" }
            override fun proceed(privateKey: PrivateKey?, chain: Array<X509Certificate>?) { answers += "proceed" }
        })
        val deadline = System.currentTimeMillis() + 5_000
        // Polls for up to 5 s and idles the main looper each round, because the answer can come
        // after work is posted back to the main thread.
        while (answers.isEmpty() && System.currentTimeMillis() < deadline) { idle(); Thread.sleep(20) }
        // The refused alias leads to ignore, not to cancel or proceed.
        assertEquals(listOf("ignore"), answers)
    }

    @Test
    @RoboConfig(shadows = [FailedDownloads::class])
    fun aFailedDownloadsCompletionOpensNothing() {
        open()
        // Completion of download id 1, which the FailedDownloads query reports as failed.
        activity.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 1L))
        idle()
        // The failed download has no file and no media type, so no viewer is started.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    /** A download that failed: no local file and no media type. */
    @Implements(DownloadManager::class)
    class FailedDownloads : ShadowDownloadManager() {
        @Implementation
        override fun query(query: DownloadManager.Query): Cursor = MatrixCursor(arrayOf(
            DownloadManager.COLUMN_STATUS, DownloadManager.COLUMN_LOCAL_URI, DownloadManager.COLUMN_MEDIA_TYPE
        )).apply { addRow(arrayOf(DownloadManager.STATUS_FAILED, null, null)) }
    }

    private companion object {
        /**
         * Listed as the page's hardware scan code; SCAN_CODE + 1 serves as a code that is not
         * listed.
         */
        const val SCAN_CODE = 280
    }
}
