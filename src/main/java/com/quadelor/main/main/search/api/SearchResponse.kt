/*
 * Holds the parsed search result and the start time that SearchRequest copies in after execution.
 */
package com.quadelor.main.main.search.api

import com.quadelor.main.main.search.models.Searchable
import com.quadelor.main.main.search.models.SearchableType
import com.quadelor.main.repository.net.JsonApiResponse

class SearchResponse : JsonApiResponse<SearchResponse.Result>(SearchParser()) {

    var startTime: Long = 0

    /**
     * Yields 0 when there is no result or when the type is absent from the counts.
     */
    fun getCountForCategory(type: SearchableType): Int = result?.categoriesCount?.get(type) ?: 0

    data class Result(
        val data: List<Searchable>,
        val categoriesCount: Map<SearchableType, Int>
    )
}
