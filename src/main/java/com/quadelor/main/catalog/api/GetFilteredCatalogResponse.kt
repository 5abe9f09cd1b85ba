package com.quadelor.main.catalog.api

/**
 * Same catalog response, but parsed by FilteringCatalogListParser so MapRequestFilter drops
 * entries.
 */
class GetFilteredCatalogResponse : GetCatalogResponse(FilteringCatalogListParser())
