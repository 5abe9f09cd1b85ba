/*
 * Injects the category and catalog data controllers into the categories list fragment.
 * injectMembers sets the category controller and then the catalog controller.
 */
package com.quadelor.main.catalog.categories;

import com.quadelor.main.repository.databases.dao.CatalogDataController;
import com.quadelor.main.repository.databases.dao.CategoryDataController;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CategoriesListFragment_MembersInjector implements MembersInjector<CategoriesListFragment> {
  /**
   * Each provider is asked for a value once per injectMembers call.
   */
  private final Provider<CategoryDataController> categoryDataControllerProvider;

  private final Provider<CatalogDataController> catalogDataControllerProvider;

  /**
   * Constructor arguments are category first, then catalog. The sub-categories injector takes the
   * same two types in the opposite order, so keep the order straight when wiring.
   */
  public CategoriesListFragment_MembersInjector(
      Provider<CategoryDataController> categoryDataControllerProvider,
      Provider<CatalogDataController> catalogDataControllerProvider) {
    this.categoryDataControllerProvider = categoryDataControllerProvider;
    this.catalogDataControllerProvider = catalogDataControllerProvider;
  }

  public static MembersInjector<CategoriesListFragment> create(
      Provider<CategoryDataController> categoryDataControllerProvider,
      Provider<CatalogDataController> catalogDataControllerProvider) {
    return new CategoriesListFragment_MembersInjector(categoryDataControllerProvider, catalogDataControllerProvider);
  }

  @Override
  public void injectMembers(CategoriesListFragment instance) {
    // If this provider throws, the catalog controller is never set.
    injectCategoryDataController(instance, categoryDataControllerProvider.get());
    injectCatalogDataController(instance, catalogDataControllerProvider.get());
  }

  /**
   * The two static setters can be called on their own to set each field separately.
   */
  public static void injectCategoryDataController(CategoriesListFragment instance,
      CategoryDataController categoryDataController) {
    instance.categoryDataController = categoryDataController;
  }

  public static void injectCatalogDataController(CategoriesListFragment instance,
      CatalogDataController catalogDataController) {
    instance.catalogDataController = catalogDataController;
  }
}
