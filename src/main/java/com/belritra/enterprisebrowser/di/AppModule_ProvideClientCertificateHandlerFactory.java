/*
 * Supplies a ClientCertificateHandler by calling the held AppModule on each get, with no instance
 * cached here.
 */
package com.belritra.enterprisebrowser.di;

import com.belritra.enterprisebrowser.data.ClientCertificateHandler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideClientCertificateHandlerFactory implements Factory<ClientCertificateHandler> {
  private final AppModule module;

  public AppModule_ProvideClientCertificateHandlerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public ClientCertificateHandler get() {
    return provideClientCertificateHandler(module);
  }

  public static AppModule_ProvideClientCertificateHandlerFactory create(AppModule module) {
    return new AppModule_ProvideClientCertificateHandlerFactory(module);
  }

  /**
   * Throws through checkNotNullFromProvides when the module returns null, so callers never receive
   * null.
   */
  public static ClientCertificateHandler provideClientCertificateHandler(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideClientCertificateHandler());
  }
}
