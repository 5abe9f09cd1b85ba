/*
 * GET request for a single entry at "catalog/{id}". The response defaults to
 * GetFullCatalogResponse, while subclasses such as the albums request pass their own.
 */
package com.quadelor.main.catalog.api

import com.quadelor.main.repository.net.ApiClient
import com.quadelor.main.repository.net.BaseApiResponse
import com.quadelor.main.repository.net.CISBaseApiRequest

open class GetFullCatalogRequest : CISBaseApiRequest {
	private var id: String

	@JvmOverloads
	constructor(id: String, response: BaseApiResponse = GetFullCatalogResponse()) : super(response) {
		this.id = id
	}

	override fun getUrlEndpoint(): String {
		return String.format("%s/%s", "catalog", id)
	}

	override fun getRequestType(): ApiClient.RequestType {
		return ApiClient.RequestType.GET
	}
}
