/*
 * Gives a FullBoardBaseFragment its CategoryDataController. The provider held since construction
 * is queried on every injectMembers call, and the result is assigned straight to the fragment's
 * field.
 */
package com.quadelor.main.board;

import com.quadelor.main.repository.databases.dao.CategoryDataController;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FullBoardBaseFragment_MembersInjector implements MembersInjector<FullBoardBaseFragment> {
  private final Provider<CategoryDataController> categoryDataControllerProvider;

  public FullBoardBaseFragment_MembersInjector(
      Provider<CategoryDataController> categoryDataControllerProvider) {
    this.categoryDataControllerProvider = categoryDataControllerProvider;
  }

  public static MembersInjector<FullBoardBaseFragment> create(
      Provider<CategoryDataController> categoryDataControllerProvider) {
    return new FullBoardBaseFragment_MembersInjector(categoryDataControllerProvider);
  }

  @Override
  public void injectMembers(FullBoardBaseFragment instance) {
    // Each call fetches a value from the provider, so whether repeated injection reuses one
    // controller depends on how that provider is scoped.
    injectCategoryDataController(instance, categoryDataControllerProvider.get());
  }

  /**
   * Static so a controller obtained elsewhere can be set without a provider. No null check is
   * made.
   */
  public static void injectCategoryDataController(FullBoardBaseFragment instance,
      CategoryDataController categoryDataController) {
    instance.categoryDataController = categoryDataController;
  }
}
