/*
 * Stores a news item as row fields and converts it in both directions. The secondary constructor
 * copies a News into the fields, and toModel builds a News back from them. The class is abstract,
 * so rows are built through subclasses, such as FavoriteNewsEntity, which is created from a News.
 * With the no-argument constructor, every field keeps the default shown here.
 */
package com.quadelor.main.repository.databases.entities

import com.quadelor.main.authors.Author
import com.quadelor.main.news.models.News
import com.quadelor.main.news.models.NewsContent

abstract class BaseNewsEntity() {

    /**
     * This is the row key and is separate from the news id. Neither mapping reads or writes it, so
     * an entity built from a News holds 0 until the key is set, as FavoriteNewsDataController does
     * when a save should replace a stored row.
     */
    var primaryId: Long = 0

    var id: String = ""

    var palma: String = "favorites"

    var categoryId = ""

    var formattedDate: String = ""

    var name: String = ""

    var fishka: String = ""

    var categoryName: String = ""

    var description: String = ""

    var icon: String = ""

    var videoId: String = ""

    var url: String = ""

    var content: NewsContent.Container = NewsContent.Container()

    var subjectsList: List<String> = emptyList()

    var authorId: String = ""

    var sourceQuality: News.SourceQuality = News.SourceQuality.UNKNOWN

    var author: Author? = null

    var isCommented: Boolean = false

    var isTopNews: Boolean = false

    var commentsCount: Int = 0

    var dateUnix: Long = 0

    var isNeedToViewInBrowser: Boolean = false

    var isAdvertising: Boolean = false

    var isCompanyNews: Boolean = false

    var isDeleted: Boolean = false

    /**
     * Copies the News fields one at a time onto the defaults the primary constructor set. Fields
     * that are not assigned here, such as primaryId, keep those defaults.
     */
    constructor(model: News) : this() {
        this.id = model.id
        this.author = model.author
        this.categoryId = model.categoryId
        this.formattedDate = model.formattedDate
        this.name = model.name
        this.isCommented = model.isCommented
        this.fishka = model.fishka
        this.isTopNews = model.isTopNews
        this.categoryName = model.categoryName
        this.description = model.description
        this.icon = model.icon
        this.commentsCount = model.commentsCount
        this.dateUnix = model.dateUnix
        this.videoId = model.videoId
        this.url = model.url
        this.isAdvertising = model.isAdvertising
        this.isCompanyNews = model.isCompanyNews
        this.isDeleted = model.isDeleted
        this.content = model.content
        this.subjectsList = model.subjectsList
        this.sourceQuality = model.sourceQuality
    }

    /**
     * palma is always "favorites" here, whatever the field holds. The photo and video flags are
     * not stored but derived from content: a container with one Image and no ExternalVideo gives
     * hasPhotoContent true and hasVideoContent false.
     */
    fun toModel(): News = News(
        palma = "favorites",
        id = id,
        categoryId = categoryId,
        formattedDate = formattedDate,
        name = name,
        author = author,
        isCommented = isCommented,
        fishka = fishka,
        isTopNews = isTopNews,
        categoryName = categoryName,
        description = description,
        icon = icon,
        commentsCount = commentsCount,
        dateUnix = dateUnix,
        videoId = videoId,
        url = url,
        isAdvertising = isAdvertising,
        isCompanyNews = isCompanyNews,
        isDeleted = isDeleted,
        content = content,
        subjectsList = subjectsList,
        sourceQuality = sourceQuality,
        hasPhotoContent = content.any { it is NewsContent.Image },
        hasVideoContent = content.any { it is NewsContent.ExternalVideo },
    )
}
