/*
 * Injects the catalog and category data controllers into the sub-categories list fragment.
 * injectMembers sets the catalog controller and then the category controller.
 */
package com.quadelor.main.catalog.categories;

import com.quadelor.main.repository.databases.dao.CatalogDataController;
import com.quadelor.main.repository.databases.dao.CategoryDataController;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SubCategoriesListFragment_MembersInjector implements MembersInjector<SubCategoriesListFragment> {
  /**
   * Each provider is asked for a value once per injectMembers call.
   */
  private final Provider<CatalogDataController> catalogDataControllerProvider;

  private final Provider<CategoryDataController> categoryDataControllerProvider;

  /**
   * Constructor arguments are catalog first, then category. The categories list injector uses the
   * reverse order, and positional mix-ups would not compile only because the two types differ.
   */
  public SubCategoriesListFragment_MembersInjector(
      Provider<CatalogDataController> catalogDataControllerProvider,
      Provider<CategoryDataController> categoryDataControllerProvider) {
    this.catalogDataControllerProvider = catalogDataControllerProvider;
    this.categoryDataControllerProvider = categoryDataControllerProvider;
  }

  public static MembersInjector<SubCategoriesListFragment> create(
      Provider<CatalogDataController> catalogDataControllerProvider,
      Provider<CategoryDataController> categoryDataControllerProvider) {
    return new SubCategoriesListFragment_MembersInjector(catalogDataControllerProvider, categoryDataControllerProvider);
  }

  @Override
  public void injectMembers(SubCategoriesListFragment instance) {
    // If this provider throws, the category controller is left unset.
    injectCatalogDataController(instance, catalogDataControllerProvider.get());
    injectCategoryDataController(instance, categoryDataControllerProvider.get());
  }

  /**
   * The two static setters can be called on their own, for example to set substitutes in tests.
   */
  public static void injectCatalogDataController(SubCategoriesListFragment instance,
      CatalogDataController catalogDataController) {
    instance.catalogDataController = catalogDataController;
  }

  public static void injectCategoryDataController(SubCategoriesListFragment instance,
      CategoryDataController categoryDataController) {
    instance.categoryDataController = categoryDataController;
  }
}
