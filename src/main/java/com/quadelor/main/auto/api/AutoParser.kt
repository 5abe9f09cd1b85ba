/*
 * Turns a list reply into AutoResponse.Result. The "count_auto" total becomes a page count in
 * pagesLimit. Each element of the "auto" array is mapped by Gson to AutoEntity, and its
 * photos.medium strings are copied onto the entity.
 */
package com.quadelor.main.auto.api

import com.quadelor.main.auto.model.AutoEntity
import com.quadelor.main.common.attempt
import com.quadelor.main.framework.base.AbstractParser
import com.quadelor.main.repository.net.exceptions.EmptyDataException
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class AutoParser : AbstractParser<AutoResponse.Result>() {
    /**
     * This is overwritten by every parseJSON call before the "auto" check, so it keeps the latest
     * page count even when that call then throws EmptyDataException.
     */
    var pagesLimit = 0
        private set

    override fun parseJSON(data: String): AutoResponse.Result {
        val jsonResponse = getResponse(data)
        val countJson = jsonResponse["count_auto"]
        pagesLimit = itemsToPages(countJson.asInt)
        val list = ArrayList<AutoEntity>()
        if (jsonResponse.hasNotNull( "auto")) {

            val arrayJson = jsonResponse["auto"].asJsonArray
            for (elem in arrayJson) {

                // When attempt yields null, the element is dropped instead of being added to the
                // list.
                val item : AutoEntity? = attempt {
                    Gson().fromJson(elem, object : TypeToken<AutoEntity>() {
                    }.type)
                }

                if(item != null){
                    // Photos are set by hand from photos.medium, a JSON array of strings, after
                    // Gson has built the entity.
                    if(elem.asJsonObject.hasNotNull("photos")){
                        val photosObject = elem.asJsonObject["photos"]
                        if(photosObject.asJsonObject.hasNotNull("medium")){
                            val photoList = ArrayList<String>()
                            val medium = elem.asJsonObject["photos"].asJsonObject["medium"]

                            for (photo in medium.asJsonArray){
                                photoList.add(photo.asString)
                            }

                            item.setPhotos(photoList)
                        }
                    }
                    list.add(item)
                }
            }
        } else {
            throw EmptyDataException()
        }
        return AutoResponse.Result(list, pagesLimit)
    }

    // 25 items per page, a partial page counts as a full one
    private fun itemsToPages(itemsCount: Int): Int {
        // This is ceiling division: 60 items gives 2 full pages plus a remainder of 10, so 3
        // pages; 50 gives exactly 2; 0 gives 0.
        val pages = itemsCount / 25
        return if (itemsCount  % 25 == 0) pages else pages + 1
    }
}
