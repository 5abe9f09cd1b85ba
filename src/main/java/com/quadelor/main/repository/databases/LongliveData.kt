/*
 * Defines the Room database for catalog entries, favorite news and reference models, and exposes
 * one DAO accessor for each of these areas; create opens it from the file named LongliveData.
 */
package com.quadelor.main.repository.databases

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.quadelor.main.repository.databases.entities.*
import com.quadelor.main.repository.databases.dao.CatalogDataController
import com.quadelor.main.repository.databases.dao.FavoriteNewsDataController
import com.quadelor.main.repository.databases.dao.ReferenceDataController

/**
 * A version 1 database is recreated empty; from any other version, raising this version without a
 * matching migration makes Room fail when the database opens.
 */
@Database(
    entities = [
        CatalogModelEntity::class,
        FavoriteNewsEntity::class,
        ReferenceModelEntity::class,
    ],
    version = 2
)
/**
 * UniversalConverter supplies Room's type conversions for columns whose types Room cannot store
 * directly.
 */
@TypeConverters(
    value = [
        UniversalConverter::class,
    ]
)
abstract class LongliveData : RoomDatabase() {

    abstract fun catalogDataController(): CatalogDataController

    abstract fun favoriteNewsDataController(): FavoriteNewsDataController

    abstract fun referenceDataController(): ReferenceDataController

    companion object {
        /**
         * Each call builds a new database object. allowMainThreadQueries lets DAO calls run on the
         * UI thread instead of making Room throw.
         */
        fun create(context: Context): LongliveData {
            return Room.databaseBuilder(
                context, LongliveData::class.java, "LongliveData"
            ).allowMainThreadQueries().fallbackToDestructiveMigrationFrom(1).build()
        }
    }
}
