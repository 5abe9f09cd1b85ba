/*
 * Parses news JSON into Result with NewsParser and accepts a result only when it holds at least
 * one news item.
 */
package com.quadelor.main.news.api

import com.quadelor.main.news.models.News
import com.quadelor.main.repository.net.JsonApiResponse

class NewsResponse : JsonApiResponse<NewsResponse.Result>(NewsParser()) {

    override fun validate(result: Result?): Boolean {
        return result != null && result.data.isNotEmpty()
    }

    data class Result(val data: List<News>, val pagesLimit: Int)
}
