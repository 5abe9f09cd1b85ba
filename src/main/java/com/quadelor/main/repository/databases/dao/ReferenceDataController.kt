package com.quadelor.main.repository.databases.dao

import com.quadelor.main.reference.model.ReferenceModel
import com.quadelor.main.repository.databases.entities.ReferenceModelEntity
import java.util.Locale

abstract class ReferenceDataController : BaseDataController() {

    fun isReferenceFavorite(model: ReferenceModel): Boolean {
        // The table is named after the entity class, in lower case
        val tableName = ReferenceModelEntity::class.simpleName!!.toLowerCase(Locale.getDefault())
        // The name is bound as a LIKE pattern, so a % or _ in it also matches other names; only a
        // matching row with the model's id means favorite.
        val query = "SELECT * FROM $tableName WHERE name LIKE ?"
        // use closes the cursor even if reading a row throws.
        return execQuery(query, model.name).use { cursor ->
            generateSequence { if (cursor.moveToNext()) cursor.getInt(cursor.getColumnIndexOrThrow("id")) else null }.any { it == model.id }
        }
    }

    fun findFavoriteReferences(): List<ReferenceModel> =
        getFavoritesReference().map { it.toModel() }

    fun saveReferenceToFavorites(model: ReferenceModel) {
        saveReferenceToFavorites(ReferenceModelEntity(model))
    }

    fun deleteReferenceFromFavorites(model: ReferenceModel) {
        getFavoritesReference().filter { it.id == model.id }.forEach { deleteReferenceFromFavorites(it) }
    }

    fun isReferenceTableEmpty(): Boolean {
        // The name must be derived as in isReferenceFavorite, or the two checks would look at
        // different tables.
        val tableName = ReferenceModelEntity::class.simpleName!!.toLowerCase(Locale.getDefault())
        return isEmpty(tableName)
    }

    protected abstract fun getFavoritesReference(): List<ReferenceModelEntity>

    protected abstract fun saveReferenceToFavorites(model: ReferenceModelEntity)

    protected abstract fun deleteReferenceFromFavorites(model: ReferenceModelEntity)
}
