/*
 * Turns a JSON response body into a list of ReferenceModel. It reads the top-level "response"
 * array and lets Gson fill only the @Expose fields of each element. It then builds addressMap and
 * phonesList by hand from the nested "address" and "phones" arrays, because those fields carry no
 * @Expose and Gson leaves them alone.
 */
package com.quadelor.main.reference.api

import com.quadelor.main.common.models.StringPair
import com.quadelor.main.framework.base.AbstractParser
import com.quadelor.main.reference.model.ReferenceModel
import com.google.gson.GsonBuilder

internal class ReferenceParser : AbstractParser<List<ReferenceModel>>() {

  override fun parseJSON(data: String): List<ReferenceModel> {
    val referenceList = ArrayList<ReferenceModel>()

    val topLevel = parseAsObject(data)
    val responseArray = topLevel.get("response").asJsonArray

    // Because unannotated fields are skipped, Gson never touches addressMap or phonesList; the
    // loop below sets them.
    val gson = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()

    for (referenceJson in responseArray) {
      // A JSON null element makes Gson return null, so that element is skipped instead of adding a
      // null to the list.
      val model = gson.fromJson(referenceJson, ReferenceModel::class.java) ?: continue
      if (hasNotNull(referenceJson.asJsonObject, "address")) {
        val addressMap = HashMap<String, StringPair>()
        for (addressJson in referenceJson.asJsonObject.get("address").asJsonArray) {
          // The key is the address name, or an empty string if it is missing; the value pairs
          // longitude first and latitude second. If two addresses share a name, the later one
          // overwrites the earlier, so all unnamed addresses collapse into one "" entry.
          addressMap[if (hasNotNull(addressJson.asJsonObject, "name")) addressJson.asJsonObject.get("name").asString else ""] =
                  StringPair(if (hasNotNull(addressJson.asJsonObject.get("coordinates").asJsonObject, "geo_coord_lng"))
                    addressJson.asJsonObject.get("coordinates").asJsonObject.get("geo_coord_lng").asString else "",
                          if (hasNotNull(addressJson.asJsonObject.get("coordinates").asJsonObject, "geo_coord_lat"))
                            addressJson.asJsonObject.get("coordinates").asJsonObject.get("geo_coord_lat").asString else "")
        }
        model.addressMap = addressMap
      }
      if (hasNotNull(referenceJson.asJsonObject, "phones")) {
        val stringPairList = ArrayList<StringPair>()
        for (phonesJson in referenceJson.asJsonObject.get("phones").asJsonArray) {

          // Each phone becomes a (number, comment) pair, with missing values as empty strings, in
          // JSON order.
          stringPairList.add(StringPair(if (hasNotNull(phonesJson.asJsonObject, "number")) phonesJson.asJsonObject.get("number").asString else "",
                  if (hasNotNull(phonesJson.asJsonObject, "comment")) phonesJson.asJsonObject.get("comment").asString else ""))
        }
        model.phonesList = stringPairList
      }
      referenceList.add(model)
    }

    return referenceList
  }

}
