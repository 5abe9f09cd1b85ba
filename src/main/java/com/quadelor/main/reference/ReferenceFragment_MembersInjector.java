/*
 * Supplies an existing ReferenceFragment with its reference and category data controllers.
 * injectMembers takes one value from each Provider and writes it into the fragment's fields: the
 * reference controller first, then the category controller. The static inject methods do the field
 * writes, so they can also be called directly with ready-made controllers.
 */
package com.quadelor.main.reference;

import com.quadelor.main.repository.databases.dao.CategoryDataController;
import com.quadelor.main.repository.databases.dao.ReferenceDataController;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ReferenceFragment_MembersInjector implements MembersInjector<ReferenceFragment> {
  /**
   * Each provider is asked for a value on every injection, so two injected fragments share
   * controllers or get separate ones depending on the binding's scope.
   */
  private final Provider<ReferenceDataController> mReferenceDataControllerProvider;

  private final Provider<CategoryDataController> categoryDataControllerProvider;

  public ReferenceFragment_MembersInjector(
      Provider<ReferenceDataController> mReferenceDataControllerProvider,
      Provider<CategoryDataController> categoryDataControllerProvider) {
    this.mReferenceDataControllerProvider = mReferenceDataControllerProvider;
    this.categoryDataControllerProvider = categoryDataControllerProvider;
  }

  public static MembersInjector<ReferenceFragment> create(
      Provider<ReferenceDataController> mReferenceDataControllerProvider,
      Provider<CategoryDataController> categoryDataControllerProvider) {
    return new ReferenceFragment_MembersInjector(mReferenceDataControllerProvider, categoryDataControllerProvider);
  }

  @Override
  public void injectMembers(ReferenceFragment instance) {
    // If the first Provider.get throws, categoryDataController is never set. This order matters
    // only when such a failure occurs.
    injectMReferenceDataController(instance, mReferenceDataControllerProvider.get());
    injectCategoryDataController(instance, categoryDataControllerProvider.get());
  }

  public static void injectMReferenceDataController(ReferenceFragment instance,
      ReferenceDataController mReferenceDataController) {
    instance.mReferenceDataController = mReferenceDataController;
  }

  /**
   * A plain field write with no null check, so passing null leaves the fragment without a category
   * controller.
   */
  public static void injectCategoryDataController(ReferenceFragment instance,
      CategoryDataController categoryDataController) {
    instance.categoryDataController = categoryDataController;
  }
}
