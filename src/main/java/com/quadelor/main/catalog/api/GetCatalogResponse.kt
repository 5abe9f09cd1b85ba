/*
 * Holds a parsed catalog page together with its hash tags and page limit. It also exposes every
 * model's map points for MapResponse.
 */
package com.quadelor.main.catalog.api

import com.quadelor.main.catalog.model.CatalogModel
import com.quadelor.main.common.api.MapResponse
import com.quadelor.main.common.models.GeoPoint
import com.quadelor.main.repository.net.JsonApiResponse

@Suppress("unused")
open class GetCatalogResponse(parser: CatalogListParser = CatalogListParser())
	: JsonApiResponse<GetCatalogResponse.Result>(parser), MapResponse {
	/**
	 * Concatenates each model's geoPoints in list order. The result is empty when there is no
	 * result yet or the data list is empty.
	 */
	override val geoPoints: List<GeoPoint<*>> get() {
		if (result == null || result!!.data.isEmpty()) {
			return emptyList()
		}
		val monoPoints = ArrayList<GeoPoint<*>>()
		for (model in result!!.data) {
			monoPoints.addAll(model.geoPoints)
		}
		return monoPoints
	}

	data class Result(
			val data: List<CatalogModel>,
			val hashTags: List<String>,
			val pagesLimit: Int
	)
}
