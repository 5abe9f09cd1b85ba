/*
 * Defines the Room database for section categories, received top news, cached responses, common
 * news and encrypted entries, and exposes five DAO accessors. create opens it from the file named
 * ShortliveData.
 */
package com.quadelor.main.repository.databases

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.quadelor.main.repository.databases.dao.CacheDataController
import com.quadelor.main.repository.databases.dao.CategoryDataController
import com.quadelor.main.repository.databases.dao.CloudMessageDataController
import com.quadelor.main.repository.databases.dao.CommonNewsDataController
import com.quadelor.main.repository.databases.dao.EncryptedDataController
import com.quadelor.main.repository.databases.entities.*
import com.quadelor.main.common.cache.CacheDataWrapper

/**
 * A bump of this version wipes every table, including EncryptedEntity, because the builder falls
 * back to a destructive migration.
 */
@Database(
    entities = [
        NewsCategoryEntity::class, EventsCategoryEntity::class, CatalogCategoryEntity::class,
        CatalogSubCategoryEntity::class, LeisureCategoryEntity::class, LeisureSubCategoryEntity::class,
        ReferenceCategoryEntity::class, ReferenceAreaEntity::class, BoardCategoryEntity::class,
        JobCategoryEntity::class, FaqCategoryEntity::class, ReceivedTopNews::class,
        CacheDataWrapper::class, CommonNewsEntity::class, EncryptedEntity::class
    ],
    version = 2
)
/**
 * Uses the same UniversalConverter as LongliveData for column types Room cannot store directly.
 */
@TypeConverters(
    value = [
        UniversalConverter::class,
    ]
)
abstract class ShortliveData : RoomDatabase() {

    abstract fun cacheDataController(): CacheDataController

    abstract fun commonNewsDataController(): CommonNewsDataController

    abstract fun categoryDataController(): CategoryDataController

    /**
     * Returns the DAO for EncryptedEntity rows, typed as EncryptedDataController.
     */
    abstract fun getEncryptedStorage(): EncryptedDataController

    abstract fun cloudMessageDataController(): CloudMessageDataController


    companion object {
        /**
         * Unlike in LongliveData, the destructive fallback here is not limited to one starting
         * version, and main-thread queries are allowed in both; each call builds a new database
         * object.
         */
        fun create(context: Context): ShortliveData {
            return Room.databaseBuilder(
                context, ShortliveData::class.java, "ShortliveData"
            ).allowMainThreadQueries()
                .fallbackToDestructiveMigration()
                .build()
        }
    }
}
