/*
 * Parses city-list JSON into a map of string keys to City lists inside attempt, whose result is
 * returned; the TypeToken gives Gson the full generic type that erasure would hide.
 */
package com.quadelor.main.splash.api

import com.quadelor.main.common.attempt
import com.quadelor.main.framework.base.AbstractParser
import com.quadelor.main.splash.models.City
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class CityParser
    : AbstractParser<Map<String, List<City>>>() {

    override fun parseJSON(data: String): Map<String, List<City>>? {
        return attempt {
            Gson().fromJson<Map<String, List<City>>>(data,
                object : TypeToken<Map<String, List<City>>>() {}.type)
        }
    }

}
