/*
 * Hosts a Cordova web view for the active bookmark from the app's store, wrapping it in an
 * optional top bar, a progress bar and an optional bottom bar. onCreate reads the bookmark to pick
 * theme and orientation, then builds the view tree; Cordova's init then calls createViews, which
 * places the web view and the bars. Store updates arrive through newState between onStart and
 * onStop; a changed bookmark URL loads it, and a missing bookmark either restarts the timeout or
 * leaves the screen. Page callbacks drive the bars, script injection, file downloads,
 * authentication, SSL and client-certificate handling.
 */
package com.belritra.enterprisebrowser.view

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.util.Patterns
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.webkit.HttpAuthHandler
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat

import com.google.gson.Gson
import com.mirasense.scanditsdk.plugin.ResizeScannerInterface
import com.mirasense.scanditsdk.plugin.BelritraCordovaTopView
import com.mirasense.scanditsdk.plugin.BelritraSDK
import com.belritra.barcodepicker.BelritraLicense
import com.belritra.enterprisebrowser.EnterpriseBrowserApplication
import com.belritra.enterprisebrowser.R
import com.belritra.enterprisebrowser.restartApplication
import com.belritra.enterprisebrowser.data.AuthenticationHandler
import com.belritra.enterprisebrowser.data.Bookmark
import com.belritra.enterprisebrowser.data.ClientCertificateHandler
import com.belritra.enterprisebrowser.data.FileDownloader
import com.belritra.enterprisebrowser.data.ScanButtonVisibility
import com.belritra.enterprisebrowser.data.ScreenOrientation
import com.belritra.enterprisebrowser.data.visibility
import com.belritra.enterprisebrowser.redux.AppState
import com.belritra.enterprisebrowser.redux.TimeoutRestarted
import com.belritra.enterprisebrowser.redux.WebActivityBack
import com.belritra.enterprisebrowser.util.HtmlTypeHelper
import com.belritra.enterprisebrowser.util.readAssetFile
import com.belritra.enterprisebrowser.view.authentication.AuthenticationDialogManager
import com.belritra.enterprisebrowser.view.sslcertificates.SslCertificateManager
import com.belritra.enterprisebrowserplugin.ClientCertRequestListener
import com.belritra.enterprisebrowserplugin.EnterpriseBrowserPluginInterface
import com.belritra.enterprisebrowserplugin.ScanButtonInterface

import java.net.URL

import javax.inject.Inject

import kotlin.math.max

import org.apache.cordova.CordovaActivity
import org.apache.cordova.ICordovaClientCertRequest
import org.apache.cordova.WebClientListener
import org.rekotlin.StoreSubscriber

/**
 * Acts as the Cordova activity, a store subscriber, the web client listener, the plugin host and
 * the bottom bar's click listener all at once, so each of those callers reaches the same appView
 * and bars.
 */
