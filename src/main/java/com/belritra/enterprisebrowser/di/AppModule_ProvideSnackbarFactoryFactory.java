/*
 * Supplies a SnackbarFactory by calling the held AppModule on each get; the factory keeps no
 * instance of its own.
 */
package com.belritra.enterprisebrowser.di;

import com.belritra.enterprisebrowser.view.SnackbarFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideSnackbarFactoryFactory implements Factory<SnackbarFactory> {
  private final AppModule module;

  public AppModule_ProvideSnackbarFactoryFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public SnackbarFactory get() {
    return provideSnackbarFactory(module);
  }

  public static AppModule_ProvideSnackbarFactoryFactory create(AppModule module) {
    return new AppModule_ProvideSnackbarFactoryFactory(module);
  }

  /**
   * checkNotNullFromProvides throws if the module method returns null.
   */
  public static SnackbarFactory provideSnackbarFactory(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideSnackbarFactory());
  }
}
