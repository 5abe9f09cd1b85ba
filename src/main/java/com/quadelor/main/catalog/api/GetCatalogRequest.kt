/*
 * GET request to the "catalog" endpoint. Its query parameters all come from the form's
 * formToParams, and the response is parsed by GetCatalogResponse with the default
 * CatalogListParser.
 */
package com.quadelor.main.catalog.api

import com.quadelor.main.catalog.model.GetCatalogRequestForm
import com.quadelor.main.repository.net.ApiClient
import com.quadelor.main.repository.net.CISBaseApiRequest
import com.quadelor.main.repository.net.models.RequestParameter

class GetCatalogRequest(
		private val requestForm: GetCatalogRequestForm
) : CISBaseApiRequest(GetCatalogResponse()) {

	override fun getUrlEndpoint(): String = "catalog"

	override fun getRequestType(): ApiClient.RequestType = ApiClient.RequestType.GET

	override fun getParams(): List<RequestParameter> = requestForm.formToParams()

}
