/*
 * Describes a GET to catalog-rates/list with no parameters. GetRatingResponse parses its answer
 * into a map from rating id to name.
 */
package com.quadelor.main.catalog.api

import com.quadelor.main.repository.net.ApiClient
import com.quadelor.main.repository.net.CISBaseApiRequest
import com.quadelor.main.repository.net.models.RequestParameter

class GetRatingRequest : CISBaseApiRequest(GetRatingResponse()) {

    override fun getUrlEndpoint(): String {
        return "catalog-rates/list"
    }

    override fun getRequestType(): ApiClient.RequestType {
        return ApiClient.RequestType.GET
    }

    override fun getParams(): List<RequestParameter> {
        return emptyList()
    }
}
