/*
 * Converts a cinema sessions response into models. It takes the "response" array from the parsed
 * object and converts each element with Gson inside `attempt`, keeping only non-null results.
 * Unlike the events parser, it returns an empty list rather than throwing when nothing converts.
 */
package com.quadelor.main.events.api

import com.quadelor.main.common.attempt
import com.quadelor.main.events.model.CinemaSessionModel
import com.quadelor.main.framework.base.AbstractParser
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class GetCinemaSessionsParser : AbstractParser<List<CinemaSessionModel>>() {


    override fun parseJSON(data: String): List<CinemaSessionModel> {

        val sessionList = mutableListOf<CinemaSessionModel>()

        val response = parseAsObject(data)

        val responseJSONArray = response.getAsJsonArray("response")
        responseJSONArray.forEach {
            attempt {
                Gson().fromJson<CinemaSessionModel>(it, object : TypeToken<CinemaSessionModel>() {}.type)
            }?.let { model -> sessionList.add(model) }
        }

        return sessionList

    }



}
