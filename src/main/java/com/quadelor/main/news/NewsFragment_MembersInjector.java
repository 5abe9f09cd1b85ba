/*
 * Performs Dagger field injection for NewsFragment. The injector holds one Provider per data
 * controller, and injectMembers takes a value from each and assigns it to the matching fragment
 * field. The static inject methods each set one field and can be called on their own. create is a
 * factory that gives the same result as the constructor.
 */
package com.quadelor.main.news;

import com.quadelor.main.repository.databases.dao.CategoryDataController;
import com.quadelor.main.repository.databases.dao.CommonNewsDataController;
import com.quadelor.main.repository.databases.dao.FavoriteNewsDataController;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NewsFragment_MembersInjector implements MembersInjector<NewsFragment> {
  /**
   * Providers are asked again on each injectMembers call, so whether instances are shared depends
   * on how they are bound.
   */
  private final Provider<CommonNewsDataController> commonNewsDataControllerProvider;

  private final Provider<CategoryDataController> categoryDataControllerProvider;

  private final Provider<FavoriteNewsDataController> favoriteNewsDataControllerProvider;

  public NewsFragment_MembersInjector(
      Provider<CommonNewsDataController> commonNewsDataControllerProvider,
      Provider<CategoryDataController> categoryDataControllerProvider,
      Provider<FavoriteNewsDataController> favoriteNewsDataControllerProvider) {
    this.commonNewsDataControllerProvider = commonNewsDataControllerProvider;
    this.categoryDataControllerProvider = categoryDataControllerProvider;
    this.favoriteNewsDataControllerProvider = favoriteNewsDataControllerProvider;
  }

  public static MembersInjector<NewsFragment> create(
      Provider<CommonNewsDataController> commonNewsDataControllerProvider,
      Provider<CategoryDataController> categoryDataControllerProvider,
      Provider<FavoriteNewsDataController> favoriteNewsDataControllerProvider) {
    // Returns the injector typed as MembersInjector, with the providers in the constructor's
    // order.
    return new NewsFragment_MembersInjector(commonNewsDataControllerProvider,
        categoryDataControllerProvider, favoriteNewsDataControllerProvider);
  }

  @Override
  public void injectMembers(NewsFragment instance) {
    // The order is common news, category, then favorite. A Provider that throws leaves the later
    // fields unset.
    injectCommonNewsDataController(instance, commonNewsDataControllerProvider.get());
    injectCategoryDataController(instance, categoryDataControllerProvider.get());
    injectFavoriteNewsDataController(instance, favoriteNewsDataControllerProvider.get());
  }

  /**
   * Writes the field directly, so the field must be visible from this package.
   */
  public static void injectCommonNewsDataController(NewsFragment instance,
      CommonNewsDataController commonNewsDataController) {
    instance.commonNewsDataController = commonNewsDataController;
  }

  public static void injectCategoryDataController(NewsFragment instance,
      CategoryDataController categoryDataController) {
    instance.categoryDataController = categoryDataController;
  }

  public static void injectFavoriteNewsDataController(NewsFragment instance,
      FavoriteNewsDataController favoriteNewsDataController) {
    instance.favoriteNewsDataController = favoriteNewsDataController;
  }
}
