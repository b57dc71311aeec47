/*
 * Supplies a ConfigurationPersistence built by the AppModule from a Gson instance; the Gson
 * provider is asked first on every get, and then the module is called.
 */
package com.belritra.enterprisebrowser.di;

import com.google.gson.Gson;
import com.belritra.enterprisebrowser.data.ConfigurationPersistence;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideConfigLocalDataSourceFactory implements Factory<ConfigurationPersistence> {
  private final AppModule module;

  private final Provider<Gson> gsonProvider;

  public AppModule_ProvideConfigLocalDataSourceFactory(AppModule module,
      Provider<Gson> gsonProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public ConfigurationPersistence get() {
    return provideConfigLocalDataSource(module, gsonProvider.get());
  }

  public static AppModule_ProvideConfigLocalDataSourceFactory create(AppModule module,
      Provider<Gson> gsonProvider) {
    return new AppModule_ProvideConfigLocalDataSourceFactory(module, gsonProvider);
  }

  /**
   * Static, so the module and Gson can be passed in directly; a null result from the module throws
   * rather than being returned.
   */
  public static ConfigurationPersistence provideConfigLocalDataSource(AppModule instance,
      Gson gson) {
    return Preconditions.checkNotNullFromProvides(instance.provideConfigLocalDataSource(gson));
  }
}
