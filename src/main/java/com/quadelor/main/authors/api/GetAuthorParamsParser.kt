/*
 * Builds the rating-parameter map from the response's data array, keying each name by its id. A
 * repeated id keeps the last name, and a missing id or name throws.
 */
package com.quadelor.main.authors.api

import com.quadelor.main.framework.base.AbstractParser
import com.google.gson.JsonObject

class GetAuthorParamsParser : AbstractParser<GetAuthorRatingParamsResponse.Result>() {

    override fun parseJSON(data: String): GetAuthorRatingParamsResponse.Result {
        val result = GetAuthorRatingParamsResponse.Result()

        getResponse(data).getAsJsonArray("data").forEach {
            val json = it as JsonObject

            val id = getInt(json, "id")!!
            val name = getString(json, "name")!!

            result[id] = name
        }

        return result
    }

}
