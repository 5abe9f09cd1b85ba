/*
 * Sets two data controllers on the city selection activity, each taken from its own Provider when
 * injection runs. The static inject methods do the field writes. injectMembers only feeds them
 * fresh provider values, so code that already holds the controllers can call the static methods
 * directly.
 */
package com.quadelor.main.splash;

import com.quadelor.main.repository.databases.dao.CategoryDataController;
import com.quadelor.main.repository.databases.dao.CommonNewsDataController;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CitySelectionActivity_MembersInjector
    implements MembersInjector<CitySelectionActivity> {
  /**
   * Supplies a CategoryDataController, although the activity field it fills is named
   * updatesDataController.
   */
  private final Provider<CategoryDataController> updatesDataControllerProvider;

  private final Provider<CommonNewsDataController> commonNewsDataControllerProvider;

  public CitySelectionActivity_MembersInjector(
      Provider<CategoryDataController> updatesDataControllerProvider,
      Provider<CommonNewsDataController> commonNewsDataControllerProvider) {
    this.updatesDataControllerProvider = updatesDataControllerProvider;
    this.commonNewsDataControllerProvider = commonNewsDataControllerProvider;
  }

  /**
   * Static factory that mirrors the constructor. It caches nothing, so each call builds a new
   * injector.
   */
  public static MembersInjector<CitySelectionActivity> create(
      Provider<CategoryDataController> updatesDataControllerProvider,
      Provider<CommonNewsDataController> commonNewsDataControllerProvider) {
    return new CitySelectionActivity_MembersInjector(updatesDataControllerProvider, commonNewsDataControllerProvider);
  }

  @Override
  public void injectMembers(CitySelectionActivity instance) {
    // get() is called once per injection, so whether activities share an instance depends on the
    // provider's scope.
    injectUpdatesDataController(instance, updatesDataControllerProvider.get());
    injectCommonNewsDataController(instance, commonNewsDataControllerProvider.get());
  }

  public static void injectUpdatesDataController(CitySelectionActivity instance,
      CategoryDataController updatesDataController) {
    instance.updatesDataController = updatesDataController;
  }

  public static void injectCommonNewsDataController(CitySelectionActivity instance,
      CommonNewsDataController commonNewsDataController) {
    instance.commonNewsDataController = commonNewsDataController;
  }
}
