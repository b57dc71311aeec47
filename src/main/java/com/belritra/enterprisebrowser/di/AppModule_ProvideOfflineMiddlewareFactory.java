/*
 * Supplies an OfflineConfigurationMiddleware built by the AppModule from a Gson instance; each get
 * asks the Gson provider and then calls the module, caching nothing.
 */
package com.belritra.enterprisebrowser.di;

import com.google.gson.Gson;
import com.belritra.enterprisebrowser.redux.OfflineConfigurationMiddleware;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideOfflineMiddlewareFactory implements Factory<OfflineConfigurationMiddleware> {
  private final AppModule module;

  private final Provider<Gson> gsonProvider;

  public AppModule_ProvideOfflineMiddlewareFactory(AppModule module, Provider<Gson> gsonProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public OfflineConfigurationMiddleware get() {
    return provideOfflineMiddleware(module, gsonProvider.get());
  }

  public static AppModule_ProvideOfflineMiddlewareFactory create(AppModule module,
      Provider<Gson> gsonProvider) {
    return new AppModule_ProvideOfflineMiddlewareFactory(module, gsonProvider);
  }

  /**
   * A null result from provideOfflineMiddleware throws through checkNotNullFromProvides.
   */
  public static OfflineConfigurationMiddleware provideOfflineMiddleware(AppModule instance,
      Gson gson) {
    return Preconditions.checkNotNullFromProvides(instance.provideOfflineMiddleware(gson));
  }
}
