/*
 * Dagger module that makes the Application bound in the component builder serve as the singleton
 * Context for every provider that asks for one.
 */
package com.quadelor.main.common.dependencyinjection

import android.app.Application
import android.content.Context

import dagger.Binds
import dagger.Module

import javax.inject.Singleton

/**
 * Прорайдер для контекста
 */
@Module
abstract class ContextProvider {
    @Binds
    @Singleton
    abstract fun context(application: Application): Context
}
