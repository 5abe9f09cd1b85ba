/*
 * Keeps news lists grouped by a palma string and converts between News models and CommonNewsEntity
 * rows. putNews replaces a group by deleting it before adding, while addUniqueNews adds without
 * deleting.
 */
package com.quadelor.main.repository.databases.dao

import com.quadelor.main.news.models.News
import com.quadelor.main.repository.databases.entities.CommonNewsEntity

abstract class CommonNewsDataController : BaseDataController() {

    protected abstract fun addNews(data: List<CommonNewsEntity>)

    protected abstract fun delete(palma: String)

    abstract fun deleteAll()

    protected abstract fun getAllNews(): List<CommonNewsEntity>

    protected abstract fun getAllNews(palma: String): List<CommonNewsEntity>

    /**
     * A null palma reads the rows of every group, otherwise only that palma's rows are read, and
     * both results are mapped to News.
     */
    fun findAllNews(palma: String? = null): List<News> = if (palma != null) {
        getAllNews(palma)
    } else {
        getAllNews()
    }.map { it.toModel() }

    protected abstract fun getCountForPalma(palma: String): Int

    fun isNewsTableEmpty(palma: String): Boolean = getCountForPalma(palma) == 0

    fun putNews(palma: String, data: List<News>) {
        delete(palma)
        addUniqueNews(palma, data)
    }
    fun addUniqueNews(palma: String, data: List<News>) = addNews(
        data.map { CommonNewsEntity(it).also { entity -> entity.palma = palma } }
    )

}
