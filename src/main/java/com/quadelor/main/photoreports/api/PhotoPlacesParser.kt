/*
 * Turns a JSON body into a list of PhotoPlaceModel by reading the "response" array and
 * deserializing each element with Gson on its own.
 */
package com.quadelor.main.photoreports.api

import com.quadelor.main.common.attempt
import com.quadelor.main.framework.base.AbstractParser
import com.quadelor.main.photoreports.model.PhotoPlaceModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

internal class PhotoPlacesParser : AbstractParser<List<PhotoPlaceModel>>() {

    override fun parseJSON(data: String): List<PhotoPlaceModel> {
        val json = parseAsObject(data)
        val photoPlaces = mutableListOf<PhotoPlaceModel>()
        // When this check fails, the parser returns the empty list instead of failing.
        if (json.hasNotNull("response")) {
            json["response"].asJsonArray.forEach {
                // Each element goes through attempt separately, so an element that yields null is
                // dropped while the others are kept in array order.
                val model: PhotoPlaceModel? = attempt {
                    val type = object : TypeToken<PhotoPlaceModel>() {}.type
                    Gson().fromJson(it, type)
                }
                if (model != null) {
                    photoPlaces.add(model)
                }
            }
        }
        return photoPlaces
    }

}
