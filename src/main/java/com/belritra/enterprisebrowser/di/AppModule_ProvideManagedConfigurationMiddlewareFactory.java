/*
 * Supplies a ManagedConfigurationMiddleware that the AppModule builds from a
 * ManagedConfigurationSource. On each get the source provider is asked first and then the module
 * is called, so whatever source that provider yields is the one the middleware receives.
 */
package com.belritra.enterprisebrowser.di;

import com.belritra.enterprisebrowser.data.ManagedConfigurationSource;
import com.belritra.enterprisebrowser.redux.ManagedConfigurationMiddleware;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideManagedConfigurationMiddlewareFactory implements Factory<ManagedConfigurationMiddleware> {
  private final AppModule module;

  private final Provider<ManagedConfigurationSource> managedConfigurationSourceProvider;

  public AppModule_ProvideManagedConfigurationMiddlewareFactory(AppModule module,
      Provider<ManagedConfigurationSource> managedConfigurationSourceProvider) {
    this.module = module;
    this.managedConfigurationSourceProvider = managedConfigurationSourceProvider;
  }

  @Override
  public ManagedConfigurationMiddleware get() {
    return provideManagedConfigurationMiddleware(module, managedConfigurationSourceProvider.get());
  }

  public static AppModule_ProvideManagedConfigurationMiddlewareFactory create(AppModule module,
      Provider<ManagedConfigurationSource> managedConfigurationSourceProvider) {
    return new AppModule_ProvideManagedConfigurationMiddlewareFactory(module, managedConfigurationSourceProvider);
  }

  /**
   * Takes the source already resolved so it can be called without a provider; a null result from
   * the module throws rather than being returned.
   */
  public static ManagedConfigurationMiddleware provideManagedConfigurationMiddleware(
      AppModule instance, ManagedConfigurationSource managedConfigurationSource) {
    return Preconditions.checkNotNullFromProvides(instance.provideManagedConfigurationMiddleware(managedConfigurationSource));
  }
}
