/*
 * Supplies the app's dependencies to Dagger, each scoped @Singleton so one instance exists per
 * component. A single Gson backs Retrofit's JSON converter, the local configuration store, the
 * offline middleware and the regular managed-configuration source, so they all parse with the same
 * Gson instance. Remote configuration flows from Retrofit through ConfigurationService into
 * ConfigMiddleware, which also receives the persistence layer. Each provider that needs a Context
 * receives the one given to this module's constructor.
 */
package com.belritra.enterprisebrowser.di

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.belritra.enterprisebrowser.data.AuthenticationHandler
import com.belritra.enterprisebrowser.data.ClientCertificateHandler
import com.belritra.enterprisebrowser.data.ConfigLocalDataSource
import com.belritra.enterprisebrowser.data.ConfigurationPersistence
import com.belritra.enterprisebrowser.data.ConfigurationService
import com.belritra.enterprisebrowser.data.FileDownloader
import com.belritra.enterprisebrowser.data.ManagedConfigurationRegularSource
import com.belritra.enterprisebrowser.data.ManagedConfigurationSource
import com.belritra.enterprisebrowser.data.ManagedConfigurationTestSource
import com.belritra.enterprisebrowser.data.projectsUrl
import com.belritra.enterprisebrowser.redux.ConfigMiddleware
import com.belritra.enterprisebrowser.redux.ManagedConfigurationMiddleware
import com.belritra.enterprisebrowser.redux.OfflineConfigurationMiddleware
import com.belritra.enterprisebrowser.view.SnackbarFactory
import dagger.Module
import dagger.Provides
import javax.inject.Named
import javax.inject.Singleton
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Module
class AppModule(private val appContext: Context) {

    @Provides
    @Singleton
    fun provideGson(): Gson {
        return Gson()
    }

    @Provides
    @Singleton
    fun provideRetrofit(gson: Gson): Retrofit {
        return Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create(gson))
            .baseUrl(projectsUrl)
            // Results reach the store on the main thread, also where Retrofit can't tell Android.
            .callbackExecutor(Handler(Looper.getMainLooper())::post)
            .build()
    }

    @Provides
    @Singleton
    fun provideConfigService(retrofit: Retrofit): ConfigurationService =
        retrofit.create(ConfigurationService::class.java)

    @Provides
    @Singleton
    fun provideConfigLocalDataSource(gson: Gson): ConfigurationPersistence {
        return ConfigLocalDataSource(appContext, gson)
    }

    @Provides
    @Singleton
    fun provideConfigMiddleware(
        service: ConfigurationService,
        dataSource: ConfigurationPersistence
    ): ConfigMiddleware {
        return ConfigMiddleware(service, dataSource)
    }

    @Provides
    @Singleton
    fun provideOfflineMiddleware(gson: Gson): OfflineConfigurationMiddleware {
        return OfflineConfigurationMiddleware(gson)
    }

    @Provides
    @Singleton
    fun provideSnackbarFactory(): SnackbarFactory {
        return SnackbarFactory(appContext)
    }

    @Provides
    @Singleton
    @Named("test")
    fun provideTestManagedConfig(): ManagedConfigurationSource {
        return ManagedConfigurationTestSource()
    }

    @Provides
    @Singleton
    fun provideRegularManagedConfig(gson: Gson): ManagedConfigurationSource {
        return ManagedConfigurationRegularSource(appContext, gson)
    }

    @Provides
    @Singleton
    fun provideManagedConfigurationMiddleware(
        managedConfigurationSource: ManagedConfigurationSource
    ): ManagedConfigurationMiddleware {
        return ManagedConfigurationMiddleware(managedConfigurationSource)
    }

    @Provides
    @Singleton
    fun provideAuthHandler(): AuthenticationHandler {
        return AuthenticationHandler()
    }

    @Provides
    @Singleton
    fun provideClientCertificateHandler(): ClientCertificateHandler {
        return ClientCertificateHandler(appContext)
    }

    @Provides
    @Singleton
    fun provideFileDownloader(): FileDownloader{
        return FileDownloader(appContext)
    }
}
