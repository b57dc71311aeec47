/*
 * Sets MainActivity's snackbarFactory field in one of two ways: from a stored provider through
 * injectMembers, or directly through the static setter that the component calls.
 */
package com.belritra.enterprisebrowser.view;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<SnackbarFactory> snackbarFactoryProvider;

  public MainActivity_MembersInjector(Provider<SnackbarFactory> snackbarFactoryProvider) {
    this.snackbarFactoryProvider = snackbarFactoryProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<SnackbarFactory> snackbarFactoryProvider) {
    return new MainActivity_MembersInjector(snackbarFactoryProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    injectSnackbarFactory(instance, snackbarFactoryProvider.get());
  }

  /**
   * Writes straight to the field, so the field must be visible to this package; a second call
   * replaces the earlier value.
   */
  public static void injectSnackbarFactory(MainActivity instance, SnackbarFactory snackbarFactory) {
    instance.snackbarFactory = snackbarFactory;
  }
}
