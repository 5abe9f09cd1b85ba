package com.quadelor.main.repository.databases.dao

import com.quadelor.main.news.models.News
import com.quadelor.main.repository.databases.entities.FavoriteNewsEntity

abstract class FavoriteNewsDataController : BaseDataController() {

    fun save(news: News) = add(entity(news))

    fun save(news: List<News>) = add(news.map { entity(it) })

    fun remove(news: News) = delete(entity(news))

    /**
     * The row of a news item under the primaryId of its stored row (0 when not stored), so that a save replaces
     * that row and a delete finds it.
     */
    private fun entity(news: News) = FavoriteNewsEntity(news).also { row ->
        row.primaryId = getAll().firstOrNull { it.id == news.id }?.primaryId ?: 0
    }

    /**
     * Any stored row with this id counts, so duplicate rows still read as one favorite.
     */
    fun isFavorite(news: News) = getCount(news.id) > 0

    fun isTableEmpty() = getCount() == 0

    /**
     * Maps every stored row, so an empty table gives an empty list.
     */
    fun findAll() = getAll().map { it.toModel() }

    protected abstract fun getCount(id: String): Int

    protected abstract fun getCount(): Int

    protected abstract fun getAll(): List<FavoriteNewsEntity>

    protected abstract fun add(news: FavoriteNewsEntity)

    protected abstract fun add(news: List<FavoriteNewsEntity>)

    protected abstract fun delete(news: FavoriteNewsEntity)
}
