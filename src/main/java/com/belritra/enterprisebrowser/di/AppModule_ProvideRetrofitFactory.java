/*
 * Supplies Retrofit for injection. Each get() asks the injected Gson provider for an instance and
 * passes it to the module's provideRetrofit, so nothing is cached here. Callers that already hold
 * a Gson can use the static provideRetrofit and skip the provider.
 */
package com.belritra.enterprisebrowser.di;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Supplies Retrofit, built by the module from a Gson instance.
 */
public final class AppModule_ProvideRetrofitFactory implements Factory<Retrofit> {
  private final AppModule module;

  private final Provider<Gson> gsonProvider;

  public AppModule_ProvideRetrofitFactory(AppModule module, Provider<Gson> gsonProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public Retrofit get() {
    // The Gson provider is asked on every call, so whether Retrofit instances share one Gson
    // depends on how that provider is bound.
    return provideRetrofit(module, gsonProvider.get());
  }

  public static AppModule_ProvideRetrofitFactory create(AppModule module,
      Provider<Gson> gsonProvider) {
    return new AppModule_ProvideRetrofitFactory(module, gsonProvider);
  }

  public static Retrofit provideRetrofit(AppModule instance, Gson gson) {
    // Throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideRetrofit(gson));
  }
}
