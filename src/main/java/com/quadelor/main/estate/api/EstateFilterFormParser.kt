/*
 * Turns the filter-form JSON reply into an EstateFilterFormModel. The whole object is first mapped
 * by fromJson. Then five option arrays are rebuilt by hand into lists of StringPair(id, name), and
 * each list overwrites the matching model field. Every array goes through the same loop, which
 * differs only in the JSON key it reads and the field it writes. A new option list is added by
 * copying one block and changing both names.
 */
package com.quadelor.main.estate.api

import com.quadelor.main.common.attempt
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.models.StringPair
import com.quadelor.main.estate.model.EstateFilterFormModel
import com.quadelor.main.framework.base.AbstractParser
import com.google.gson.JsonArray

class EstateFilterFormParser : AbstractParser<EstateFilterFormModel>() {
    override fun parseJSON(data: String): EstateFilterFormModel? {
        val jsonObject = getResponse(data)
        // If attempt yields null, the apply block below is skipped and null is returned, so no
        // option list is ever parsed without a base model.
        val jsonModel: EstateFilterFormModel? = attempt {
            fromJson<EstateFilterFormModel>(jsonObject)
        }
        jsonModel?.apply {
            // A field is replaced only when its key passes hasNotNull; otherwise whatever fromJson
            // put into that field stays. The key rayon_id_options fills areaOptions.
            if (jsonObject.hasNotNull("rayon_id_options")) {
                val rayonList: MutableList<StringPair> = mutableListOf<StringPair>()
                val rayonArray: JsonArray = jsonObject["rayon_id_options"].asJsonArray
                // Each element is read as an object with id and name strings. For example,
                // [{id:"3",name:"Centre"},{id:"4",name:""}] yields one pair, because the second
                // entry fails the name check and is dropped.
                rayonArray.forEach {
                    val id: String = it.asJsonObject["id"].asString
                    val name: String = it.asJsonObject["name"].asString
                    if (id.isNotNullOrEmpty() && name.isNotNullOrEmpty()) {
                        val item = StringPair(id, name)
                        rayonList.add(item)
                    }
                }
                // The list is assigned even when every element was dropped, so an array with only
                // invalid entries leaves an empty list rather than the fromJson value.
                this.areaOptions = rayonList
            }
            if (jsonObject.hasNotNull("operation_options")) {
                val operationList: MutableList<StringPair> = mutableListOf<StringPair>()
                val operationArray: JsonArray = jsonObject["operation_options"].asJsonArray
                operationArray.forEach {
                    val id: String = it.asJsonObject["id"].asString
                    val name: String = it.asJsonObject["name"].asString
                    if (id.isNotNullOrEmpty() && name.isNotNullOrEmpty()) {
                        val item = StringPair(id, name)
                        operationList.add(item)
                    }
                }
                this.operationOptions = operationList
            }
            if (jsonObject.hasNotNull("currency_id_options")) {
                val currencyList: MutableList<StringPair> = mutableListOf<StringPair>()
                val currencyArray: JsonArray = jsonObject["currency_id_options"].asJsonArray
                currencyArray.forEach {
                    val id: String = it.asJsonObject["id"].asString
                    val name: String = it.asJsonObject["name"].asString
                    if (id.isNotNullOrEmpty() && name.isNotNullOrEmpty()) {
                        val item = StringPair(id, name)
                        currencyList.add(item)
                    }
                }
                this.currencyOptions = currencyList
            }
            // The floor and rooms keys have no _options suffix, unlike the three keys above, so
            // each key string must match the reply exactly.
            if (jsonObject.hasNotNull("floor")) {
                val floorsList: MutableList<StringPair> = mutableListOf<StringPair>()
                val floorsArray: JsonArray = jsonObject["floor"].asJsonArray
                floorsArray.forEach {
                    val id: String = it.asJsonObject["id"].asString
                    val name: String = it.asJsonObject["name"].asString
                    if (id.isNotNullOrEmpty() && name.isNotNullOrEmpty()) {
                        val item = StringPair(id, name)
                        floorsList.add(item)
                    }
                }
                this.floorOptions = floorsList
            }
            if (jsonObject.hasNotNull("rooms")) {
                val roomList: MutableList<StringPair> = mutableListOf<StringPair>()
                val roomArray: JsonArray = jsonObject["rooms"].asJsonArray
                roomArray.forEach {
                    val id: String = it.asJsonObject["id"].asString
                    val name: String = it.asJsonObject["name"].asString
                    if (id.isNotNullOrEmpty() && name.isNotNullOrEmpty()) {
                        val item = StringPair(id, name)
                        roomList.add(item)
                    }
                }
                this.roomOptions = roomList
            }

        }
        return jsonModel
    }
}