class WebActivity : CordovaActivity(), StoreSubscriber<AppState>, WebClientListener,
    EnterpriseBrowserPluginInterface, ClientCertRequestListener, BottomBarListener {

    @Inject
    lateinit var fileDownloader: FileDownloader

    @Inject
    lateinit var snackbarFactory: SnackbarFactory

    @Inject
    lateinit var gson: Gson

    @Inject
    lateinit var authHandler: AuthenticationHandler

    @Inject
    lateinit var clientCertificateHandler: ClientCertificateHandler

    private val htmlTypeHelper = HtmlTypeHelper()

    private lateinit var cordovaTopView: BelritraCordovaTopView

    private lateinit var container: LinearLayout
    private lateinit var root: LinearLayout
    private lateinit var progressBar: WebProgressBar
    private lateinit var dialogManager: AuthenticationDialogManager
    private lateinit var sslCertificateManager: SslCertificateManager
    private lateinit var keyboardManager: KeyboardManager

    /**
     * Captured once in onCreate and used for layout, config injection and fullscreen; newState
     * reads the store's current bookmark instead.
     */
    private var bookmark: Bookmark? = null

    private lateinit var coordinatorLayout: CoordinatorLayout

    /**
     * Holds the one file URL waiting for the storage permission answer; a later blocked download
     * replaces it.
     */
    private var savedDownloadUrl: String? = null
    private var topBar: TopBar? = null
    private var bottomBar: BottomBar? = null

    private var scanButtonListener: ScanButtonInterface? = null

    /**
     * Hardware key scan codes from the bookmark that act like the on-screen scan button; null
     * means no key triggers a scan.
     */
    private var hardwareButtonScanCodes: Array<Int>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        bookmark = EnterpriseBrowserApplication.mainStore.state.navigationState.activeBookmark
        // Passes the host of the bookmark URL as the external id; a null or malformed URL makes
        // URL() throw, so the id falls back to an empty string.
        BelritraLicense.setExternalId(try {
            URL(bookmark?.url).host ?: ""
        } catch (e: Exception) {
            System.out.print(e)
            ""
        })
        hardwareButtonScanCodes =
            EnterpriseBrowserApplication.mainStore.state.navigationState.activeBookmark?.hardwareScanButtonCodes

        // Theme and orientation are applied before super.onCreate so they are in place before any
        // content view is set.
        bookmark?.ui?.let {
            if (!it.webView.fullscreen) {
                setTheme(R.style.Theme_MaterialComponents_Light_NoActionBar)
            }
            requestedOrientation = when (it.screenOrientation) {
                ScreenOrientation.PORTRAIT -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                ScreenOrientation.LANDSCAPE -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                else -> ActivityInfo.SCREEN_ORIENTATION_USER
            }
        }
        // After super.onCreate, injection fills the @Inject fields; the views below need this
        // activity as context.
        super.onCreate(savedInstanceState)
        (application as EnterpriseBrowserApplication).appComponent.inject(this)
        root = LinearLayout(this)
            .also {
                it.orientation = LinearLayout.VERTICAL
            }
        coordinatorLayout = CoordinatorLayout(this)

        cordovaTopView = BelritraCordovaTopView(this)


        container = LinearLayout(this).also {
            it.orientation = LinearLayout.VERTICAL
        }

        progressBar = WebProgressBar(this)

        keyboardManager = KeyboardManager(this)

        dialogManager = AuthenticationDialogManager(this)
        sslCertificateManager = SslCertificateManager(this)
        // Container (which later receives the web view) and the coordinator layout are stacked
        // full size inside the top view, so snackbars shown in the coordinator layout float over
        // the page.
        cordovaTopView.addView(
            container, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )

        cordovaTopView.addView(
            coordinatorLayout, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        // The progress bar is the first child of root; setupTopBar later inserts the top bar at
        // index 0 above it.
        root.addView(
            progressBar.root, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
        setContentView(root)
    }

    /**
     * Looks up the plugin registered as "BelritraSDK" and forwards the listener; the cast fails if
     * that name maps to another plugin type.
     */
    override fun setResizeListener(listener: ResizeScannerInterface?) {
        (appView.pluginManager.getPlugin("BelritraSDK") as BelritraSDK)
            .setResizeListener(listener)
    }

    override fun setScanButtonListener(listener: ScanButtonInterface) {
        this.scanButtonListener = listener
    }

    private fun setupTopBar(topBarVisible: Boolean) {
        if (topBarVisible) {
            val topBar = TopBar(this)
            // Index 0 puts the top bar above the progress bar, giving root the order top bar,
            // progress bar, web area, bottom bar.
            root.addView(
                topBar.root, 0, ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )
            this.topBar = topBar
        }
    }

    private fun setupBottomBar(
        legacyBottomBar: Boolean,
        scanButtonVisibility: ScanButtonVisibility,
        homeButtonEnabled: Boolean,
        navigationEnabled: Boolean,
        logoutButtonEnabled: Boolean
    ) {
        // Any configured feature selects the full BottomBar; only when none is set does the legacy
        // flag matter. Example: scan WITH_KEYBOARD and everything else false still gives
        // BottomBar, while all false with legacy true gives LegacyBottomBar.
        val bottomBar = if (
            scanButtonVisibility == ScanButtonVisibility.WITH_KEYBOARD ||
            scanButtonVisibility == ScanButtonVisibility.ALWAYS ||
            homeButtonEnabled || navigationEnabled || logoutButtonEnabled
        ) {
            BottomBar(
                context = this,
                scanButtonVisibility = scanButtonVisibility,
                navigationEnabled = navigationEnabled,
                homeButtonEnabled = homeButtonEnabled,
                logoutButtonEnabled = logoutButtonEnabled
            )
        } else if (legacyBottomBar) {
            LegacyBottomBar(this)
        } else {
            null
        }

        bottomBar?.let {
            // The bar gets keyboard events so it can react to the soft keyboard, and its clicks
            // come back to this activity.
            keyboardManager.setListener(it)
            it.listener = this@WebActivity
            root.addView(
                it.root, ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )
        }
        this.bottomBar = bottomBar
    }

    override fun onDestroy() {
        super.onDestroy()
        // Safe call because appView stays null if Cordova init never ran; detaching stops web
        // callbacks reaching this destroyed activity.
        appView?.setWebClientListener(null)
        dialogManager.onDestroy()
        keyboardManager.onDestroy()
        sslCertificateManager.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // Subscription lives from onStart to onStop; skipRepeats drops states equal to the
        // previous one, so newState runs only on real changes.
        EnterpriseBrowserApplication.mainStore.subscribe(this) {
            it.skipRepeats { oldState, newState ->
                oldState == newState
            }
        }
        // Registered here and released in onStop, matching the store subscription's lifetime.
        fileDownloader.register(this)
    }

    override fun onStop() {
        super.onStop()
        EnterpriseBrowserApplication.mainStore.unsubscribe(this)
        fileDownloader.unregister(this)
    }

    /**
     * After the picker activity is cancelled, shows the keyboard again if the focused
     * element is of an allowed type.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)

        if (requestCode == REQUEST_CODE_PICKER_ACTIVITY && resultCode == Activity.RESULT_CANCELED) {
            checkFocusedHtmlTypeAndShowKeyboard()
        }
    }

    private fun checkFocusedHtmlTypeAndShowKeyboard() {
        // evaluateJavascript hands back the result JSON encoded, so a string arrives wrapped in
        // quotes; a null result ends the callback without showing the keyboard.
        appView.engine.evaluateJavascript(getString(R.string.get_active_element_type)) { value ->
            val type = value?.trim()?.removeSurrounding("\"") ?: return@evaluateJavascript
            if (htmlTypeHelper.isTypeAllowed(type)) {
                showKeyboard()
            }
        }
    }

    private fun showKeyboard() {
        val view = appView.view as WebView
        // The keyboard request waits SHOW_KEYBOARD_DELAY milliseconds after returning from the
        // picker before asking the input method service.
        view.postDelayed({
            val imm =
                getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        }, SHOW_KEYBOARD_DELAY)
    }

    override fun loadUrl(url: String) {
        // Cordova's init creates appView and triggers createViews, so a first call can arrive
        // before any view exists.
        if (appView == null) {
            init()
        }
        if (fileDownloader.isFileUrl(url)) {
            topBar?.setTitle(url.substringAfterLast("/"))
            attemptToDownloadFile(url)
        } else {
            // KeepRunning defaults to true when the preference is absent.
            keepRunning = preferences.getBoolean("KeepRunning", true)
            appView.loadUrlIntoView(url, true)
        }
    }

    override fun newState(state: AppState) {
        val bookmark = state.navigationState.activeBookmark
        if (bookmark != null) {
            // Only a URL that differs from launchUrl loads; a repeated state with the same URL
            // changes nothing, and the listener is attached after appView exists.
            if (bookmark.url != launchUrl) {
                launchUrl = bookmark.url
                loadUrl(launchUrl)
                appView.setWebClientListener(this)
            }
        } else if (state.authorisationState.shouldResetTimeout) {
            EnterpriseBrowserApplication.mainStore.dispatch(TimeoutRestarted())
        } else {
            super.onBackPressed()
        }
    }

    override fun loadConfig() {
        // Runs after Cordova has read its config so the bookmark's fullscreen flag replaces the
        // configured value, with non-immersive mode always off.
        super.loadConfig()
        val isFullscreen = bookmark?.ui?.webView?.fullscreen ?: false
        preferences.set(CORDOVA_FULLSCREEN, isFullscreen)
        preferences.set(CORDOVA_FULLSCREEN_NOT_IMMERSIVE, false)
    }

    private fun attemptToDownloadFile(url: String) {
        if (!fileDownloader.isFileUrl(url)) {
            return
        }
        // From API 23 storage access is a runtime permission; older versions granted it at
        // install, so the download starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkAndRequestPermission()) {
                fileDownloader.handleUrl(url)
            } else {
                // The URL waits here until onRequestPermissionsResult reports a grant.
                savedDownloadUrl = url
            }
        } else {
            fileDownloader.handleUrl(url)
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private fun checkAndRequestPermission(): Boolean {
        // Returns true only when the permission is already granted; a fresh request returns false
        // and its answer comes later in onRequestPermissionsResult.
        var gotPermission = false
        when {
            checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED -> {
                gotPermission = true
            }
            // No rationale needed (first request, or the system will not show one) leads to the
            // system prompt; when a rationale is expected, a snackbar is shown and no request is
            // made.
            !shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE) -> {
                requestPermissions(
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    PERMISSION_CODE
                )
            }
            else -> {
                snackbarFactory.createPermissionDeniedSnackbar(
                    coordinatorLayout,
                    R.string.denied_storage_permissions
                ).show()
            }
        }
        return gotPermission
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result is read because the request asks for a single permission.
        if (requestCode == PERMISSION_CODE && grantResults.isNotEmpty()) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                savedDownloadUrl?.let {
                    fileDownloader.handleUrl(it)
                }
                // Cleared after a grant so the same file is not downloaded again; on denial the
                // URL is kept.
                savedDownloadUrl = null
            } else {
                snackbarFactory.createPermissionDeniedSnackbar(
                    coordinatorLayout,
                    R.string.denied_storage_permissions
                ).show()
            }
        }
    }

    private fun injectLicenseKey(licenseKey: String) {
        // The key is placed inside a double-quoted JavaScript string literal.
        injectJS("key", "window.BelritraEnterpriseBrowserLicenseKey=\"$licenseKey\"")
    }

    private fun injectBookmarkConfig(bookmark: Bookmark) {
        // The guard keeps a config object the page already has, so repeated pageFinished calls do
        // not overwrite it.
        injectJS(
            "configuration",
            "if (!window.BelritraEnterpriseBrowserConfig) { window.BelritraEnterpriseBrowserConfig = ${gson.toJson(
                bookmark
            )} }"
        )
    }

    private fun injectJsFile(filePath: String, overrideExisting: Boolean = false) {
        // With overrideExisting the asset is evaluated every time; otherwise it runs only when the
        // page has no matching script tag, decided asynchronously.
        if (overrideExisting) {
            injectJS(filePath, readAssetFile(this, filePath))
        } else {
            containsScript(filePath) { contains ->
                if (!contains) {
                    injectJS(filePath, readAssetFile(this@WebActivity, filePath))
                }
            }
        }
    }

    private fun containsScript(filePath: String, callback: (Boolean) -> Unit) {
        // The src match drops everything up to the first slash, so
        // "www/belritra-enterprisebrowser.js" is looked up as "belritra-enterprisebrowser.js".
        val element = "document.querySelector('script[src=\"${filePath.substringAfter("/")}\"]')"
        // The result arrives as the text "true" or "false", which toBoolean turns into the
        // callback value; a null result counts as false.
        val js = "$element !== null && $element !== undefined"
        appView.engine.evaluateJavascript(js) { value -> callback.invoke(value?.toBoolean() == true) }
    }

    private fun injectJS(jsName: String, jsContent: String) {
        // The evaluation result is ignored; only a debug log confirms the script was sent.
        appView.engine.evaluateJavascript(jsContent) { _ ->
            Log.d("EB", "Injected $jsName")
        }
    }

    override fun createViews() {
        appView.view.setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.web_background
            )
        )
        // Without a bookmark neither the web view nor the top view is added to root, leaving only
        // the progress bar on screen.
        bookmark?.let {
            setupTopBar(it.ui.topBar.visible)

            // Zero height with weight 1 lets the web view take all height left in the container.
            container.addView(
                appView.view, LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    0,
                    1.0f
                )
            )

            root.addView(
                cordovaTopView, LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0,
                    1.0f
                )
            )
            // The legacy flag comes from bottomBar.visible, while the other options decide whether
            // the full bar is built.
            setupBottomBar(
                legacyBottomBar = it.ui.bottomBar.visible,
                scanButtonVisibility = it.ui.scanButton.visibility(),
                homeButtonEnabled = it.ui.homeButton.enabled,
                navigationEnabled = it.ui.navigationButtons.enabled,
                logoutButtonEnabled = it.ui.logoutButton.enabled
            )
        }
        appView.view.requestFocusFromTouch()
    }

    override fun pageFinished() {
        topBar?.let {
            // A page without a title shows an empty string.
            it.setTitle((appView.view as WebView).title ?: "")
        }
        bottomBar?.isLoading?.set(false)
        bookmark?.let {
            // Config and license key are evaluated before the Cordova and plugin scripts; the
            // plugin script waits for the containsScript check, so it runs last.
            injectBookmarkConfig(it)
        }
        EnterpriseBrowserApplication.mainStore.state.configurationState.configuration?.licenseKey?.let {
            injectLicenseKey(it)
        }

        injectJsFile("www/cordova.js", true)
        bookmark?.let {
            // A bookmark's jsOverwrite replaces the bundled plugin script entirely.
            if (it.jsOverwrite == null) {
                injectJsFile("www/belritra-enterprisebrowser.js")
            } else {
                injectJS("jsOverwrite", it.jsOverwrite)
            }
        }
    }

    override fun pageStarted() {
        bottomBar?.isLoading?.set(true)
    }

    override fun onNavigationAttempt(newUrl: String): Boolean {
        // Returning true tells Cordova this navigation is handled and the web view must not load
        // it.
        if (wasHandledByNativeApps(newUrl)) {
            return true
        }
        attemptToDownloadFile(newUrl)
        // File URLs are claimed (downloaded or queued for permission) and return true; ordinary
        // pages return false and load normally.
        return fileDownloader.isFileUrl(newUrl)
    }

    private fun wasHandledByNativeApps(newUrl: String): Boolean {
        // Anything not matching WEB_URL, such as "tel:123", goes to an ACTION_VIEW intent;
        // runCatching swallows a missing handler, yet true is still returned so the web view never
        // loads it.
        if (Patterns.WEB_URL.matcher(newUrl).matches()) {
            return false
        }
        runCatching {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(newUrl)))
        }
        return true
    }

    override fun forwardClick(): Boolean {
        return appView.goForward()
    }

    override fun backClick(): Boolean {
        return appView.goBack()
    }

    override fun refreshClick() {
        // A null URL means nothing has loaded, so reload would have no target; the launch URL is
        // loaded instead.
        if (appView.url == null) {
            topBar?.setTitle(getString(R.string.loading))
            loadUrl(launchUrl)
        } else {
            appView.reload()
        }
    }

    override fun updateVisitedHistory() {
        bottomBar?.let {
            // Back and forward buttons follow the web view history after each history change.
            it.setBackEnabled(appView.canGoBack())
            it.setForwardEnabled(appView.canGoForward())
        }
    }

    override fun scanClick() {
        scanButtonListener?.scanButtonPressed()
    }

    override fun cancelClick() {
        // Both the engine and the Cordova view are stopped.
        appView.engine.stopLoading()
        appView.stopLoading()
    }

    override fun homeClick() {
        loadUrl(launchUrl)
    }

    override fun logoutClick() {
        createClearCacheAlert { clearCacheAndGoToBookmarks() }
            .show()
    }

    private fun clearCacheAndGoToBookmarks() {
        // Cookies and cache are cleared before finishing, then the application restarts.
        appView.engine.cookieManager.clearCookies()
        appView.engine.cordovaWebView.clearCache()
        finish()
        restartApplication(this)
    }

    private fun createClearCacheAlert(onConfirm: () -> Unit = {}): Dialog {
        return AlertDialog.Builder(this)
            .setTitle(R.string.sign_out_dialog_title)
            .setMessage(R.string.sign_out_dialog_text)
            .setPositiveButton(R.string.dialog_continue) { _, _ -> onConfirm() }
            .setNegativeButton(R.string.dialog_cancel) { _, _ -> }
            .setCancelable(true)
            .create()
    }

    override fun progressUpdated(progress: Int) {
        // Progress below 10 is raised to 10 so the bar is visible from the start, e.g. 3 shows as
        // 10 while 60 stays 60.
        progressBar.setProgress(max(10, progress))
    }

    override fun onReceivedHttpAuthRequest(
        handler: HttpAuthHandler,
        host: String,
        realm: String
    ) {
        // Credentials are keyed by host and realm joined with no separator, e.g. "intranet" and
        // "Staff" give "intranetStaff".
        authHandler.handleHttpAuthRequest(handler, "$host$realm")
    }

    override fun onBackPressed() {
        // Back is routed through the store; newState performs the real back once the active
        // bookmark is gone.
        EnterpriseBrowserApplication.dispatch(WebActivityBack())
    }

    override fun onReceivedError(errorCode: Int, description: String?, failingUrl: String?) {
        super.onReceivedError(errorCode, description, failingUrl)
        // A failed connection also stops any loading still in progress.
        if (errorCode == WebViewClient.ERROR_CONNECT) {
            appView.engine.stopLoading()
            appView.stopLoading()
        }
    }

    override fun onReceivedSslError(handler: SslErrorHandler, error: SslError) {
        // An active bookmark's certificate policy decides the SSL error; without a bookmark the
        // request is cancelled.
        EnterpriseBrowserApplication.mainStore.state.navigationState.activeBookmark?.let {
            sslCertificateManager.handleSslError(handler, it.certificatePolicy)
        } ?: run {
            handler.cancel()
        }
    }

    /**
     * Overrides Cordova's displayError to display the error, but without exiting the app
     * as we want to prevent that.
     */
    override fun displayError(
        title: String,
        message: String,
        button: String,
        exit: Boolean
    ) {
        super.displayError(title, message, button, false)
    }


    override fun onKeyUp(scanCode: Int) {
        // A null list means no hardware key triggers scanning; a matching scan code acts like the
        // on-screen scan button.
        if (this.hardwareButtonScanCodes != null) {
            if (this.hardwareButtonScanCodes!!.contains(scanCode)) {
                this.scanButtonListener?.scanButtonPressed()
            }
        }
    }

    override fun onReceivedClientCertRequest(request: ICordovaClientCertRequest): Boolean {
        Log.d(TAG, "onReceivedClientCertRequest")
        // The handler answers asynchronously: with a key and certificates the request proceeds, on
        // failure it is ignored.
        clientCertificateHandler.getKeyAndCertificate(
            this,
            request,
            { (key, certificates) ->
                request.proceed(key, certificates)
                Log.d(TAG, "key and certificate returned, proceed request")
            },
            { request.ignore() }
        )
        // Returning true tells Cordova the request is handled here, so it must not answer it
        // itself.
        return true
    }

    private companion object {
        /**
         * Compared with the request code in onActivityResult to spot a cancelled picker.
         */
        const val REQUEST_CODE_PICKER_ACTIVITY = 1
        const val SHOW_KEYBOARD_DELAY = 200L
        /**
         * Cordova preference names written in loadConfig.
         */
        const val CORDOVA_FULLSCREEN = "Fullscreen"
        const val CORDOVA_FULLSCREEN_NOT_IMMERSIVE = "FullscreenNotImmersive"
        const val TAG = "WebActivity"
        /**
         * Request code matched in onRequestPermissionsResult to recognise the storage permission
         * answer.
         */
        const val PERMISSION_CODE = 66
    }
}
