/*
 * Turns a JSON text whose response array lists albums into PhotoreportModel objects. Each model
 * takes its title from name, plus icon and url, all with empty-string defaults, and its
 * mediumPhotos from photos.medium. Empty input or a missing or null response gives an empty list.
 */
package com.quadelor.main.catalog.api

import com.quadelor.main.common.attempt
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.framework.base.AbstractParser
import com.quadelor.main.photoreports.model.PhotoreportModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class CatalogAlbumsParser : AbstractParser<List<PhotoreportModel>>() {
    override fun parseJSON(data: String): List<PhotoreportModel> {
        if (data.isNotNullOrEmpty()) {
            val `object` = parseAsObject(data)
            if (hasNotNull(`object`, "response")) {
                val models = mutableListOf<PhotoreportModel>()
                val response = `object`["response"].asJsonArray
                for (jsonElement in response) {
                    val album = jsonElement.asJsonObject
                    val model = PhotoreportModel()
                    model.title = getString(album, "name", "")
                    // Albums without photos keep the model's own mediumPhotos value.
                    if (hasNotNull(album, "photos")) {
                        val photos = album["photos"]
                        val mediumPhotos = photos.asJsonObject["medium"].asJsonArray
                        // If attempt yields null, the next line stores an empty list instead.
                        val mediumPhotosList = attempt { Gson().fromJson<MutableList<String>>(mediumPhotos, object : TypeToken<MutableList<String>>() {}.type) }
                        model.mediumPhotos = mediumPhotosList ?: mutableListOf()
                    }
                    model.icon = getString(album, "icon", "")
                    model.url = getString(album, "url", "")
                    // The result keeps the order of the response array.
                    models.add(model)
                }
                return models
            }
        }
        return listOf()
    }
}
