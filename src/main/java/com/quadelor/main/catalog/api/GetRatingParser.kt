/*
 * Turns the rating list response into a map from rating id to name. It returns an empty map when
 * the body is empty or the response field is missing or null.
 */
package com.quadelor.main.catalog.api

import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.framework.base.AbstractParser
import com.google.gson.JsonArray

class GetRatingParser : AbstractParser<HashMap<Int, String>>() {

    override fun parseJSON(data: String): HashMap<Int, String> {
        if (data.isNotNullOrEmpty()) {
            val responseObject = parseAsObject(data)
            if (responseObject.hasNotNull("response")) {
                return parseRating(responseObject["response"].asJsonArray)
            }
        }
        return HashMap()
    }

    private fun parseRating(jsonArray: JsonArray): HashMap<Int, String> {
        val rating = HashMap<Int, String>()
        val size = jsonArray.size()
        for (i in 0 until size) {
            // Each element must be an object with an integer id and a string name. If an id
            // repeats, the later name replaces the earlier one.
            val ratingId = jsonArray[i].asJsonObject["id"].asInt
            val ratingName = jsonArray[i].asJsonObject["name"].asString
            rating[ratingId] = ratingName
        }
        return rating
    }

}
