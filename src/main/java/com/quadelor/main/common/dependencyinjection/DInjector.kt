/*
 * Dagger component that builds the app's object graph from five modules. The Application passed to
 * the builder becomes the Context through ContextProvider, and the databases, preferences,
 * analytics and news views are built from it. Each @Singleton binding is created once per
 * component instance and shared by all injection targets. Code outside the graph can read shared
 * services through the exposed properties. Activities, fragments, views, adapters, services and
 * controllers get their @Inject fields filled by passing themselves to the matching inject method.
 * The builder's application call must come before build.
 */
package com.quadelor.main.common.dependencyinjection

import android.app.Application

import com.quadelor.main.MainActivity
import com.quadelor.main.about.AboutActivity
import com.quadelor.main.board.BoardAdditionFragment
import com.quadelor.main.board.BoardBaseFragment
import com.quadelor.main.board.FullBoardBaseFragment
import com.quadelor.main.catalog.CatalogFavoritesFragment
import com.quadelor.main.catalog.categories.CategoriesListFragment
import com.quadelor.main.catalog.categories.SubCategoriesListFragment
import com.quadelor.main.catalog.details.CatalogDetailsActivity
import com.quadelor.main.catalog.utils.CatalogFavoritesController
import com.quadelor.main.cloudmessages.CloudMessagesService
import com.quadelor.main.comments.CommentsListActivity
import com.quadelor.main.comments.CommentsSmallFragment
import com.quadelor.main.comments.CommentsSmallView
import com.quadelor.main.comments.adapters.CommentsAdapter
import com.quadelor.main.common.cache.CisCache
import com.quadelor.main.common.utils.CISNotificationManager
import com.quadelor.main.common.utils.FAManager
import com.quadelor.main.events.EventsBaseFragment
import com.quadelor.main.events.EventsFilterFragment
import com.quadelor.main.faq.FAQFragment
import com.quadelor.main.feedback.FeedbackSmallFragment
import com.quadelor.main.feedback.viewholders.CommentViewHolder
import com.quadelor.main.job.JobBaseFragment
import com.quadelor.main.main.MainFragment
import com.quadelor.main.news.NewsFragment
import com.quadelor.main.news.adapter.NewsDetailsAdapter
import com.quadelor.main.news.details.AbstractNewsDetailsFragment
import com.quadelor.main.news.utils.NewsFavoritesController
import com.quadelor.main.news.views.NewsDetailsPhoneView
import com.quadelor.main.news.views.TabletNewsDetailsView
import com.quadelor.main.reference.ReferenceFavoritesFragment
import com.quadelor.main.reference.ReferenceFragment
import com.quadelor.main.reference.utils.ReferenceFavoritesController
import com.quadelor.main.repository.AppSettings
import com.quadelor.main.repository.AuthSettings
import com.quadelor.main.repository.UserSettings
import com.quadelor.main.repository.databases.dao.ReferenceDataController
import com.quadelor.main.settings.SettingsActivity
import com.quadelor.main.splash.CitySelectionActivity
import com.quadelor.main.splash.SplashActivity

import dagger.BindsInstance
import dagger.Component

import javax.inject.Singleton

/**
 * Основной класс dependency injection'ов
 * Все процессы DI централизованы тут
 *
 * Для любого класса нужно вызвать inject, чтобы работали dependency injection'ы
 *
 * [modules] - провайдеры зависимостей
 */
@Component(modules = [
    ContextProvider::class,
    DatabaseProvider::class,
    SettingsProvider::class,
    NewsViewsProvider::class,
    OtherProvider::class])
@Singleton
interface DInjector {

    @Component.Builder
    interface Builder {

        /**
         * Puts the given Application into the graph, and ContextProvider binds it as Context.
         * Dagger's generated builder throws on build if this call was skipped.
         */
        @BindsInstance
        fun application(application: Application): DInjector.Builder

        fun build(): DInjector
    }


    /**
     * Сервисы
     */
    val appSettings: AppSettings
    /**
     * userSettings and appSettings both resolve to the single CISPrefs instance from
     * SettingsProvider, so they expose one shared object under two types.
     */
    val userSettings: UserSettings
    /**
     * AuthManager built by SettingsProvider from the Context, FAManager and EncryptedStorage.
     */
    val authSettings: AuthSettings
    /**
     * Same FAManager instance that SettingsProvider passes into AuthManager.
     */
    val analyticsManager: FAManager


    /**
     * Точки входа (Для любого класса нужно вызвать inject)
     */
    fun inject(target: MainActivity)
    fun inject(target: AboutActivity)
    fun inject(target: BoardAdditionFragment)
    fun inject(target: BoardBaseFragment)
    fun inject(target: FullBoardBaseFragment)
    fun inject(target: CatalogFavoritesFragment)
    fun inject(target: CategoriesListFragment)
    fun inject(target: SubCategoriesListFragment)
    fun inject(target: CatalogDetailsActivity)
    fun inject(target: CatalogFavoritesController)
    fun inject(target: CloudMessagesService)
    fun inject(target: CommentsListActivity)
    fun inject(target: CommentsSmallFragment)
    fun inject(target: CommentsSmallView)
    fun inject(target: CommentsAdapter)
    fun inject(target: CisCache)
    fun inject(target: CISNotificationManager)
    fun inject(target: EventsBaseFragment)
    fun inject(target: EventsFilterFragment)
    fun inject(target: FAQFragment)
    fun inject(target: FeedbackSmallFragment)
    fun inject(target: CommentViewHolder)
    fun inject(target: JobBaseFragment)
    fun inject(target: MainFragment)
    fun inject(target: NewsFragment)
    fun inject(target: NewsDetailsAdapter)
    fun inject(target: AbstractNewsDetailsFragment)
    fun inject(target: NewsFavoritesController)
    fun inject(target: NewsDetailsPhoneView)
    fun inject(target: TabletNewsDetailsView)
    fun inject(target: ReferenceFavoritesFragment)
    fun inject(target: ReferenceFragment)
    fun inject(target: ReferenceFavoritesController)
    fun inject(target: ReferenceDataController)
    fun inject(target: SettingsActivity)
    fun inject(target: CitySelectionActivity)
    fun inject(target: SplashActivity)
}
