/*
 * Parses one page of a photo report listing. The total report count becomes a page limit, and each
 * "reports" entry becomes a PhotoreportModel. Both are returned together in
 * PhotoreportsResponse.Result. parsePhotoItem sits in the companion so a single report element can
 * be parsed without a parser instance.
 */
package com.quadelor.main.photoreports.api

import com.quadelor.main.common.attempt
import com.quadelor.main.framework.base.AbstractParser
import com.quadelor.main.photoreports.model.PhotoreportModel
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken

internal class PhotoreportsParser : AbstractParser<PhotoreportsResponse.Result>() {

    override fun parseJSON(data: String): PhotoreportsResponse.Result {
        val jsonObj = getResponse(data)
        val photos = mutableListOf<PhotoreportModel>()
        // The page limit comes from count_report, the overall total, not from the size of this
        // page's reports array.
        val pagesLimit = itemsToPages(jsonObj["count_report"].asInt)
        // Entries for which parsePhotoItem returns null are left out, so photos can hold fewer
        // items than the array.
        jsonObj["reports"].asJsonArray.forEach {
            val model = parsePhotoItem(it)
            if (model != null) {
                photos.add(model)
            }
        }
        return PhotoreportsResponse.Result(photos, pagesLimit)
    }

    // 15 reports per page, a partial page counts as a whole one
    private fun itemsToPages(itemsCount: Int): Int = when {
        // Worked numbers: 30 gives 2 pages, 31 gives 2 + 1 = 3, and 0 gives 0.
        itemsCount % 15 == 0 -> itemsCount / 15
        else -> (itemsCount / 15) + 1
    }

    companion object {
        /**
         * Gson fills the model first, then photos.medium is read by hand, each entry taken as a
         * string, and assigned to mediumPhotos. If either key fails hasNotNull, mediumPhotos keeps
         * whatever Gson set.
         */
        fun parsePhotoItem(element: JsonElement): PhotoreportModel? {
            val model: PhotoreportModel? = attempt {
                val type = object : TypeToken<PhotoreportModel>() {}.type
                Gson().fromJson(element, type)
            }
            if (model != null) {
                if (element.asJsonObject.hasNotNull("photos")) {
                    val photosJson = element.asJsonObject["photos"].asJsonObject
                    if (photosJson.hasNotNull("medium")) {
                        val mediumPhotos = mutableListOf<String>()
                        photosJson["medium"].asJsonArray.forEach {
                            mediumPhotos.add(it.asString)
                        }
                        model.mediumPhotos = mediumPhotos
                    }
                }
                return model
            }
            return null
        }
    }

}
