/*
 * Supplies FAManager as one shared instance built from the application Context. SettingsProvider
 * injects it into AuthManager.
 */
package com.quadelor.main.common.dependencyinjection

import android.content.Context

import com.quadelor.main.common.utils.FAManager

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

/**
 * Прорайдеры, не подходящие под другие категории
 */
@Module
class OtherProvider {

    /**
     * Менеджер аналитики
     */
    @Provides
    @Singleton
    fun provideFAManager(context: Context): FAManager {
        return FAManager(context)
    }
}
