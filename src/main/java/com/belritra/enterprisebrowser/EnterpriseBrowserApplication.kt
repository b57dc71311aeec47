/*
 * Sets up the dependency graph and the single redux store when the application starts. onCreate
 * builds an AppComponent around an AppModule holding this application, fills the four @Inject
 * fields, and only then creates mainStore from appReducer, an initial AppState and three
 * middlewares. The store lives in the companion object, so other code reaches it through mainStore
 * or dispatch.
 */
package com.belritra.enterprisebrowser

import android.app.Application
import com.belritra.enterprisebrowser.data.ConfigurationPersistence
import com.belritra.enterprisebrowser.di.AppComponent
import com.belritra.enterprisebrowser.di.AppModule
import com.belritra.enterprisebrowser.di.DaggerAppComponent
import com.belritra.enterprisebrowser.redux.AppState
import com.belritra.enterprisebrowser.redux.AuthorisationState
import com.belritra.enterprisebrowser.redux.ConfigMiddleware
import com.belritra.enterprisebrowser.redux.ConfigurationState
import com.belritra.enterprisebrowser.redux.ManagedConfigurationMiddleware
import com.belritra.enterprisebrowser.redux.NavigationState
import com.belritra.enterprisebrowser.redux.OfflineConfigurationMiddleware
import com.belritra.enterprisebrowser.redux.PermissionState
import com.belritra.enterprisebrowser.redux.appReducer
import javax.inject.Inject
import org.rekotlin.Action
import org.rekotlin.Store

/**
 * Builds the component and the store. The store starts from the saved project, so it is shown
 * again on the next start.
 */
open class EnterpriseBrowserApplication : Application() {

    lateinit var appComponent: AppComponent

    @Inject lateinit var configDataSource: ConfigurationPersistence
    @Inject lateinit var configMiddleware: ConfigMiddleware
    @Inject lateinit var mdmMiddleware: ManagedConfigurationMiddleware
    @Inject lateinit var offlineMiddleware: OfflineConfigurationMiddleware

    override fun onCreate() {
        super.onCreate()
        appComponent = DaggerAppComponent.builder().appModule(AppModule(this)).build()
        // Injection must come before the Store is built, because the constructor reads
        // configDataSource and the three middleware fields. Reading a lateinit before it is set
        // throws UninitializedPropertyAccessException.
        appComponent.inject(this)
        mainStore = Store(
            ::appReducer,
            AppState(
                PermissionState(),
                ConfigurationState(configuration = configDataSource.getPersistedConfig()),
                NavigationState(),
                AuthorisationState()
            ),
            listOf(configMiddleware.middleware, mdmMiddleware.middleware, offlineMiddleware.middleware)
        )
    }

    companion object {
        lateinit var mainStore: Store<AppState>

        /**
         * Calling this before onCreate has assigned mainStore throws
         * UninitializedPropertyAccessException.
         */
        fun dispatch(action: Action) {
            mainStore.dispatch(action)
        }
    }
}
