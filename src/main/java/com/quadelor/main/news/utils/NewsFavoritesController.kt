/*
 * Keeps News items in a favorites store for an activity. Add and remove first ask the injected
 * data controller whether the item is already a favorite, then save or delete it. They return true
 * only when that change succeeded. The data controller is filled by injection in the constructor,
 * so every method relies on that injection.
 */
package com.quadelor.main.news.utils

import com.quadelor.main.App
import com.quadelor.main.common.controllers.AbstractFavoritesController
import com.quadelor.main.common.log.log
import com.quadelor.main.common.view.base.BaseActivity
import com.quadelor.main.news.models.News
import com.quadelor.main.repository.databases.dao.FavoriteNewsDataController

import javax.inject.Inject

class NewsFavoritesController(mActivity: BaseActivity) : AbstractFavoritesController<News>(mActivity) {
    @Inject lateinit var newsDataController: FavoriteNewsDataController

    init {
        App.injector.inject(this)
    }

    override fun add(news: News): Boolean {
        if (!isFavorite(news)) {
            try {
                newsDataController.save(news)
                return true
            } catch (e: Throwable) {
                log("Error adding news to favorites $e")
                return false
            }
        }
        return false
    }

    override fun remove(news: News): Boolean {
        if (isFavorite(news)) {
            try {
                newsDataController.remove(news)
                return true
            } catch (e: Throwable) {
                log("Error removing news from favorites $e")
                return false
            }
        }
        return false
    }

    override fun isFavorite(news: News): Boolean {
        return newsDataController.isFavorite(news)
    }

}
