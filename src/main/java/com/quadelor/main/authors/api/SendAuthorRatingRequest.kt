/*
 * A POST request that sends one news page's ratings as form-style parameters, all built once at
 * construction.
 */
package com.quadelor.main.authors.api

import com.quadelor.main.repository.net.ApiClient
import com.quadelor.main.repository.net.CISBaseApiRequest
import com.quadelor.main.repository.net.models.RequestParameter

class SendAuthorRatingRequest(newsId: Int, ratings: Map<Int, Int>) : CISBaseApiRequest(SendAuthorRatingResponse()) {

    private val urlEndpoint = "author/add-comment-and-rating"
    private val requestType = ApiClient.RequestType.POST
    private val params: ArrayList<RequestParameter> = ArrayList()

    override fun getUrlEndpoint(): String = urlEndpoint

    override fun getRequestType(): ApiClient.RequestType = requestType

    override fun getParams(): ArrayList<RequestParameter> = params

    /**
     * This block relies on params already being set, which holds because params is declared above
     * it. For ratings {2=5, 7=3} and newsId 41, the list holds data[ratings][2]=5 and
     * data[ratings][7]=3 in the map's key order, then data[section]=news and data[pageId]=41.
     */
    init {
        for (key in ratings.keys) {
            ratings[key]?.let {
                getParams().add(RequestParameter("data[ratings][$key]", it.toString()))
            }
        }
        getParams().add(RequestParameter("data[section]", "news"))
        getParams().add(RequestParameter("data[pageId]", newsId.toString()))
    }
}
