/*
 * Runs MainActivity under Robolectric against the application's store and checks screens,
 * fragments and snackbars for login, bookmarks, refresh, project switching, About, permissions,
 * managed settings and the offline file. launch grants permissions, builds the activity and
 * replays its permission request. settle idles the main looper and sleeps until a condition holds,
 * by default until no download is running. Helpers find the resumed fragment and views by text and
 * then click or fill them, and each click is followed by settle. tearDown clears the managed
 * restrictions and the offline file so no test inherits them.
 */
package com.belritra.enterprisebrowser.view

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.belritra.barcodepicker.PickerFixture
import com.belritra.enterprisebrowser.EnterpriseBrowserApplication
import com.belritra.enterprisebrowser.HostApplication
import com.belritra.enterprisebrowser.R
import com.belritra.enterprisebrowser.data.Config
import com.belritra.enterprisebrowser.redux.NavigationValue
import com.belritra.enterprisebrowser.view.about.AboutFragment
import com.belritra.enterprisebrowser.view.acknowledgements.AcknowledgementsFragment
import com.belritra.enterprisebrowser.view.bookmarks.BookmarksFragment
import com.belritra.enterprisebrowser.view.login.LoginFragment
import com.belritra.enterprisebrowser.view.switchproject.SwitchProjectFragment
import com.belritra.recognition.RecognitionContext
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import java.io.File

