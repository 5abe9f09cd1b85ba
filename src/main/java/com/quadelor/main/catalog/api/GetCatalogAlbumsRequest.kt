/*
 * Fetches one catalog entry's albums through the full-catalog endpoint, adding a "palma" parameter
 * set to ALBUMS and parsing the result as photoreports.
 */
package com.quadelor.main.catalog.api

import com.quadelor.main.ApiManager
import com.quadelor.main.repository.net.models.RequestParameter

class GetCatalogAlbumsRequest(id: String) : GetFullCatalogRequest(id, GetCatalogAlbumsResponse()) {
	override fun getParams(): List<RequestParameter> {
		val params = ArrayList<RequestParameter>()
		params.add(RequestParameter("palma", ApiManager.Catalog.Palma.ALBUMS.toString()))
		return params
	}
}
