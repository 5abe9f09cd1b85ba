/*
 * Describes a GET request to the author/view endpoint, with the author id as its single id
 * parameter; the reply is handled by AuthorDetailsResponse.
 */
package com.quadelor.main.authors.api

import com.quadelor.main.repository.net.ApiClient
import com.quadelor.main.repository.net.CISBaseApiRequest
import com.quadelor.main.repository.net.models.RequestParameter

class AuthorDetailsRequest(private val id: Int) : CISBaseApiRequest(AuthorDetailsResponse()) {

    override fun getParams(): List<RequestParameter> = listOf(RequestParameter("id", id.toString()))

    override fun getRequestType(): ApiClient.RequestType = ApiClient.RequestType.GET

    override fun getUrlEndpoint(): String = "author/view"

}
