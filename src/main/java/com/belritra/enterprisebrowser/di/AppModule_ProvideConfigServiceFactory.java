/*
 * Supplies a ConfigurationService that the AppModule builds from a Retrofit instance; each get
 * asks the Retrofit provider and then calls the module, keeping nothing.
 */
package com.belritra.enterprisebrowser.di;

import com.belritra.enterprisebrowser.data.ConfigurationService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class AppModule_ProvideConfigServiceFactory implements Factory<ConfigurationService> {
  private final AppModule module;

  private final Provider<Retrofit> retrofitProvider;

  public AppModule_ProvideConfigServiceFactory(AppModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ConfigurationService get() {
    return provideConfigService(module, retrofitProvider.get());
  }

  public static AppModule_ProvideConfigServiceFactory create(AppModule module,
      Provider<Retrofit> retrofitProvider) {
    return new AppModule_ProvideConfigServiceFactory(module, retrofitProvider);
  }

  /**
   * A null return from the module throws through checkNotNullFromProvides.
   */
  public static ConfigurationService provideConfigService(AppModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(instance.provideConfigService(retrofit));
  }
}
