package com.quadelor.main.authors.api

import com.quadelor.main.repository.net.ApiClient
import com.quadelor.main.repository.net.CISBaseApiRequest
import com.quadelor.main.repository.net.models.RequestParameter

class AuthorListRequest @JvmOverloads
constructor(page: Int = 1) : CISBaseApiRequest(AuthorListResponse()) {

    override val params: List<RequestParameter> = listOf(RequestParameter("page", page.toString()))

    override val requestType: ApiClient.RequestType = ApiClient.RequestType.GET

    override val urlEndpoint: String = "author"

}
