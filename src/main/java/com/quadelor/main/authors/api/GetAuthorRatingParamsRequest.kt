/*
 * Describes a GET call to author/get-ratings-params whose reply goes to
 * GetAuthorRatingParamsResponse and so is parsed into an id-to-name map.
 */
package com.quadelor.main.authors.api

import com.quadelor.main.repository.net.ApiClient
import com.quadelor.main.repository.net.CISBaseApiRequest

class GetAuthorRatingParamsRequest: CISBaseApiRequest(GetAuthorRatingParamsResponse()) {

    private val urlEndpoint = "author/get-ratings-params"
    private val requestType = ApiClient.RequestType.GET

    override fun getUrlEndpoint(): String = urlEndpoint

    override fun getRequestType(): ApiClient.RequestType = requestType
}
