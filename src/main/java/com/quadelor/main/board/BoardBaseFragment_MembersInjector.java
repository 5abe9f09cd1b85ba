/*
 * Gives a BoardBaseFragment its CategoryDataController by writing the fragment's field directly. A
 * provider is held from construction, and each injectMembers call asks it for an instance, then
 * hands that instance to the static setter.
 */
package com.quadelor.main.board;

import com.quadelor.main.repository.databases.dao.CategoryDataController;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BoardBaseFragment_MembersInjector implements MembersInjector<BoardBaseFragment> {
  private final Provider<CategoryDataController> categoryDataControllerProvider;

  public BoardBaseFragment_MembersInjector(
      Provider<CategoryDataController> categoryDataControllerProvider) {
    this.categoryDataControllerProvider = categoryDataControllerProvider;
  }

  public static MembersInjector<BoardBaseFragment> create(
      Provider<CategoryDataController> categoryDataControllerProvider) {
    return new BoardBaseFragment_MembersInjector(categoryDataControllerProvider);
  }

  @Override
  public void injectMembers(BoardBaseFragment instance) {
    injectCategoryDataController(instance, categoryDataControllerProvider.get());
  }

  /**
   * Static so a caller that already holds a controller can set it without a provider. No null
   * check is made, so whatever is passed in is stored.
   */
  public static void injectCategoryDataController(BoardBaseFragment instance,
      CategoryDataController categoryDataController) {
    instance.categoryDataController = categoryDataController;
  }
}
