/*
 * Dagger member injector for CatalogFavoritesController. It holds a CatalogDataController
 * provider, and injectMembers takes a value from it and writes that value into an existing
 * instance's catalogDataController field. The static create and injectCatalogDataController
 * methods let callers build the injector or set the field directly.
 */
package com.quadelor.main.catalog.utils;

import com.quadelor.main.repository.databases.dao.CatalogDataController;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CatalogFavoritesController_MembersInjector implements MembersInjector<CatalogFavoritesController> {
    private final Provider<CatalogDataController> catalogDataControllerProvider;

    public CatalogFavoritesController_MembersInjector(Provider<CatalogDataController> catalogDataControllerProvider) {
        this.catalogDataControllerProvider = catalogDataControllerProvider;
    }

    public static MembersInjector<CatalogFavoritesController> create(Provider<CatalogDataController> catalogDataControllerProvider) {
        return new CatalogFavoritesController_MembersInjector(catalogDataControllerProvider);
    }

    @Override
    public void injectMembers(CatalogFavoritesController instance) {
        // The provider is queried on every call, so whether instances share one controller depends
        // on how that provider is bound.
        injectCatalogDataController(instance, catalogDataControllerProvider.get());
    }

    public static void injectCatalogDataController(CatalogFavoritesController instance, CatalogDataController catalogDataController) {
        instance.catalogDataController = catalogDataController;
    }
}
