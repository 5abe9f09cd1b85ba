/*
 * Parses one page of estate listings. Every element of the estates array goes through
 * parseEstateItem, and elements it rejects are skipped. The estateCount value is turned into a
 * page count, which is returned together with the list. parseEstateItem lives in the companion, so
 * it can map a single listing without an EstateParser instance.
 */
package com.quadelor.main.estate.api

import com.quadelor.main.common.attempt
import com.quadelor.main.common.models.StringPair
import com.quadelor.main.estate.model.EstateModel
import com.quadelor.main.framework.base.AbstractParser
import com.quadelor.main.repository.net.exceptions.EmptyDataException
import com.google.gson.JsonElement

class EstateParser : AbstractParser<EstateResponse.Result>() {
    var pagesLimit: Int = 0
        private set

    override fun parseJSON(data: String): EstateResponse.Result {
        val outputData = arrayListOf<EstateModel>()
        val jsonObject = getResponse(data)
        val estatesArray = jsonObject.get("estates").asJsonArray
        for (estate in estatesArray) {
            EstateParser.parseEstateItem(estate)?.let { estateModel ->
                outputData.add(estateModel)
            }
        }
        // A reply whose estates array gives no usable item is reported as EmptyDataException
        // rather than as an empty Result.
        if (outputData.isEmpty()) throw EmptyDataException()
        val pagesCount = itemsToPages(jsonObject.get("estateCount").asInt)
        return EstateResponse.Result(outputData, pagesCount)
    }

    // 15 items per page, a partial page counts as a full one
    private fun itemsToPages(itemsCount: Int): Int {
        // The count is found by integer division plus one for any remainder: 31 items gives 2 + 1
        // = 3 pages, 30 gives 2, and 0 gives 0.
        var res = itemsCount / 15
        if (itemsCount % 15 != 0) res += 1

        return res
    }

    companion object {

        fun parseEstateItem(item: JsonElement): EstateModel? {
            // Returns null when attempt yields no model, and the caller then skips that listing.
            // Photos and coords are filled by hand on top of the mapped model.
            val itemModel = attempt { fromJson<EstateModel>(item) } ?: return null
            if (item.asJsonObject.hasNotNull("photos")) {
                val photosObject = item.asJsonObject["photos"].asJsonObject
                if (photosObject.hasNotNull("medium")) {
                    val photosModelArray = arrayListOf<String>()
                    // Only the medium photo list is copied, with each entry read as a plain
                    // string.
                    for (photo in photosObject["medium"].asJsonArray) {
                        photosModelArray.add(photo.asString)
                    }
                    itemModel.mediumPhotos = photosModelArray
                }
            }

            if (item.asJsonObject.hasNotNull("coords")) {
                // The pair holds longitude first and latitude second, so code reading coordinates
                // must use that order.
                val coordsModel = StringPair(
                    item.asJsonObject["coords"].asJsonObject["geo_coord_lng"].asString,
                    item.asJsonObject["coords"].asJsonObject["geo_coord_lat"].asString
                )
                itemModel.coordinates = coordsModel
            }

            return itemModel
        }
    }
}
