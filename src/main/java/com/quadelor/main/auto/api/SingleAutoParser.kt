/*
 * Parses one auto object into AutoEntity with Gson and fills in its photos from photos.medium.
 * parseAutoItem lives in the companion, so it can be called without a parser instance on an
 * already parsed JsonObject.
 */
package com.quadelor.main.auto.api

import com.quadelor.main.auto.model.AutoEntity
import com.quadelor.main.common.attempt
import com.quadelor.main.framework.base.AbstractParser
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

class SingleAutoParser : AbstractParser<AutoEntity>() {

    override fun parseJSON(data: String): AutoEntity? {
        // Unlike AutoParser, this takes the whole response object as the auto itself, and a null
        // result is returned rather than thrown.
        val auto = parseAutoItem(getResponse(data))
        return auto
    }

    companion object {
        fun parseAutoItem(item: JsonObject): AutoEntity? {
            val autoEntity : AutoEntity? = attempt {
                Gson().fromJson(item, object : TypeToken<AutoEntity>() {
                }.type)
            }

            // Photos are read even when attempt gave null; the ?. call then discards the built
            // list.
            if (item.hasNotNull("photos")) {
                val photosObject = item["photos"]
                if (photosObject.asJsonObject.hasNotNull("medium")) {
                    val photoList = ArrayList<String>()
                    val medium = item["photos"].asJsonObject["medium"]

                    for (photo in medium.asJsonArray) {
                        photoList.add(photo.asString)
                    }

                    autoEntity?.setPhotos(photoList)
                }
            }

            return autoEntity
        }
    }
}
