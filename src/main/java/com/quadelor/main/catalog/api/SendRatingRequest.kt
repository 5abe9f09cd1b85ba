/*
 * Builds a PUT to catalog-rates/ followed by the company id. Each rating is sent as an indexed
 * pair of form parameters, one for its id and one for its value, built once in init.
 */
package com.quadelor.main.catalog.api

import com.quadelor.main.repository.net.ApiClient
import com.quadelor.main.repository.net.CISBaseApiRequest
import com.quadelor.main.repository.net.models.RequestParameter

class SendRatingRequest(ratings: HashMap<Int, Int>, companyID: String)
    : CISBaseApiRequest(SendRatingResponse()) {

    private val params: MutableList<RequestParameter> = ArrayList()
    private val urlEndpoint: String

    override fun getUrlEndpoint(): String {
        return urlEndpoint
    }

    override fun getRequestType(): ApiClient.RequestType {
        return ApiClient.RequestType.PUT
    }

    override fun getParams(): List<RequestParameter> {
        return params
    }

    init {
        urlEndpoint = "catalog-rates/" + companyID
        // The index follows the order in which the keys are iterated. For example, ratings 3→5 and
        // 8→4 give rates[0][id]=3, rates[0][value]=5, rates[1][id]=8 and rates[1][value]=4. A null
        // value skips its pair and leaves a gap in the indices.
        ratings.keys.forEachIndexed { index, key ->
            val value = ratings[key]
            if (value != null) {
                params.add(
                    RequestParameter(
                        "rates[$index][id]",
                        key.toString()
                    )
                )
                params.add(
                    RequestParameter(
                        "rates[$index][value]",
                        value.toString()
                    )
                )
            }
        }
    }
}
