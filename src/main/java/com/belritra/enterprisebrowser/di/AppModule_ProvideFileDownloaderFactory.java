/*
 * Supplies a FileDownloader by calling the held AppModule on each get; the factory keeps no
 * instance of its own.
 */
package com.belritra.enterprisebrowser.di;

import com.belritra.enterprisebrowser.data.FileDownloader;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideFileDownloaderFactory implements Factory<FileDownloader> {
  private final AppModule module;

  public AppModule_ProvideFileDownloaderFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public FileDownloader get() {
    return provideFileDownloader(module);
  }

  public static AppModule_ProvideFileDownloaderFactory create(AppModule module) {
    return new AppModule_ProvideFileDownloaderFactory(module);
  }

  /**
   * checkNotNullFromProvides throws if the module method returns null.
   */
  public static FileDownloader provideFileDownloader(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideFileDownloader());
  }
}