/** The main screen's jobs, through EnterpriseBrowserApplication and MainActivity. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication() as EnterpriseBrowserApplication
    /**
     * A getter, read on every use, so after restartApp the tests see whichever store the
     * application holds then.
     */
    private val store get() = EnterpriseBrowserApplication.mainStore
    /**
     * Written by the offline tests as the configuration file on external storage, and deleted
     * after every test.
     */
    private val offlineFile = File("/storage/emulated/0/.belritra/enterprisebrowser/enterprisebrowser.conf")

    @After
    fun tearDown() {
        HostApplication.restrictions = Bundle()
        offlineFile.delete()
    }

    /** Starts the launcher activity; the system answers its permission request from the grants. */
    private fun launch(vararg granted: String): MainActivity {
        // The grants are given before the activity is built, so they already hold when it checks
        // its permissions at start.
        shadowOf(app).grantPermissions(*granted)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        if (granted.isNotEmpty()) {
            // Replays the last request with each permission's current status, so granted ones
            // answer GRANTED and the rest DENIED. With no grants the request stays unanswered, and
            // the test answers it itself.
            shadowOf(activity).lastRequestedPermission?.let { request ->
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    request.requestedPermissions.map { activity.checkSelfPermission(it) }.toIntArray())
            }
            settle()
        }
        return activity
    }

    /** Restarts the app so its store starts from what is saved and given now. */
    private fun restartApp() = app.onCreate()

    /**
     * Always makes at least one round of idling, sleeping 20 ms and idling again, so a condition
     * that is already true still lets posted work run. The loop stops when until() holds or after
     * 10 s, and a timeout returns without failing.
     */
    private fun settle(until: () -> Boolean = { !store.state.configurationState.downloadState.isDownloading }) {
        val deadline = System.currentTimeMillis() + 10_000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        } while (!until() && System.currentTimeMillis() < deadline)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The first resumed fragment cast to T, or null when none is resumed or that fragment is of
     * another type.
     */
    private inline fun <reified T> MainActivity.shown(): T? =
        supportFragmentManager.fragments.firstOrNull { it.isResumed } as? T

    private fun View.withText(text: String): View? {
        // Text is compared ignoring case, and the first match in depth-first order wins, hidden
        // views included; the return inside forEach leaves withText itself.
        if (this is TextView && this.text.toString().equals(text, ignoreCase = true)) return this
        if (this is ViewGroup) (0 until childCount).forEach { getChildAt(it).withText(text)?.let { v -> return v } }
        return null
    }

    private fun MainActivity.click(text: String) {
        // Throws when no view carries the text, so the test fails at the click.
        window.decorView.withText(text)!!.performClick()
        settle()
    }

    private fun MainActivity.enterCode(code: String) {
        findViewById<View>(R.id.manual_entry_button).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<TextView>(R.id.code)!!.text = code
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle()
    }

    /**
     * The count is read from the recycler's adapter, so it holds even for rows not laid out.
     */
    private fun MainActivity.listedBookmarks() = findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount

    @Test
    fun startsOnLoginAndATypedCodeListsTheProjectsBookmarks() {
        val activity = launch(CAMERA)
        assertNotNull(activity.shown<LoginFragment>())

        activity.enterCode("demo")

        assertNotNull(activity.shown<BookmarksFragment>())
        assertEquals(2, activity.listedBookmarks())
        assertNotNull(activity.window.decorView.withText("Warehouse"))

        (activity.window.decorView.withText("Shipping")!!.parent as View).performClick()
        settle()
        assertEquals(WebActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertEquals("https://shipping.example.com/", store.state.navigationState.activeBookmark?.url)
    }

    @Test
    fun theLoginPickersLicenceRefusalShowsItsError() {
        PickerFixture.addCameras()
        val activity = launch(CAMERA)

        PickerFixture.feedFrame()

        assertTrue(textsOf(activity.window.decorView).any { it.startsWith("Error") && it.contains("License") })
    }

    @Test
    fun aSavedProjectStartsOnItsBookmarks() {
        // Only a uuid is saved; after the restart, the two listed bookmarks are those of the demo
        // project.
        app.configDataSource.persistConfig(Config(uuid = "demo"))
        restartApp()

        val activity = launch(CAMERA)

        assertNotNull(activity.shown<BookmarksFragment>())
        assertEquals(2, activity.listedBookmarks())
    }

    @Test
    fun pullToRefreshReloadsTheProject() {
        val activity = launch(CAMERA)
        activity.enterCode("demo")
        val swipe = activity.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)

        // SwipeRefreshLayout keeps its listener in the field mListener; calling it runs the app's
        // refresh handler without a swipe gesture.
        ReflectionHelpers.getField<SwipeRefreshLayout.OnRefreshListener>(swipe, "mListener").onRefresh()
        // The download starts and the spinner shows synchronously, before any settling.
        assertTrue(store.state.configurationState.downloadState.isDownloading)
        assertTrue(swipe.isRefreshing)
        settle()

        assertFalse(swipe.isRefreshing)
        assertEquals(2, activity.listedBookmarks())
    }

    @Test
    fun aDownloadErrorShowsASnackbarWhoseRetryReloads() {
        val activity = launch(CAMERA)
        activity.enterCode("nothing-here")

        val snackbar = activity.currentSnackbar!!
        assertEquals(
            app.getString(R.string.config_download_error_wrong_response),
            snackbar.view.findViewById<TextView>(R.id.snackbar_text).text.toString()
        )
        // The snackbar's action starts a new download at once, before any settling.
        snackbar.view.findViewById<Button>(R.id.snackbar_action).performClick()
        assertTrue(store.state.configurationState.downloadState.isDownloading)
    }

    @Test
    fun switchProjectLoadsAnotherProjectOrShowsTheSwitchError() {
        val activity = launch(CAMERA)
        activity.enterCode("demo")
        activity.click(app.getString(R.string.button_switch_project))
        assertNotNull(activity.shown<SwitchProjectFragment>())

        activity.enterCode("nothing-here")
        // A failed load on the switch screen shows its own message, distinct from the download
        // error's; settle waits for the snackbar rather than for the download.
        settle { activity.currentSnackbar != null }
        assertEquals(
            app.getString(R.string.switch_error_wrong_response),
            activity.currentSnackbar!!.view.findViewById<TextView>(R.id.snackbar_text).text.toString()
        )

        activity.enterCode("single")
        // Waits until the store's configuration is the new project, then checks that it was also
        // persisted and that its single bookmark is listed.
        settle { store.state.configurationState.configuration?.uuid == "single" }
        assertEquals("single", app.configDataSource.getPersistedConfig()?.uuid)
        assertNotNull(activity.shown<BookmarksFragment>())
        assertEquals(1, activity.listedBookmarks())
    }

    @Test
    fun aboutShowsTheVersionsAndLeadsToTheAcknowledgements() {
        val activity = launch(CAMERA)
        activity.click(app.getString(R.string.button_about))
        assertNotNull(activity.shown<AboutFragment>())
        assertTrue(textsOf(activity.window.decorView).any { it.contains(RecognitionContext.VERSION) })

        activity.click("Acknowledgements")
        assertNotNull(activity.shown<AcknowledgementsFragment>())
        assertTrue(textsOf(activity.window.decorView).any { it.contains("Apache License") })

        // Back from the acknowledgements returns to About, not to the bookmarks or login.
        activity.onBackPressed()
        settle()
        assertEquals(NavigationValue.ABOUT, store.state.navigationState.activeView)
    }

    /**
     * Unlike withText, this collects every TextView's text, hidden and blank ones included.
     */
    private fun textsOf(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { textsOf(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun theCameraPermissionIsAskedAndItsDenialShownWithSettings() {
        val activity = launch()
        // With no grants, launch leaves the request unanswered, so the store still shows it as in
        // progress.
        assertEquals(CAMERA, shadowOf(activity).lastRequestedPermission.requestedPermissions.single())
        assertTrue(store.state.permissionState.isRequestingPermissions)

        activity.onRequestPermissionsResult(
            MainActivity.PERMISSION_CODE, arrayOf(CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED)
        )
        settle()

        val snackbar = activity.currentSnackbar!!
        assertEquals(
            app.getString(R.string.denied_permissions),
            snackbar.view.findViewById<TextView>(R.id.snackbar_text).text.toString()
        )
        assertEquals(
            app.getString(R.string.settings),
            snackbar.view.findViewById<Button>(R.id.snackbar_action).text.toString()
        )
    }

    @Test
    fun theManagedDeploymentCodeLoadsItsProjectWithManagedBookmarkUrls() {
        // The managed setting is JSON under enterpriseBrowserSettings and is read when the app
        // restarts. The deployment code selects the demo project, and the configs entry with id 2
        // supplies a URL.
        HostApplication.restrictions = Bundle().apply {
            putString(
                "enterpriseBrowserSettings",
                """{"deploymentCode":"demo","configs":[{"id":2,"url":"https://managed.example.com/"}]}"""
            )
        }
        restartApp()

        launch(CAMERA)

        val bookmarks = store.state.configurationState.configuration!!.configs
        // Of the demo project's two bookmarks, the first keeps its URL and the second takes the
        // managed one.
        assertEquals(listOf("https://inventory.example.com/", "https://managed.example.com/"), bookmarks.map { it.url })
        assertEquals(NavigationValue.BOOKMARKS, store.state.navigationState.activeView)
    }

    @Test
    fun theOfflineConfigurationFileListsItsBookmarksWithoutRefreshOrSwitch() {
        // The file holds a whole Config serialised by Gson, with two bookmarks.
        offlineFile.parentFile!!.mkdirs()
        offlineFile.writeText(Gson().toJson(Config(name = "Offline", configs = listOf(
            com.belritra.enterprisebrowser.data.Bookmark(1, "A", url = "https://a.example.com/"),
            com.belritra.enterprisebrowser.data.Bookmark(2, "B", url = "https://b.example.com/")
        ))))

        // Storage reading is granted alongside the camera here; the other launches grant only the
        // camera.
        val activity = launch(CAMERA, READ_EXTERNAL_STORAGE)
        settle { store.state.navigationState.activeView == NavigationValue.BOOKMARKS }

        assertNotNull(activity.shown<BookmarksFragment>())
        assertEquals(2, activity.listedBookmarks())
        // A project from the offline file has no pull-to-refresh layout and no visible switch
        // button.
        assertEquals(null, activity.findViewById<View>(R.id.swipe_refresh))
        assertEquals(null, activity.window.decorView.withText(app.getString(R.string.button_switch_project))
            ?.takeIf { it.isShown })
    }

    @Test
    fun aMalformedOrEmptyOfflineConfigurationFileCrashesNothingAndStaysOnLogin() {
        val crashes = mutableListOf<Throwable>()
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        // Any uncaught exception, on any thread, is collected instead of ending the run; the
        // previous handler is put back in finally.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes += e }
        offlineFile.parentFile!!.mkdirs()
        try {
            // An unterminated JSON object and then an empty file, each followed by a fresh launch.
            for (text in listOf("{\"name\":", "")) {
                offlineFile.writeText(text)
                launch(CAMERA, READ_EXTERNAL_STORAGE)
                // The pause and the settle give reading the file time to run, and to fail, before
                // the crashes are checked.
                Thread.sleep(300)
                settle()
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
        assertEquals(emptyList<Throwable>(), crashes)
        // Neither file moves the app off the login screen.
        assertEquals(NavigationValue.LOGIN, store.state.navigationState.activeView)
    }
}
