/*
 * Fills WebActivity's five dependency fields: Gson, authentication handler, client certificate
 * handler, file downloader and snackbar factory. An instance made with create keeps one provider
 * per field. In injectMembers it asks each provider for a value and hands it to the matching
 * static setter. The component skips the instance and calls those setters directly with its own
 * shared objects.
 */
package com.belritra.enterprisebrowser.view;

import com.google.gson.Gson;
import com.belritra.enterprisebrowser.data.AuthenticationHandler;
import com.belritra.enterprisebrowser.data.ClientCertificateHandler;
import com.belritra.enterprisebrowser.data.FileDownloader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WebActivity_MembersInjector implements MembersInjector<WebActivity> {
  private final Provider<Gson> gsonProvider;

  private final Provider<AuthenticationHandler> authHandlerProvider;

  private final Provider<ClientCertificateHandler> clientCertificateHandlerProvider;

  private final Provider<FileDownloader> fileDownloaderProvider;

  private final Provider<SnackbarFactory> snackbarFactoryProvider;

  /**
   * Stores the providers without calling them; no value is fetched until injectMembers runs.
   */
  public WebActivity_MembersInjector(
      Provider<Gson> gsonProvider,
      Provider<AuthenticationHandler> authHandlerProvider,
      Provider<ClientCertificateHandler> clientCertificateHandlerProvider,
      Provider<FileDownloader> fileDownloaderProvider,
      Provider<SnackbarFactory> snackbarFactoryProvider) {
    this.gsonProvider = gsonProvider;
    this.authHandlerProvider = authHandlerProvider;
    this.clientCertificateHandlerProvider = clientCertificateHandlerProvider;
    this.fileDownloaderProvider = fileDownloaderProvider;
    this.snackbarFactoryProvider = snackbarFactoryProvider;
  }

  public static MembersInjector<WebActivity> create(
      Provider<Gson> gsonProvider,
      Provider<AuthenticationHandler> authHandlerProvider,
      Provider<ClientCertificateHandler> clientCertificateHandlerProvider,
      Provider<FileDownloader> fileDownloaderProvider,
      Provider<SnackbarFactory> snackbarFactoryProvider) {
    return new WebActivity_MembersInjector(
        gsonProvider,
        authHandlerProvider,
        clientCertificateHandlerProvider,
        fileDownloaderProvider,
        snackbarFactoryProvider);
  }

  /**
   * Calls each provider once per injection, so unscoped providers yield a fresh object for every
   * activity while cached ones yield the same object. Fields are set in the order listed, and an
   * exception from one provider leaves the later fields unset.
   */
  @Override
  public void injectMembers(WebActivity instance) {
    injectGson(instance, gsonProvider.get());
    injectAuthHandler(instance, authHandlerProvider.get());
    injectClientCertificateHandler(instance, clientCertificateHandlerProvider.get());
    injectFileDownloader(instance, fileDownloaderProvider.get());
    injectSnackbarFactory(instance, snackbarFactoryProvider.get());
  }

  /**
   * Each setter assigns the value as given, null included, and overwrites any earlier one.
   */
  public static void injectGson(WebActivity instance, Gson gson) {
    instance.gson = gson;
  }

  public static void injectAuthHandler(WebActivity instance, AuthenticationHandler authHandler) {
    instance.authHandler = authHandler;
  }

  public static void injectClientCertificateHandler(
      WebActivity instance, ClientCertificateHandler clientCertificateHandler) {
    instance.clientCertificateHandler = clientCertificateHandler;
  }

  public static void injectFileDownloader(
      WebActivity instance, FileDownloader fileDownloader) {
    instance.fileDownloader =
        fileDownloader;
  }

  public static void injectSnackbarFactory(
      WebActivity instance, SnackbarFactory snackbarFactory) {
    instance.snackbarFactory =
        snackbarFactory;
  }
}
