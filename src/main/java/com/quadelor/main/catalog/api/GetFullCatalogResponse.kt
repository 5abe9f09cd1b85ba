/*
 * Response whose result is a single CatalogModel built by CatalogFullParser.
 */
package com.quadelor.main.catalog.api

import com.quadelor.main.catalog.model.CatalogModel
import com.quadelor.main.repository.net.JsonApiResponse

class GetFullCatalogResponse : JsonApiResponse<CatalogModel>(CatalogFullParser())
