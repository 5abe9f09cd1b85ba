/*
 * Builds a GET request to the search endpoint from a query, optionally with a type and page taken
 * from a SearchRequestForm. The form constructor delegates to the query constructor, so every
 * request records a start time. executeRequest copies that start time onto the returned
 * SearchResponse. getParams adds type and page only when they were set.
 */
package com.quadelor.main.main.search.api

import com.quadelor.main.main.search.models.SearchRequestForm
import com.quadelor.main.main.search.models.SearchableType
import com.quadelor.main.repository.net.ApiClient
import com.quadelor.main.repository.net.BaseApiResponse
import com.quadelor.main.repository.net.CISBaseApiRequest
import com.quadelor.main.repository.net.models.RequestParameter

/**
 * This class is responsible for doing network requests for search.
 * searching for query
 */
class SearchRequest: CISBaseApiRequest {

    private val query: String
    private var page: String? = null
    private var type: SearchableType? = null
    /**
     * This is captured at construction, not when executeRequest runs, so the value copied to the
     * response includes any wait between creating and executing the request.
     */
    private val startTime: Long

    constructor(query: String): super(SearchResponse()) {
        this.query = query
        this.startTime = System.currentTimeMillis()
    }

    constructor(form: SearchRequestForm): this(form.query) {
        this.page = form.page.toString()
        this.type = form.type
    }

    override fun getParams(): MutableList<RequestParameter> {
        val params = mutableListOf<RequestParameter>()
        params.add(RequestParameter("query", query))
        // The type is sent by its jsonName through toString, so NEWS becomes type=News.
        type?.let { params.add(RequestParameter("type", it.toString())) }
        page?.let { params.add(RequestParameter("page", it)) }
        return params
    }

    override fun getRequestType() = ApiClient.RequestType.GET

    override fun executeRequest(): BaseApiResponse {
        val response = super.executeRequest() as SearchResponse
        response.startTime = this.startTime
        return response
    }

    override fun getUrlEndpoint() = "search"
}
