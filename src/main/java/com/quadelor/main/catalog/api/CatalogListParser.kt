/*
 * Parses a paged catalog listing into a GetCatalogResponse.Result holding models, hashtags and a
 * page count. parseJSON takes the response object from getResponse and feeds it to parseModels,
 * which subclasses may override, and to parseHashTags. It then derives the page count from
 * "enterpriseCount" at 25 items per page. Each listing entry is mapped by Gson and then filled in
 * by hand with icon, addresses and commented flag, without social networks. parseModels also
 * stores the page count in pagesLimit, which outside code can read but only this class and
 * subclasses can set.
 */
package com.quadelor.main.catalog.api

import com.quadelor.main.catalog.model.CatalogAddress
import com.quadelor.main.catalog.model.CatalogModel
import com.quadelor.main.common.attempt
import com.quadelor.main.framework.base.AbstractParser
import com.quadelor.main.repository.net.exceptions.EmptyDataException
import com.google.gson.JsonObject

// Object Parser Catalog List Items
open class CatalogListParser : AbstractParser<GetCatalogResponse.Result>() {

    /**
     * Changes only when parseModels sees a non-null "enterpriseCount"; otherwise it keeps its
     * previous value, 0 before any parse.
     */
    var pagesLimit: Int = 0
        protected set

    /**
     * Returns the "hashtags" array as strings in order; a missing or empty array, or a null result
     * from attempt, gives an empty list.
     */
    private fun parseHashTags(response: JsonObject): List<String> {
        val hashTags = attempt<List<String>> {
            val items = ArrayList<String>()
            if (hasNotNull(response, "hashtags")) {
                val elements = response.getAsJsonArray("hashtags")
                if (elements != null && elements.size() > 0) {
                    for (start in 0 until elements.size()) {
                        items.add(elements[start].asString)
                    }
                }
            }
            items
        }
        return hashTags ?: listOf()
    }

    /** Parse catalog items from response json*/
    open protected fun parseModels(response: JsonObject): List<CatalogModel> {
        // The page count is computed before the items are read, so pagesLimit is updated even when
        // "enterprise" is missing and the method throws.
        if (hasNotNull(response, "enterpriseCount")) {
            pagesLimit = itemsToPages(response.get("enterpriseCount").asInt)
        }

        // A missing or null "enterprise" throws EmptyDataException instead of returning an empty
        // list; an empty array does return an empty list.
        if (hasNotNull(response, "enterprise")) {
            val items = response.getAsJsonArray("enterprise")
            val catalogItems = ArrayList<CatalogModel>()

            for (catalog in items) {
                // try to parse catalog model
                val model = GSON.fromJson<CatalogModel>(catalog, CatalogModel::class.java)
                val catalogObject = catalog.asJsonObject
                // Get Icon
                if (hasNotNull(catalogObject, "logo")) {
                    val logo = catalogObject.get("logo").asJsonObject
                    if (hasNotNull(logo, "large")) {
                        val largeIcon = logo.get("large").asString
                        model.icon = largeIcon
                    }
                }
                // Get Addresses
                if (hasNotNull(catalogObject, "address")) {
                    val addresses = catalogObject.get("address").asJsonArray
                    // An empty array leaves catalogAddresses unchanged.
                    if (addresses.size() > 0) {
                        val items = ArrayList<CatalogAddress>()
                        for (addressElement in addresses) {
                            val addressItem = addressElement.asJsonObject
                            val address = CatalogAddress()
                            address.name = addressItem.get("name").asString
                            address.companyName = model.name
                            if (hasNotNull(addressItem, "coordinates")) {
                                val coordinates = addressItem.get("coordinates").asJsonObject
                                // An absent coordinate key becomes an empty string; absent
                                // coordinates leave both values as Gson set them.
                                address.longitude = getString(coordinates, "geo_coord_lng") ?: ""
                                address.latitude = getString(coordinates, "geo_coord_lat") ?: ""
                            }
                            items.add(address)
                        }
                        model.catalogAddresses = items
                    }
                }
                // A missing "is_commented" falls back to "0" before conversion.
                model.isCommented = parseBoolean(getString(catalog.asJsonObject, "is_commented", "0"))!!
                catalogItems.add(model)
            }
            return catalogItems
        }
        throw EmptyDataException()
    }

    /**
     * parseModels runs first and may throw EmptyDataException before any hashtags are read. The
     * page count in the result is recomputed from "enterpriseCount", so it matches pagesLimit
     * whenever that key is present.
     */
    override fun parseJSON(data: String): GetCatalogResponse.Result {
        val response = getResponse(data)
        val list = parseModels(response)
        val hashTags = parseHashTags(response)
        val itemsCount = response.get("enterpriseCount").asInt
        val pagesCount = itemsToPages(itemsCount)
        return GetCatalogResponse.Result(list, hashTags, pagesCount)
    }

    /**
     * Ceiling division by a page size of 25: 51 items give 51/25 = 2 with remainder 1, so 3 pages;
     * 50 items give exactly 2; 0 items give 0.
     */
    protected fun itemsToPages(itemsCount: Int): Int {
        val baseCount = itemsCount / 25
        return if (itemsCount % 25 != 0) baseCount + 1 else baseCount
    }

}
