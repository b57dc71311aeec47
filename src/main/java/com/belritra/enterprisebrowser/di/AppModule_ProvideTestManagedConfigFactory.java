/*
 * Supplies a ManagedConfigurationSource through the module's provideTestManagedConfig, which takes
 * no arguments, calling it anew on each get.
 */
package com.belritra.enterprisebrowser.di;

import com.belritra.enterprisebrowser.data.ManagedConfigurationSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideTestManagedConfigFactory implements Factory<ManagedConfigurationSource> {
  private final AppModule module;

  public AppModule_ProvideTestManagedConfigFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public ManagedConfigurationSource get() {
    return provideTestManagedConfig(module);
  }

  public static AppModule_ProvideTestManagedConfigFactory create(AppModule module) {
    return new AppModule_ProvideTestManagedConfigFactory(module);
  }

  /**
   * A null result from the module throws through checkNotNullFromProvides.
   */
  public static ManagedConfigurationSource provideTestManagedConfig(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideTestManagedConfig());
  }
}
