/*
 * Supplies an AuthenticationHandler by calling the held AppModule on each get; the factory keeps
 * no instance of its own.
 */
package com.belritra.enterprisebrowser.di;

import com.belritra.enterprisebrowser.data.AuthenticationHandler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideAuthHandlerFactory implements Factory<AuthenticationHandler> {
  private final AppModule module;

  public AppModule_ProvideAuthHandlerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public AuthenticationHandler get() {
    return provideAuthHandler(module);
  }

  public static AppModule_ProvideAuthHandlerFactory create(AppModule module) {
    return new AppModule_ProvideAuthHandlerFactory(module);
  }

  /**
   * checkNotNullFromProvides throws if the module method returns null.
   */
  public static AuthenticationHandler provideAuthHandler(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideAuthHandler());
  }
}
