/*
 * Drives the app's shared store with project codes and checks where the configuration ends up: the
 * persisted config, the store's configuration and the active view. Downloads complete
 * asynchronously, so awaitDownload polls until the store stops downloading. The last test builds
 * its own middleware and store, so an unreachable server can be used without touching the app's
 * store.
 */
package com.belritra.enterprisebrowser.redux

import android.os.Looper
import com.belritra.enterprisebrowser.EnterpriseBrowserApplication
import com.belritra.enterprisebrowser.R
import com.belritra.enterprisebrowser.di.AppModule
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.rekotlin.Store
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A project code loads its configuration from the config server stand-in, through the app's store. */
@RunWith(RobolectricTestRunner::class)
class ConfigDownloadTest {
    private val app = RuntimeEnvironment.getApplication() as EnterpriseBrowserApplication
    private val store = EnterpriseBrowserApplication.mainStore

    /**
     * The do-while always runs one round of sleeping 20 ms and idling the main looper. It repeats
     * while isDownloading is true and gives up after 10 s; a timeout returns quietly and leaves
     * the assertions to fail.
     */
    private fun Store<AppState>.awaitDownload() {
        val deadline = System.currentTimeMillis() + 10_000
        do {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        } while (state.configurationState.downloadState.isDownloading && System.currentTimeMillis() < deadline)
    }

    @Test
    fun typedCodeLoadsAndSavesTheProjectAndListsItsBookmarks() {
        store.dispatch(CodeProvided("demo"))
        store.awaitDownload()

        assertEquals("demo", app.configDataSource.getPersistedConfig()?.uuid)
        assertEquals(2, store.state.configurationState.configuration?.configs?.size)
        assertEquals(NavigationValue.BOOKMARKS, store.state.navigationState.activeView)
    }

    @Test
    fun refreshReloadsTheSavedProjectAndOpensItsOnlyBookmarkInBackgroundSync() {
        store.dispatch(CodeProvided("single"))
        store.awaitDownload()
        assertEquals(NavigationValue.BOOKMARKS, store.state.navigationState.activeView)

        // With the argument true and a project of one bookmark, the reload ends on WEB_VIEW with
        // that bookmark active, where the first load had only listed it.
        store.dispatch(RefreshConfig(true))
        store.awaitDownload()

        assertEquals(NavigationValue.WEB_VIEW, store.state.navigationState.activeView)
        assertEquals("https://checkin.example.com/", store.state.navigationState.activeBookmark?.url)
    }

    @Test
    fun unknownCodeFailsWithTheWrongResponseMessage() {
        store.dispatch(CodeProvided("nothing-here"))
        store.awaitDownload()

        assertEquals(
            R.string.config_download_error_wrong_response,
            store.state.configurationState.downloadState.downloadFailed
        )
    }

    @Test
    fun unreachableServerFailsWithTheNoInternetMessage() {
        // A .invalid host name never resolves, so the request fails as it would without a network.
        System.setProperty("configServerUrl", "http://config-server.invalid/projects/")
        // The module is built only after the property is set, and the test relies on its new
        // Retrofit taking that URL.
        val module = AppModule(app)
        val gson = module.provideGson()
        val middleware = module.provideConfigMiddleware(
            module.provideConfigService(module.provideRetrofit(gson)),
            module.provideConfigLocalDataSource(gson)
        )
        // Starts from the app store's current state but runs only this middleware, so the dispatch
        // below leaves the app's store alone.
        val offline = Store(::appReducer, store.state, listOf(middleware.middleware))

        offline.dispatch(CodeProvided("demo"))
        offline.awaitDownload()

        assertEquals(
            R.string.config_download_error_no_internet,
            offline.state.configurationState.downloadState.downloadFailed
        )
    }
}
