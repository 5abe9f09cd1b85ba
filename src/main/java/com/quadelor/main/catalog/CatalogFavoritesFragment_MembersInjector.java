/*
 * Injects the catalog data controller into the favorites fragment's field. The fragment must call
 * injectMembers before it reads that field.
 */
package com.quadelor.main.catalog;

import com.quadelor.main.repository.databases.dao.CatalogDataController;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CatalogFavoritesFragment_MembersInjector implements MembersInjector<CatalogFavoritesFragment> {
  /**
   * Asked for a value on every injectMembers call. Whether that is a fresh or shared instance
   * depends on the provider's binding.
   */
  private final Provider<CatalogDataController> catalogDataControllerProvider;

  public CatalogFavoritesFragment_MembersInjector(
      Provider<CatalogDataController> catalogDataControllerProvider) {
    this.catalogDataControllerProvider = catalogDataControllerProvider;
  }

  public static MembersInjector<CatalogFavoritesFragment> create(
      Provider<CatalogDataController> catalogDataControllerProvider) {
    return new CatalogFavoritesFragment_MembersInjector(catalogDataControllerProvider);
  }

  @Override
  public void injectMembers(CatalogFavoritesFragment instance) {
    injectCatalogDataController(instance, catalogDataControllerProvider.get());
  }

  /**
   * Also usable directly, for example to set a substitute controller in a test.
   */
  public static void injectCatalogDataController(CatalogFavoritesFragment instance,
      CatalogDataController catalogDataController) {
    instance.catalogDataController = catalogDataController;
  }
}
