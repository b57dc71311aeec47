/*
 * Supplies a ConfigMiddleware built by the AppModule from a ConfigurationService and a
 * ConfigurationPersistence. On every get the service provider is asked first and the data source
 * provider second, as Java evaluates arguments left to right, and then the module is called. No
 * result is kept.
 */
package com.belritra.enterprisebrowser.di;

import com.belritra.enterprisebrowser.data.ConfigurationPersistence;
import com.belritra.enterprisebrowser.data.ConfigurationService;
import com.belritra.enterprisebrowser.redux.ConfigMiddleware;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideConfigMiddlewareFactory implements Factory<ConfigMiddleware> {
  private final AppModule module;

  private final Provider<ConfigurationService> serviceProvider;

  private final Provider<ConfigurationPersistence> dataSourceProvider;

  public AppModule_ProvideConfigMiddlewareFactory(AppModule module,
      Provider<ConfigurationService> serviceProvider,
      Provider<ConfigurationPersistence> dataSourceProvider) {
    this.module = module;
    this.serviceProvider = serviceProvider;
    this.dataSourceProvider = dataSourceProvider;
  }

  @Override
  public ConfigMiddleware get() {
    return provideConfigMiddleware(module, serviceProvider.get(), dataSourceProvider.get());
  }

  public static AppModule_ProvideConfigMiddlewareFactory create(AppModule module,
      Provider<ConfigurationService> serviceProvider,
      Provider<ConfigurationPersistence> dataSourceProvider) {
    return new AppModule_ProvideConfigMiddlewareFactory(module, serviceProvider, dataSourceProvider);
  }

  /**
   * Takes both dependencies already resolved; a null result from the module throws instead of
   * being handed on.
   */
  public static ConfigMiddleware provideConfigMiddleware(AppModule instance,
      ConfigurationService service, ConfigurationPersistence dataSource) {
    return Preconditions.checkNotNullFromProvides(instance.provideConfigMiddleware(service, dataSource));
  }
}
