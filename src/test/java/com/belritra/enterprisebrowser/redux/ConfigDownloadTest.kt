package com.belritra.enterprisebrowser.redux

import android.content.RestrictionsManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.belritra.enterprisebrowser.R
import com.belritra.enterprisebrowser.data.ConfigLocalDataSource
import com.belritra.enterprisebrowser.data.ConfigurationService
import com.belritra.enterprisebrowser.data.ManagedConfigurationRegularSource
import com.belritra.enterprisebrowser.data.projectsUrl
import com.google.gson.Gson
import configserver.ConfigServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.rekotlin.Store
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.nio.file.Paths

/** A project code loads its configuration from the config server stand-in. */
@RunWith(RobolectricTestRunner::class)
class ConfigDownloadTest {
    private val server = ConfigServer(Paths.get("stubs/configserver/projects.json"), 0)
    private val gson = Gson()
    private lateinit var persistence: ConfigLocalDataSource
    private lateinit var store: Store<AppState>

    @Before
    fun setUp() = joinStore(server.projectsUrl())

    private fun joinStore(url: String) {
        System.setProperty("configServerUrl", url)
        val context = RuntimeEnvironment.getApplication()
        shadowOf(context.getSystemService(RestrictionsManager::class.java)).setApplicationRestrictions(Bundle())
        persistence = ConfigLocalDataSource(context, gson)
        // Joined as AppModule joins them.
        val service = Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create(gson))
            .baseUrl(projectsUrl)
            .callbackExecutor(Handler(Looper.getMainLooper())::post)
            .build()
            .create(ConfigurationService::class.java)
        store = Store(
            ::appReducer,
            AppState(PermissionState(), ConfigurationState(), NavigationState(), AuthorisationState()),
            listOf(
                ConfigMiddleware(service, persistence).middleware,
                ManagedConfigurationMiddleware(ManagedConfigurationRegularSource(context, gson)).middleware
            )
        )
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty("configServerUrl")
    }

    private fun awaitDownload() {
        val deadline = System.currentTimeMillis() + 10_000
        do {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        } while (store.state.configurationState.downloadState.isDownloading &&
            System.currentTimeMillis() < deadline)
    }

    @Test
    fun typedCodeLoadsAndSavesTheProjectAndListsItsBookmarks() {
        store.dispatch(CodeProvided("demo"))
        awaitDownload()

        assertEquals("demo", persistence.getPersistedConfig()?.uuid)
        assertEquals(2, store.state.configurationState.configuration?.configs?.size)
        assertEquals(NavigationValue.BOOKMARKS, store.state.navigationState.activeView)
    }

    @Test
    fun refreshReloadsTheSavedProjectAndOpensItsOnlyBookmarkInBackgroundSync() {
        store.dispatch(CodeProvided("single"))
        awaitDownload()
        assertEquals(NavigationValue.BOOKMARKS, store.state.navigationState.activeView)

        store.dispatch(RefreshConfig(true))
        awaitDownload()

        assertEquals(NavigationValue.WEB_VIEW, store.state.navigationState.activeView)
        assertEquals("https://checkin.example.com/", store.state.navigationState.activeBookmark?.url)
    }

    @Test
    fun unknownCodeFailsWithTheWrongResponseMessage() {
        store.dispatch(CodeProvided("nothing-here"))
        awaitDownload()

        assertEquals(
            R.string.config_download_error_wrong_response,
            store.state.configurationState.downloadState.downloadFailed
        )
    }

    @Test
    fun unreachableServerFailsWithTheNoInternetMessage() {
        joinStore("http://config-server.invalid/projects/")
        store.dispatch(CodeProvided("demo"))
        awaitDownload()

        assertEquals(
            R.string.config_download_error_no_internet,
            store.state.configurationState.downloadState.downloadFailed
        )
    }
}
