/*
 * Builds the preference-backed settings objects. One CISPrefs instance serves as both UserSettings
 * and AppSettings. AuthSettings is an AuthManager assembled from the Context, the FAManager from
 * OtherProvider and the EncryptedStorage from DatabaseProvider, whose mainkey is already set.
 */
package com.quadelor.main.common.dependencyinjection

import android.content.Context

import com.quadelor.main.common.utils.FAManager
import com.quadelor.main.repository.AppSettings
import com.quadelor.main.repository.AuthSettings
import com.quadelor.main.repository.EncryptedStorage
import com.quadelor.main.repository.UserSettings
import com.quadelor.main.repository.preferences.AuthManager
import com.quadelor.main.repository.preferences.CISPrefs

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

/**
 * Прорайдер для настроек
 */
@Module
class SettingsProvider {

    /**
     * Основной SharedPreferences приложения
     * Служит источником классов настроек:
     *      [UserSettings] - настройки пользователя
     *      [AppSettings] - настройки приложения
     */
    @Provides
    @Singleton
    fun getCISPrefs(context: Context): CISPrefs {
        return CISPrefs(context)
    }

    @Provides
    @Singleton
    fun provideUserSettings(prefs: CISPrefs): UserSettings {
        // Returns the shared CISPrefs itself, so UserSettings and AppSettings consumers operate on
        // one object.
        return prefs
    }

    @Provides
    @Singleton
    fun provideAppSettings(prefs: CISPrefs): AppSettings {
        return prefs
    }

    /**
     * Depends on bindings from two other modules, so Dagger builds FAManager and the keyed
     * EncryptedStorage before this runs.
     */
    @Provides
    @Singleton
    fun provideAuthSettings(context: Context, analyticsManager: FAManager, encryptedStorage: EncryptedStorage): AuthSettings {
        return AuthManager(context, analyticsManager, encryptedStorage)
    }
}
