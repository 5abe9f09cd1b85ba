/*
 * Turns a JSON news-list reply into a NewsResponse.Result that holds the parsed News items and a
 * page count. parseJSON reads the top-level newsCount, palma and news fields, then passes each
 * entry of the news array to parseNewsItem and drops any entry for which it returns null.
 * parseNewsItem builds one News from an entry's flat fields and hands the nested parts to
 * parseAuthor and parseNewsContent. parseNewsContent turns each typed block into a NewsContent
 * subtype through small private JsonObject readers. The companion functions keep no state, so
 * other code can call them without a NewsParser instance.
 */
package com.quadelor.main.news.api

import android.webkit.URLUtil
import com.quadelor.main.authors.Author
import com.quadelor.main.common.attempt
import com.quadelor.main.framework.base.AbstractParser
import com.quadelor.main.news.models.News
import com.quadelor.main.news.models.NewsContent
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject

class NewsParser : AbstractParser<NewsResponse.Result>() {
    override fun parseJSON(data: String): NewsResponse.Result {
        val viewModels = mutableListOf<News>()
        // Stays 0 when newsCount is absent or null, so a reply without a count reports zero pages
        // even if it carries items.
        var totalPages = 0
        val json = getResponse(data)
        if (hasNotNull(json, "newsCount")) {
            totalPages = itemsToPages(getInt(json, "newsCount", 0))
        }
        if (hasNotNull(json, "news")) {
            // palma is read once from the top-level object, so every item in this reply gets the
            // same value.
            val palma = getString(json, "palma", "last")
            // Gson's asJsonArray throws IllegalStateException if news holds anything other than an
            // array.
            val array = json.get("news").asJsonArray
            for (item in array) {
                val news = parseNewsItem(item, palma)
                if (news != null) {
                    viewModels.add(news)
                }
            }
        }
        val result = NewsResponse.Result(viewModels, totalPages)
        return result
    }

    // 15 news items per page, a partial page counts as one
    private fun itemsToPages(itemsCount: Int): Int {
        // Worked example: 31 items gives 31 / 15 = 2, and the remainder 1 adds one more page, so
        // 3; 30 items gives exactly 2; 0 items gives 0.
        return itemsCount / 15 + if (itemsCount % 15 != 0) 1 else 0
    }

