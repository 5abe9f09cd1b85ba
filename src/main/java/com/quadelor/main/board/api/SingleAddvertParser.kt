/*
 * Parses a single-advert reply into a BoardModel. It returns null when the text is empty or has no
 * "response" key. It reads the first element of the response array, lets Gson fill the model, then
 * overwrites categories, contact and medium photos from nested fields as
 * BoardParser.parseBoardItem does, without the paid flags.
 */
package com.quadelor.main.board.api

import com.quadelor.main.board.model.BoardModel
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.framework.base.AbstractParser
import com.google.gson.Gson
import com.google.gson.JsonParser

class SingleAddvertParser : AbstractParser<BoardModel>() {
  override fun parseJSON(data: String): BoardModel? {
    if (data.isNotNullOrEmpty()) {
      val parser = JsonParser()
      val jsonElement = parser.parse(data)

      if (jsonElement != null && jsonElement.asJsonObject.has("response")) {
        // Only the first element of the response array is used; any further elements are ignored.
        val response = jsonElement.asJsonObject.get("response").asJsonArray[0].asJsonObject

        val item = Gson().fromJson(response, BoardModel::class.java)

        response.apply {
          if (hasNotNull("cat_name")) {
            val array = ArrayList<String>()
            val categories = response.get("cat_name")

            // The values of cat_name are collected in entry order; its keys are dropped.
            categories.asJsonObject.entrySet().forEach {
              array.add(it.value.asJsonPrimitive.asString)
            }

            item.categories = array
          }
        }

        response.apply {
          if (hasNotNull("firm_id")) {
            val contact = response.get("firm_id")
            item.contact = contact.asJsonObject.get("name").asString
          }
        }

        response.apply {
          if (hasNotNull("photos") && get("photos").asJsonObject.hasNotNull("medium")) {
            val array = ArrayList<String>()

            val mediumPhotos = response.get("photos")
            val categories = mediumPhotos.asJsonObject.get("medium")

            val photoArray = categories.asJsonArray

            for (i in 0 until photoArray.size()) {
              array.add(photoArray[i].asString)
            }

            item.mediumPhotos = array
          }
        }

        // Gson is not wrapped in attempt here, and the paid flags keep whatever values Gson gave
        // them.
        return item
      }
    }
    return null
  }
}
