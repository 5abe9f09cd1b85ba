/*
 * Turns a JSON string into a list of weather models. parseJSON reads the top-level object's
 * "response" array and hands each element to parseWeatherItem, which maps it with Gson inside
 * attempt. Any null result is dropped, so an unusable item is left out rather than ending the
 * whole list.
 */
package com.quadelor.main.weather.api

import com.quadelor.main.common.attempt
import com.quadelor.main.framework.base.AbstractParser
import com.quadelor.main.weather.model.WeatherModel
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken

class WeatherParser : AbstractParser<List<WeatherModel>>() {

    companion object {

        fun parseWeatherItem(weatherItem: JsonElement): WeatherModel? {
            val jsonElement: JsonElement = weatherItem.asJsonObject
            return attempt {
                Gson().fromJson<WeatherModel>(jsonElement, object : TypeToken<WeatherModel>() {}.type)
            }
        }

    }

    override fun parseJSON(data: String): List<WeatherModel>? {
        val result = arrayListOf<WeatherModel>()

        val jsonObj = parseAsObject(data)
        // A missing or JSON-null "response" yields an empty list, not null.
        if (jsonObj.has("response") && !jsonObj["response"].isJsonNull) {

            val resultTemp = jsonObj["response"].asJsonArray
            (0 until resultTemp.size())
                .asSequence()
                .map { parseWeatherItem(resultTemp[it]) }
                .filterNotNullTo(result)

        }

        return result
    }

}
