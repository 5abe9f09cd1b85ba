/*
 * Response whose result is a list of photoreport models built by CatalogAlbumsParser.
 */
package com.quadelor.main.catalog.api

import com.quadelor.main.photoreports.model.PhotoreportModel
import com.quadelor.main.repository.net.JsonApiResponse

class GetCatalogAlbumsResponse : JsonApiResponse<List<PhotoreportModel>>(CatalogAlbumsParser())
