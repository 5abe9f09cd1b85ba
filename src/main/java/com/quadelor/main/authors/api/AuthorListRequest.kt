/*
 * Describes a GET request to the author endpoint for one page of authors, defaulting to page 1;
 * @JvmOverloads also gives Java callers a no-argument constructor.
 */
package com.quadelor.main.authors.api

import com.quadelor.main.repository.net.ApiClient
import com.quadelor.main.repository.net.CISBaseApiRequest
import com.quadelor.main.repository.net.models.RequestParameter

class AuthorListRequest @JvmOverloads
constructor(private val page: Int = 1) : CISBaseApiRequest(AuthorListResponse()) {

    override fun getParams(): List<RequestParameter> = listOf(RequestParameter("page", page.toString()))

    override fun getRequestType(): ApiClient.RequestType = ApiClient.RequestType.GET

    override fun getUrlEndpoint(): String = "author"

}
