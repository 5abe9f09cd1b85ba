/*
 * Turns the filter-form JSON into an AutoFilterFormModel. It reads car marks, each with its models
 * from sub_cats, and a list of currency id and name pairs. Any section whose key is missing or
 * null leaves the matching model field at its default.
 */
package com.quadelor.main.auto.api

import com.quadelor.main.auto.model.AutoFilterFormModel
import com.quadelor.main.auto.model.AutoMark
import com.quadelor.main.auto.model.AutoModel
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.models.StringPair
import com.quadelor.main.framework.base.AbstractParser

class AutoFilterFormParser : AbstractParser<AutoFilterFormModel>() {
    override fun parseJSON(data: String): AutoFilterFormModel {
        val response = getResponse(data)
        val model = AutoFilterFormModel()

        if (hasNotNull(response, "cars")) {
            val carInfoList = ArrayList<AutoMark>()

            val array = response.get("cars")

            for (object1 in array.asJsonArray) {
                // Marks that fromJson cannot map are skipped, and so are their sub_cats.
                val item = fromJson(object1, AutoMark::class.java)

                if (item != null) {

                    // A mark gets a models list only when sub_cats is present. A model entry that
                    // fails to map is dropped, and the rest are kept.
                    if (hasNotNull(object1.asJsonObject, "sub_cats")) {
                        val models = ArrayList<AutoModel>()

                        val array1 = object1.asJsonObject.get("sub_cats")
                        for (object2 in array1.asJsonArray) {
                            val item1 = fromJson(object2, AutoModel::class.java)
                            item1 ?: continue;
                            models.add(item1)
                        }

                        item.models = models
                    }

                    carInfoList.add(item)
                }
            }

            model.autoMarks = carInfoList
        }

        // The key is read exactly as the server spells it, so this name must not be changed by
        // itself.
        if (hasNotNull(response, "currnecy")) {
            val currency = ArrayList<StringPair>()

            val array = response.get("currnecy")

            for (item in array.asJsonArray) {
                val id = item.asJsonObject.get("id").asString
                val value = item.asJsonObject.get("name").asString
                // A currency entry with an empty id or name is left out. For example, id "1" with
                // name "" adds nothing.
                if (id.isNotNullOrEmpty() && value.isNotNullOrEmpty()) {
                    currency.add(StringPair(id, value))
                }
            }

            model.currency = currency
        }

        return model
    }
}