    companion object {
        /**
         * The id, name, newsUrl and cat_id fields are required, and a missing one makes the block
         * return null. Most other string fields fall back to "". palma must be non-null by the
         * time News is built, because it is asserted with !!.
         */
        fun parseNewsItem(element: JsonElement, palma: String?): News? {
            return attempt {
                // Array entries that are not objects, such as JSON null or bare values, give null
                // and are skipped by parseJSON.
                if (element !is JsonObject) return@attempt null

                val newsId = getString(element, "id") ?: return@attempt null
                val title = getString(element, "name") ?: return@attempt null
                val newsUrl = getString(element, "newsUrl") ?: return@attempt null
                val author: Author? = parseAuthor(element)
                val imageUrl = getString(element, "fishka") ?: ""
                val categoryId = getString(element, "cat_id") ?: return@attempt null
                val categoryName = getString(element, "cat_name") ?: ""
                val timestamp = getString(element, "date_show") ?: ""
                val commented = getString(element, "commented", "0").parseBoolean()!!
                val topDay = getString(element, "top_day", "0").parseBoolean()!!
                val content = getString(element, "description") ?: ""
                // Unlike the string fields, commentCount and date_show_unix are read straight
                // through Gson accessors with no fallback. A missing or non-numeric value
                // therefore throws here instead of taking a default.
                val commentsCount = element.get("commentCount").asInt
                val newsIcon = if (hasNotNull(element, "newsIcon")) {
                    // When newsIcon is present it must be an object whose imgfull member can be
                    // read as a string.
                    element.asJsonObject.get("newsIcon").asJsonObject.get("imgfull").asString
                        ?: ""
                } else ""
                val isAdvertising = getString(element, "is_reklama", "0").parseBoolean()!!
                val isCompanyNews = getString(element, "is_companynews", "0").parseBoolean()!!
                val isDeleted = getString(element, "delete", "0").parseBoolean()!!
                val contentContainer: NewsContent.Container = parseNewsContent(element)
                val dateShowUnix = element.get("date_show_unix").asLong
                val subjectIdArray = element.get("subject_id")
                // subject_id is decoded as a list of strings. If the inner attempt yields null, an
                // empty list is used, so the News always gets a list.
                val subjectsId = attempt { fromJson<List<String>>(subjectIdArray) } ?: listOf()
                val actualTestScreenId = getString(element, "video_id") ?: ""
                // Any other newsStatus string, or none at all, maps to UNKNOWN.
                val quality = when(getString(element, "newsStatus")) {
                    "reliable" -> News.SourceQuality.RELIABLE
                    "lie" -> News.SourceQuality.LIE
                    "cantCheck" -> News.SourceQuality.CANT_CHECK
                    "needCheck" -> News.SourceQuality.NEED_CHECK
                    else -> News.SourceQuality.UNKNOWN
                }
                // hasPictures and hasVideo pass "false" as their fallback, while the other flags
                // pass "0".
                val hasPictures = getString(element, "hasPictures", "false").parseBoolean()!!
                val hasVideo = getString(element, "hasVideo", "false").parseBoolean()!!

                // The arguments are positional and must follow the News constructor's order. Many
                // of them are Strings or Booleans, so swapping two of them still compiles but puts
                // values in the wrong fields.
                News(
                    palma!!, newsId, categoryId, timestamp, title, author, commented, imageUrl,
                    topDay, categoryName, content, newsIcon, commentsCount, dateShowUnix,
                    actualTestScreenId, newsUrl, isAdvertising, isCompanyNews, isDeleted,
                    contentContainer, subjectsId, quality, hasPictures, hasVideo
                )
            }
        }

        /**
         * Returns null when author is absent or null. Inside the block, a missing id or fio also
         * gives null, while publicPost and avatar may be null. The fourth constructor argument is
         * always 0.0f.
         */
        internal fun parseAuthor(data: JsonObject): Author? {
            if (!hasNotNull(data, "author")) return null
            return attempt {
                val auth = data.getAsJsonObject("author")
                val id = getInt(auth, "id") ?: return@attempt null
                val name = getString(auth, "fio") ?: return@attempt null
                val position = getString(auth, "publicPost")
                val avatar = getString(auth, "avatar")
                Author(id, name, position, 0.0f, avatar)
            }
        }

        /**
         * Keeps the order of the content array. Blocks whose type is not matched below, or whose
         * value is null, are skipped. Every entry is cast to JsonObject, so a non-object entry
         * throws ClassCastException. When content is absent or null, the container comes back
         * empty and need_to_show_in_browser is never read.
         */
        internal fun parseNewsContent(element: JsonObject): NewsContent.Container {
            val newsContentList: MutableList<NewsContent> = mutableListOf()
            if (hasNotNull(element, "content")) {
                val array = element.getAsJsonArray("content")
                for (newsElement in array) {
                    val newsContentElement: JsonObject = newsElement as JsonObject
                    val typeRaw = NewsContent.Type.forName(newsContentElement.getType())
                    when (typeRaw) {
                        NewsContent.Type.DESCRIPTION -> {
                            newsContentElement.getValue()?.let {
                                newsContentList.add(NewsContent.Description(it))
                            }
                        }
                        NewsContent.Type.TEXT -> {
                            newsContentElement.getValue()?.let {
                                newsContentList.add(NewsContent.Text(it))
                            }
                        }
                        NewsContent.Type.QUOTE -> {
                            newsContentElement.getValue()?.let {
                                newsContentList.add(NewsContent.Quote(it))
                            }
                        }
                        // An image block is kept only when its value is a URL that
                        // URLUtil.isValidUrl accepts. A ".gif" ending, in any letter case, picks
                        // GIF, and every other URL picks Image. width and height are required.
                        NewsContent.Type.IMAGE -> {
                            newsContentElement.getValue().let {
                                if (it != null && URLUtil.isValidUrl(it)) {
                                    if (it.endsWith(".gif", true)) {
                                        newsContentList.add(
                                                NewsContent.GIF(
                                                        it,
                                                        newsContentElement.getWidth(),
                                                        newsContentElement.getHeight(),
                                                        newsContentElement.getLink()
                                                )
                                        )
                                    } else {
                                        newsContentList.add(
                                                NewsContent.Image(
                                                        it,
                                                        newsContentElement.getWidth(),
                                                        newsContentElement.getHeight(),
                                                        newsContentElement.getLink()
                                                )
                                        )
                                    }
                                }
                            }
                        }
                        NewsContent.Type.EXTERNAL_VIDEO -> {
                            newsContentElement.getValue()?.let {
                                var url = it
                                if (!it.startsWith("http://") && !it.startsWith("https://")) {
                                    url = "https://$it"
                                }
                                newsContentList.add(
                                        NewsContent.ExternalVideo(
                                                url,
                                                newsContentElement.createThumbnailUrl()
                                        )
                                )
                            }
                        }
                        NewsContent.Type.WEB -> {
                            newsContentElement.getValue()?.let {
                                newsContentList.add(NewsContent.Web(it))
                            }
                        }
                        NewsContent.Type.HTML -> {
                            newsContentElement.getValue()?.let {
                                newsContentList.add(NewsContent.Html(it))
                            }
                        }
                        NewsContent.Type.HASH_TAG -> {
                            newsContentElement.getStrings()?.let {
                                newsContentList.add(NewsContent.HashTag(it))
                            }
                        }
                        NewsContent.Type.HEADER -> {
                            newsContentElement.getValue()?.let {
                                // A header needs both value and size, and it is dropped if either
                                // one is null.
                                newsContentElement.getSize()?.let { size ->
                                    newsContentList.add(
                                            NewsContent.Header(it, size)
                                    )
                                }
                            }
                        }
                        else -> {}
                    }
                }
                // This flag is read only when content exists, and there it must be present,
                // because asBoolean is called on it with no null check. When it is true, the
                // browser link is added after all the content blocks.
                element.get("need_to_show_in_browser").let {
                    if (it.asBoolean) {
                        newsContentList.add(
                                NewsContent.ViewInBrowser(
                                        getString(element, "newsUrl") ?: ""
                                )
                        )
                    }
                }
            }
            return NewsContent.Container(newsContentList)
        }

        /**
         * An explicit thumbnail is used first. Otherwise a youtube source with an id builds a
         * thumbnail URL from that id, and anything else gives null.
         */
        private fun JsonObject.createThumbnailUrl(): String? {
            return when {
                this.getThumbnail() != null -> this.getThumbnail()
                this.getSource() == "youtube" && this.getId() != null ->
                    "http://img.youtube.com/vi/${this.getId()}/0.jpg"
                else -> null
            }
        }

        private fun JsonObject.getType(): String? {
            return getString(this, "type")
        }

        private fun JsonObject.getValue(): String? {
            return getString(this, "value")
        }

        /**
         * width and height have no fallback, so an image block without them throws.
         */
        private fun JsonObject.getWidth(): Int {
            return this.get("width").asInt
        }

        private fun JsonObject.getHeight(): Int {
            return this.get("height").asInt
        }

        private fun JsonObject.getLink(): String? {
            return if (this.has("url")) getString(this, "url") else null
        }

        private fun JsonObject.getSize(): String? {
            // size is optional like url, source, id and thumbnail, and an absent key gives null.
            return if (this.has("size")) getString(this, "size") else null
        }

        private fun JsonObject.getSource(): String? {
            return if (this.has("source")) getString(this, "source") else null
        }

        private fun JsonObject.getId(): String? {
            return if (this.has("id")) getString(this, "id") else null
        }

        private fun JsonObject.getThumbnail(): String? {
            return if (this.has("thumbnail")) getString(this, "thumbnail") else null
        }

        private fun JsonObject.getStrings(): List<String>? {
            // Gson returns null for a missing string_array, and ?. turns that into a null result.
            // Each element must be readable as a string.
            return this.getAsJsonArray("string_array")
                    ?.map { it.asString }
        }
    }
}
