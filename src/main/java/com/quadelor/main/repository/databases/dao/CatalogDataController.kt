/*
 * Maps favorite catalog models to and from their Room entities, while subclasses supply the
 * queries. Public methods take a CatalogModel, convert it with the CatalogModelEntity constructor
 * or toModel, and call the protected overload of the same role. Before an update, each model's
 * stored primaryId is looked up so that the entity targets the existing row.
 */
package com.quadelor.main.repository.databases.dao

import com.quadelor.main.catalog.model.CatalogModel
import com.quadelor.main.repository.databases.entities.CatalogModelEntity
import kotlin.io.use

abstract class CatalogDataController : BaseDataController() {

    fun isCatalogModelFavorite(model: CatalogModel): Boolean = execQuery(
        "SELECT * FROM ${table<CatalogModelEntity>()} WHERE id =? LIMIT 1", model.id
    ).use { cursor -> return@use cursor.count > 0 }


    protected abstract fun deleteCatalogModelFromFavorites(id: String)

    fun deleteCatalogModelFromFavorites(model: CatalogModel) = deleteCatalogModelFromFavorites(model.id)

    protected abstract fun findFavoritesCatalogModels(): List<CatalogModelEntity>

    fun getFavoritesCatalogModels(): List<CatalogModel> = findFavoritesCatalogModels()
        .map { catalogModelEntity -> catalogModelEntity.toModel() }


    protected abstract fun saveCatalogModelToFavorites(model: CatalogModelEntity)

    fun saveCatalogModelToFavorites(model: CatalogModel) = saveCatalogModelToFavorites(CatalogModelEntity(model))


    protected abstract fun updateFavorites(data: List<CatalogModelEntity>)

    fun updateFavoritesCatalogModels(data: List<CatalogModel>) = updateFavorites(
        data.map { stored(it) }
    )


    protected abstract fun updateFavorites(model: CatalogModelEntity)

    fun updateFavoritesCatalogModel(model: CatalogModel) = updateFavorites(stored(model))

    /** The entity of a model with the key of its stored row, which updates look rows up by. */
    private fun stored(model: CatalogModel) = CatalogModelEntity(model).apply {
        // Rows are matched by model id. A model that was never saved gets primaryId 0.
        primaryId = findFavoritesCatalogModels().firstOrNull { it.id == model.id }?.primaryId ?: 0
    }

    fun isCatalogTableEmpty(): Boolean = isEmpty<CatalogModelEntity>()
}
