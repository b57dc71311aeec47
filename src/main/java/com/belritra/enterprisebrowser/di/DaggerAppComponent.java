/*
 * Builds and holds the app's object graph. A Builder takes one required AppModule, and the
 * component it returns turns each module provider method into a provider wrapped in DoubleCheck,
 * so each object is created once on first use and then shared. The inject methods copy those
 * shared objects into the fields of the application, MainActivity and WebActivity through their
 * MembersInjector helpers. The application receives the persistence, config, managed-config and
 * offline middleware, while the activities receive the snackbar factory, and WebActivity also gets
 * Gson and the web handlers. All providers are set up in the constructor, before any inject call
 * can read them.
 */
package com.belritra.enterprisebrowser.di;

import com.google.gson.Gson;
import com.belritra.enterprisebrowser.EnterpriseBrowserApplication;
import com.belritra.enterprisebrowser.EnterpriseBrowserApplication_MembersInjector;
import com.belritra.enterprisebrowser.data.AuthenticationHandler;
import com.belritra.enterprisebrowser.data.ClientCertificateHandler;
import com.belritra.enterprisebrowser.data.ConfigurationPersistence;
import com.belritra.enterprisebrowser.data.ConfigurationService;
import com.belritra.enterprisebrowser.data.FileDownloader;
import com.belritra.enterprisebrowser.data.ManagedConfigurationSource;
import com.belritra.enterprisebrowser.redux.ConfigMiddleware;
import com.belritra.enterprisebrowser.redux.ManagedConfigurationMiddleware;
import com.belritra.enterprisebrowser.redux.OfflineConfigurationMiddleware;
import com.belritra.enterprisebrowser.view.MainActivity;
import com.belritra.enterprisebrowser.view.MainActivity_MembersInjector;
import com.belritra.enterprisebrowser.view.SnackbarFactory;
import com.belritra.enterprisebrowser.view.WebActivity;
import com.belritra.enterprisebrowser.view.WebActivity_MembersInjector;
import com.belritra.enterprisebrowser.view.login.LoginFragment;
import com.belritra.enterprisebrowser.view.switchproject.SwitchProjectFragment;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class DaggerAppComponent {
  private DaggerAppComponent() {}

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Holds one cached provider per AppModule binding. The fields are assigned only in initialize
   * and never change afterwards, so every inject call on the same component hands out the same
   * instances.
   */
  private static final class AppComponentImpl implements AppComponent {
    private Provider<SnackbarFactory> provideSnackbarFactoryProvider;

    private Provider<Gson> provideGsonProvider;

    private Provider<AuthenticationHandler> provideAuthHandlerProvider;

    private Provider<ClientCertificateHandler> provideClientCertificateHandlerProvider;

    private Provider<FileDownloader> provideFileDownloaderProvider;

    private Provider<ConfigurationPersistence> provideConfigLocalDataSourceProvider;

    private Provider<Retrofit> provideRetrofitProvider;

    private Provider<ConfigurationService> provideConfigServiceProvider;

    private Provider<ConfigMiddleware> provideConfigMiddlewareProvider;

    private Provider<ManagedConfigurationSource> provideRegularManagedConfigProvider;

    private Provider<ManagedConfigurationMiddleware> provideManagedConfigurationMiddlewareProvider;

    private Provider<OfflineConfigurationMiddleware> provideOfflineMiddlewareProvider;

    private AppComponentImpl(AppModule appModuleParam) {

      initialize(appModuleParam);
    }

    /**
     * Order matters here. The Gson provider is assigned inside the first statement and then passed
     * to the Retrofit, managed-config and offline factories, so moving a later statement above the
     * first would hand those factories a null provider. Likewise Retrofit feeds the config
     * service, which the config middleware takes together with the persistence provider built
     * first. Nothing is created here, because DoubleCheck defers each factory call to the first
     * get().
     */
    @SuppressWarnings("unchecked")
    private void initialize(final AppModule appModuleParam) {
      this.provideConfigLocalDataSourceProvider =
          DoubleCheck.provider(
              AppModule_ProvideConfigLocalDataSourceFactory.create(
                  appModuleParam, provideGsonProvider = DoubleCheck.provider(AppModule_ProvideGsonFactory.create(appModuleParam))));
      this.provideConfigMiddlewareProvider =
          DoubleCheck.provider(
              AppModule_ProvideConfigMiddlewareFactory.create(
                  appModuleParam,
                  provideConfigServiceProvider =
                      DoubleCheck.provider(
                          AppModule_ProvideConfigServiceFactory.create(
                              appModuleParam,
                              provideRetrofitProvider =
                                  DoubleCheck.provider(
                                      AppModule_ProvideRetrofitFactory.create(appModuleParam, provideGsonProvider)))),
                  provideConfigLocalDataSourceProvider));
      this.provideManagedConfigurationMiddlewareProvider =
          DoubleCheck.provider(
              AppModule_ProvideManagedConfigurationMiddlewareFactory.create(
                  appModuleParam,
                  provideRegularManagedConfigProvider =
                      DoubleCheck.provider(
                          AppModule_ProvideRegularManagedConfigFactory.create(appModuleParam, provideGsonProvider))));
      this.provideOfflineMiddlewareProvider =
          DoubleCheck.provider(AppModule_ProvideOfflineMiddlewareFactory.create(appModuleParam, provideGsonProvider));
      this.provideSnackbarFactoryProvider =
          DoubleCheck.provider(AppModule_ProvideSnackbarFactoryFactory.create(appModuleParam));
      this.provideAuthHandlerProvider =
          DoubleCheck.provider(AppModule_ProvideAuthHandlerFactory.create(appModuleParam));
      this.provideClientCertificateHandlerProvider =
          DoubleCheck.provider(AppModule_ProvideClientCertificateHandlerFactory.create(appModuleParam));
      this.provideFileDownloaderProvider =
          DoubleCheck.provider(AppModule_ProvideFileDownloaderFactory.create(appModuleParam));
    }

    @Override
    public void inject(EnterpriseBrowserApplication enterpriseBrowserApplication) {
      injectEnterpriseBrowserApplication(enterpriseBrowserApplication);
    }

    @Override
    public void inject(MainActivity mainActivity) {
      injectMainActivity(mainActivity);
    }

    @Override
    public void inject(WebActivity webActivity) {
      injectWebActivity(webActivity);
    }

    /**
     * Nothing is injected into either fragment; both calls return without touching their argument.
     */
    @Override
    public void inject(LoginFragment loginFragment) {}

    @Override
    public void inject(SwitchProjectFragment switchProjectFragment) {}

    /**
     * Returns the same instance it was given after setting four fields. Each get() builds its
     * object on the first call only and returns the cached one afterwards.
     */
    private EnterpriseBrowserApplication injectEnterpriseBrowserApplication(
        EnterpriseBrowserApplication instance) {
      EnterpriseBrowserApplication_MembersInjector.injectConfigDataSource(
          instance, provideConfigLocalDataSourceProvider.get());
      EnterpriseBrowserApplication_MembersInjector.injectConfigMiddleware(
          instance, provideConfigMiddlewareProvider.get());
      EnterpriseBrowserApplication_MembersInjector.injectMdmMiddleware(
          instance, provideManagedConfigurationMiddlewareProvider.get());
      EnterpriseBrowserApplication_MembersInjector.injectOfflineMiddleware(
          instance, provideOfflineMiddlewareProvider.get());
      return instance;
    }

    private MainActivity injectMainActivity(MainActivity instance) {
      MainActivity_MembersInjector.injectSnackbarFactory(
          instance, provideSnackbarFactoryProvider.get());
      return instance;
    }

    /**
     * The Gson and SnackbarFactory handed out here are the same instances used elsewhere in this
     * component, since they come from the same DoubleCheck fields.
     */
    private WebActivity injectWebActivity(WebActivity instance) {
      WebActivity_MembersInjector.injectGson(instance, provideGsonProvider.get());
      WebActivity_MembersInjector.injectAuthHandler(instance, provideAuthHandlerProvider.get());
      WebActivity_MembersInjector.injectClientCertificateHandler(
          instance, provideClientCertificateHandlerProvider.get());
      WebActivity_MembersInjector.injectFileDownloader(
          instance, provideFileDownloaderProvider.get());
      WebActivity_MembersInjector.injectSnackbarFactory(
          instance, provideSnackbarFactoryProvider.get());
      return instance;
    }
  }

  /**
   * Collects the single module the component needs. Calling build more than once makes a new
   * component each time, each with its own set of cached instances.
   */
  public static final class Builder {
    private AppModule appModule;

    private Builder() {}

    public Builder appModule(AppModule appModule) {
      // A null module fails here at once rather than later in build.
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public AppComponent build() {
      // Fails if appModule was never called, since the providers cannot be made without a module.
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      return new AppComponentImpl(appModule);
    }
  }
}
