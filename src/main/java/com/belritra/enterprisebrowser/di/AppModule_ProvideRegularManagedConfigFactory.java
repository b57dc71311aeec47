/*
 * Supplies a ManagedConfigurationSource through the module's provideRegularManagedConfig, which
 * takes a Gson instance; each get asks the Gson provider and then calls the module.
 */
package com.belritra.enterprisebrowser.di;

import com.google.gson.Gson;
import com.belritra.enterprisebrowser.data.ManagedConfigurationSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideRegularManagedConfigFactory implements Factory<ManagedConfigurationSource> {
  private final AppModule module;

  private final Provider<Gson> gsonProvider;

  public AppModule_ProvideRegularManagedConfigFactory(AppModule module,
      Provider<Gson> gsonProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public ManagedConfigurationSource get() {
    return provideRegularManagedConfig(module, gsonProvider.get());
  }

  public static AppModule_ProvideRegularManagedConfigFactory create(AppModule module,
      Provider<Gson> gsonProvider) {
    return new AppModule_ProvideRegularManagedConfigFactory(module, gsonProvider);
  }

  /**
   * A null result from the module throws instead of being returned.
   */
  public static ManagedConfigurationSource provideRegularManagedConfig(AppModule instance,
      Gson gson) {
    return Preconditions.checkNotNullFromProvides(instance.provideRegularManagedConfig(gson));
  }
}
