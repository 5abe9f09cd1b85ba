/*
 * Turns a JSON payload describing one catalog entry into a CatalogModel. parseJSON parses the raw
 * text into an object and requires a non-null "response" member, which it passes to
 * parseCatalogItem. parseCatalogItem lets Gson fill the fields that map directly onto
 * CatalogModel. It then reads the nested logo, address and social structures by hand, plus the
 * commented flag. Because parseCatalogItem sits in the companion, it can be called without a
 * parser instance on an already-parsed JsonObject.
 */
package com.quadelor.main.catalog.api

import com.quadelor.main.catalog.model.CatalogAddress
import com.quadelor.main.catalog.model.CatalogModel
import com.quadelor.main.catalog.model.CatalogSocialNetwork
import com.quadelor.main.common.attempt
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.framework.base.AbstractParser
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

// Object Parser for a single Catalog Item
class CatalogFullParser : AbstractParser<CatalogModel>() {

    /**
     * Returns null for empty input or when "response" is absent or null; otherwise returns
     * whatever parseCatalogItem yields for that inner object.
     */
    override fun parseJSON(data: String): CatalogModel? {
        if (data.isNotNullOrEmpty()) {
            val obj = parseAsObject(data)
            if (hasNotNull(obj, "response")) {
                val response = obj.get("response").asJsonObject
                return parseCatalogItem(response)
            }
        }
        return null
    }

    companion object {
        /**
         * Returns null only when the Gson pass yields nothing; otherwise the hand-read fields
         * below fill or overwrite properties of the Gson result.
         */
        fun parseCatalogItem(response: JsonObject): CatalogModel? {
            // try to parse catalog model
            val model = attempt<CatalogModel> {
                Gson().fromJson<CatalogModel>(response, object : TypeToken<CatalogModel>() {}.type)
            }
            if (model != null) {
                // Get Icon
                if (hasNotNull(response, "logo")) {
                    // Only the "large" logo variant is used; without it the icon keeps whatever
                    // Gson assigned.
                    val logo = response.get("logo").asJsonObject
                    if (hasNotNull(logo, "large")) {
                        val largeIcon = logo.get("large").asString
                        model.icon = largeIcon
                    }
                }
                // Get Addresses
                if (hasNotNull(response, "address")) {
                    val addresses = response.get("address").asJsonArray
                    // An empty address array leaves catalogAddresses as Gson produced it instead
                    // of replacing it with an empty list.
                    if (addresses.size() > 0) {
                        val items = ArrayList<CatalogAddress>()
                        for (addressElement in addresses) {
                            val addressItem = addressElement.asJsonObject
                            val address = CatalogAddress()
                            address.name = addressItem.get("name").asString
                            // The name is copied from the model, so the Gson pass must run before
                            // this loop.
                            address.companyName = model.name
                            if (hasNotNull(addressItem, "coordinates")) {
                                val coordinates = addressItem.get("coordinates").asJsonObject
                                // When coordinates are present but a key is missing, that value
                                // becomes an empty string; when coordinates are absent, both
                                // values stay untouched.
                                address.longitude = getString(coordinates, "geo_coord_lng") ?: ""
                                address.latitude = getString(coordinates, "geo_coord_lat") ?: ""
                            }
                            items.add(address)
                        }
                        model.catalogAddresses = items
                    }
                }

                // Social
                if (hasNotNull(response, "social")) {
                    val socials = response.get("social").asJsonObject
                    val items = ArrayList<CatalogSocialNetwork>()
                    // Each non-null entry becomes one network named by its JSON key, so {"a": "x",
                    // "b": null} gives a single item for "a"; an empty object still assigns an
                    // empty list.
                    for ((key, value) in socials.entrySet()) {
                        if (!value.isJsonNull) {
                            items.add(CatalogSocialNetwork(key, value.asJsonPrimitive.asString))
                        }
                    }
                    model.catalogSocialNetworks = items
                }
                // A missing "is_commented" falls back to "0" before it is converted to a boolean.
                model.isCommented = parseBoolean(getString(response.asJsonObject, "is_commented", "0"))!!
                return model
            }
            return null
        }
    }
}
