/*
 * Wraps the catalog data controller so that catalog models can be added to favorites, removed from
 * them and checked, behind the shared favorites controller contract. The data controller is
 * injected in init, so it is ready before any method runs. Add and remove first ask isFavorite, so
 * they write to storage only when the state really changes, and they report the outcome as a
 * Boolean instead of throwing.
 */
package com.quadelor.main.catalog.utils

import com.quadelor.main.App
import com.quadelor.main.catalog.model.CatalogModel
import com.quadelor.main.common.controllers.AbstractFavoritesController
import com.quadelor.main.common.log.log
import com.quadelor.main.common.view.base.BaseActivity
import com.quadelor.main.repository.databases.dao.CatalogDataController
import javax.inject.Inject

class CatalogFavoritesController(mActivity: BaseActivity) : AbstractFavoritesController<CatalogModel>(mActivity) {

    @Inject
    lateinit var catalogDataController: CatalogDataController

    init {
        App.injector.inject(this)
    }

    /**
     * Returns true only when the model was not yet a favorite and the save succeeded; a model that
     * is already a favorite, or any error thrown, gives false.
     */
    override fun add(model: CatalogModel): Boolean {
        if (!isFavorite(model)) {
            try {
                catalogDataController.saveCatalogModelToFavorites(model)
                return true
            } catch (e: Throwable) {
                log("Error adding reference to favorites $e")
                return false
            }
        } else
            return false
    }

    override fun remove(model: CatalogModel): Boolean {
        if (isFavorite(model)) {
            try {
                catalogDataController.deleteCatalogModelFromFavorites(model)
                return true
            } catch (e: Throwable) {
                log("Error removing reference from favorites $e")
                return false
            }
        } else
            return false
    }

    override fun isFavorite(model: CatalogModel): Boolean = catalogDataController.isCatalogModelFavorite(model)

    fun update(favorites : List<CatalogModel>) {
        catalogDataController.updateFavoritesCatalogModels(favorites)
    }

    fun update(model: CatalogModel) {
        catalogDataController.updateFavoritesCatalogModel(model)
    }


}
