/*
 * Fills the application's injected fields from four providers. The constructor, or create, stores
 * one Provider per field. injectMembers calls get on each provider once, in a fixed order, and
 * passes each result to the matching static inject method, which assigns the field. Those static
 * methods can also be called on their own to set a single field.
 */
package com.belritra.enterprisebrowser;

import com.belritra.enterprisebrowser.data.ConfigurationPersistence;
import com.belritra.enterprisebrowser.redux.ConfigMiddleware;
import com.belritra.enterprisebrowser.redux.ManagedConfigurationMiddleware;
import com.belritra.enterprisebrowser.redux.OfflineConfigurationMiddleware;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Assigns the application's four fields directly, so they must stay visible within this package.
 */
public final class EnterpriseBrowserApplication_MembersInjector
    implements MembersInjector<EnterpriseBrowserApplication> {
  /**
   * Providers are stored rather than values, so each injectMembers call asks them again. Whether
   * get hands back a new object depends on the provider.
   */
  private final Provider<ConfigurationPersistence> configDataSourceProvider;

  private final Provider<ConfigMiddleware> configMiddlewareProvider;

  private final Provider<ManagedConfigurationMiddleware> mdmMiddlewareProvider;

  private final Provider<OfflineConfigurationMiddleware> offlineMiddlewareProvider;

  public EnterpriseBrowserApplication_MembersInjector(
      Provider<ConfigurationPersistence> configDataSourceProvider,
      Provider<ConfigMiddleware> configMiddlewareProvider,
      Provider<ManagedConfigurationMiddleware> mdmMiddlewareProvider,
      Provider<OfflineConfigurationMiddleware> offlineMiddlewareProvider) {
    this.configDataSourceProvider = configDataSourceProvider;
    this.configMiddlewareProvider = configMiddlewareProvider;
    this.mdmMiddlewareProvider = mdmMiddlewareProvider;
    this.offlineMiddlewareProvider = offlineMiddlewareProvider;
  }

  /**
   * Does the same as the constructor, but returns the object typed as the MembersInjector
   * interface.
   */
  public static MembersInjector<EnterpriseBrowserApplication> create(
      Provider<ConfigurationPersistence> configDataSourceProvider,
      Provider<ConfigMiddleware> configMiddlewareProvider,
      Provider<ManagedConfigurationMiddleware> mdmMiddlewareProvider,
      Provider<OfflineConfigurationMiddleware> offlineMiddlewareProvider) {
    return new EnterpriseBrowserApplication_MembersInjector(
        configDataSourceProvider, configMiddlewareProvider, mdmMiddlewareProvider,
        offlineMiddlewareProvider);
  }

  /**
   * The fields are set in declaration order. If one provider's get throws, the fields after it are
   * left unassigned.
   */
  @Override
  public void injectMembers(EnterpriseBrowserApplication instance) {
    injectConfigDataSource(instance, configDataSourceProvider.get());
    injectConfigMiddleware(instance, configMiddlewareProvider.get());
    injectMdmMiddleware(instance, mdmMiddlewareProvider.get());
    injectOfflineMiddleware(instance, offlineMiddlewareProvider.get());
  }

  /**
   * There is no null check here. A null passed in leaves the Kotlin lateinit property reading as
   * uninitialized.
   */
  public static void injectConfigDataSource(EnterpriseBrowserApplication instance,
      ConfigurationPersistence configDataSource) {
    instance.configDataSource = configDataSource;
  }

  public static void injectConfigMiddleware(EnterpriseBrowserApplication instance,
      ConfigMiddleware configMiddleware) {
    instance.configMiddleware = configMiddleware;
  }

  public static void injectMdmMiddleware(EnterpriseBrowserApplication instance,
      ManagedConfigurationMiddleware mdmMiddleware) {
    instance.mdmMiddleware = mdmMiddleware;
  }

  /**
   * The application passes this field's middleware as the third and last entry of the store's
   * middleware list.
   */
  public static void injectOfflineMiddleware(EnterpriseBrowserApplication instance,
      OfflineConfigurationMiddleware offlineMiddleware) {
    instance.offlineMiddleware = offlineMiddleware;
  }
}
