/*
 * Injects one CategoryDataController into the splash activity, taking it from a Provider each time
 * injectMembers runs. The static setter does the actual field write and can also be called on its
 * own.
 */
package com.quadelor.main.splash;

import com.quadelor.main.repository.databases.dao.CategoryDataController;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SplashActivity_MembersInjector implements MembersInjector<SplashActivity> {
  private final Provider<CategoryDataController> mUpdatesDataControllerProvider;

  public SplashActivity_MembersInjector(
      Provider<CategoryDataController> mUpdatesDataControllerProvider) {
    this.mUpdatesDataControllerProvider = mUpdatesDataControllerProvider;
  }

  public static MembersInjector<SplashActivity> create(
      Provider<CategoryDataController> mUpdatesDataControllerProvider) {
    return new SplashActivity_MembersInjector(mUpdatesDataControllerProvider);
  }

  @Override
  public void injectMembers(SplashActivity instance) {
    // One get() per injection. The provider's scope decides whether activities share the instance.
    injectMUpdatesDataController(instance, mUpdatesDataControllerProvider.get());
  }

  public static void injectMUpdatesDataController(SplashActivity instance,
      CategoryDataController mUpdatesDataController) {
    instance.mUpdatesDataController = mUpdatesDataController;
  }
}
