/*
 * Fills the referenceDataController field of a ReferenceFavoritesController for Dagger.
 * injectMembers pulls a value from the held Provider and passes it to the static setter, which
 * writes the field directly, so the field must stay non-private.
 */
package com.quadelor.main.reference.utils;

import com.quadelor.main.repository.databases.dao.ReferenceDataController;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ReferenceFavoritesController_MembersInjector implements MembersInjector<ReferenceFavoritesController> {
  private final Provider<ReferenceDataController> referenceDataControllerProvider;

  public ReferenceFavoritesController_MembersInjector(
      Provider<ReferenceDataController> referenceDataControllerProvider) {
    this.referenceDataControllerProvider = referenceDataControllerProvider;
  }

  public static MembersInjector<ReferenceFavoritesController> create(
      Provider<ReferenceDataController> referenceDataControllerProvider) {
    return new ReferenceFavoritesController_MembersInjector(referenceDataControllerProvider);
  }

  @Override
  public void injectMembers(ReferenceFavoritesController instance) {
    // Each call asks the provider again, so whether injected instances share one controller
    // depends on how that provider is scoped.
    injectReferenceDataController(instance, referenceDataControllerProvider.get());
  }

  /**
   * Static so other injection code can set the field without building an injector instance.
   */
  public static void injectReferenceDataController(
      ReferenceFavoritesController instance, ReferenceDataController referenceDataController) {
    instance.referenceDataController = referenceDataController;
  }
}
