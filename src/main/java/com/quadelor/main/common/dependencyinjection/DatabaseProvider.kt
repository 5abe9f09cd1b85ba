/*
 * Opens the ShortliveData and LongliveData databases once each and hands out their data
 * controllers. Every controller from one database shares that database's single instance. The
 * encrypted storage also comes from ShortliveData, and its mainkey is set from the device's
 * ANDROID_ID before any consumer receives it, for example AuthManager in SettingsProvider.
 */
package com.quadelor.main.common.dependencyinjection

import android.content.Context
import android.provider.Settings

import com.quadelor.main.repository.EncryptedStorage
import com.quadelor.main.repository.databases.LongliveData
import com.quadelor.main.repository.databases.ShortliveData
import com.quadelor.main.repository.databases.dao.CacheDataController
import com.quadelor.main.repository.databases.dao.CatalogDataController
import com.quadelor.main.repository.databases.dao.CategoryDataController
import com.quadelor.main.repository.databases.dao.CloudMessageDataController
import com.quadelor.main.repository.databases.dao.CommonNewsDataController
import com.quadelor.main.repository.databases.dao.FavoriteNewsDataController
import com.quadelor.main.repository.databases.dao.ReferenceDataController

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

/**
 * Прорайдер для работы с dao
 */
@Module
class DatabaseProvider {

    /**
     * Singleton scope means create(context) runs at most once per component. The Context here is
     * the Application from ContextProvider.
     */
    @Provides
    @Singleton
    fun provideShortliveData(context: Context): ShortliveData {
        return ShortliveData.create(context)
    }

    @Provides
    @Singleton
    fun provideLongliveData(context: Context): LongliveData {
        return LongliveData.create(context)
    }

    /** shortlive */

    @Provides
    @Singleton
    fun provideUpdatesDataController(db: ShortliveData): CategoryDataController {
        return db.categoryDataController()
    }

    @Provides
    @Singleton
    fun provideCloudMessagesDataController(db: ShortliveData): CloudMessageDataController {
        return db.cloudMessageDataController()
    }

    @Provides
    @Singleton
    fun provideCacheDataController(db: ShortliveData): CacheDataController {
        return db.cacheDataController()
    }

    @Provides
    @Singleton
    fun provideCommonNewsDataController(db: ShortliveData): CommonNewsDataController {
        return db.commonNewsDataController()
    }

    /**
     * The consumers of this storage, such as AuthManager, get it only after the key has been
     * assigned.
     */
    @Provides
    @Singleton
    fun provideEncryptedStorage(db: ShortliveData, context: Context): EncryptedStorage {
        // The key is assigned inside also, so the returned value is the same storage object with
        // mainkey already set. Because this is a singleton, it runs once, and the key keeps the
        // value read at that first provision.
        return db.getEncryptedStorage().also { storage ->
            storage.mainkey = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        }
    }


    /** longlive */

    @Provides
    @Singleton
    fun provideCatalogDataController(db: LongliveData): CatalogDataController {
        // The catalog, reference and favorite-news controllers come from LongliveData, separate
        // from the ShortliveData controllers above.
        return db.catalogDataController()
    }

    @Provides
    @Singleton
    fun provideReferenceDataController(db: LongliveData): ReferenceDataController {
        return db.referenceDataController()
    }

    @Provides
    @Singleton
    fun provideFavoriteNewsDataController(db: LongliveData): FavoriteNewsDataController {
        return db.favoriteNewsDataController()
    }
}
