/*
 * Sets a ReferenceFavoritesFragment's referenceDataController field from a Provider once the
 * fragment instance already exists.
 */
package com.quadelor.main.reference;

import com.quadelor.main.repository.databases.dao.ReferenceDataController;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ReferenceFavoritesFragment_MembersInjector implements MembersInjector<ReferenceFavoritesFragment> {
  /**
   * Queried on each injectMembers call, so a scoped binding returns the same controller each time
   * while an unscoped one may create a new one per fragment.
   */
  private final Provider<ReferenceDataController> referenceDataControllerProvider;

  public ReferenceFavoritesFragment_MembersInjector(
      Provider<ReferenceDataController> referenceDataControllerProvider) {
    this.referenceDataControllerProvider = referenceDataControllerProvider;
  }

  public static MembersInjector<ReferenceFavoritesFragment> create(
      Provider<ReferenceDataController> referenceDataControllerProvider) {
    return new ReferenceFavoritesFragment_MembersInjector(referenceDataControllerProvider);
  }

  @Override
  public void injectMembers(ReferenceFavoritesFragment instance) {
    injectReferenceDataController(instance, referenceDataControllerProvider.get());
  }

  /**
   * Static, so the field can be written with a controller obtained elsewhere without building an
   * injector; the field must be accessible from this package.
   */
  public static void injectReferenceDataController(ReferenceFavoritesFragment instance,
      ReferenceDataController referenceDataController) {
    instance.referenceDataController = referenceDataController;
  }
}
