package com.quadelor.main.authors.api

import com.quadelor.main.repository.net.ApiClient
import com.quadelor.main.repository.net.CISBaseApiRequest
import com.quadelor.main.repository.net.models.RequestParameter

/**
 * Fetches one author and their news by id from the author/view endpoint.
 */
class AuthorDetailsRequest(id: Int) : CISBaseApiRequest(AuthorDetailsResponse()) {

    override val params: List<RequestParameter> = listOf(RequestParameter("id", id.toString()))

    override val requestType: ApiClient.RequestType = ApiClient.RequestType.GET

    override val urlEndpoint: String = "author/view"

}
