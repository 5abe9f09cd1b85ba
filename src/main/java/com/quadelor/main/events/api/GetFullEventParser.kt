/*
 * Deserializes a full event response into a cinema or non-cinema event model, chosen by the
 * numeric "type" field.
 */
package com.quadelor.main.events.api

import com.quadelor.main.events.model.CinemaEventModel
import com.quadelor.main.events.model.IEventModel
import com.quadelor.main.events.model.OtherEventModel
import com.quadelor.main.framework.base.AbstractParser

class GetFullEventParser : AbstractParser<IEventModel>() {

    override fun parseJSON(data: String): IEventModel {
        val response = getResponse(data)
        val clss: Class<*>
        if (hasNotNull(response, "type")) {
            val element = response.get("type")
            // A type of 1 selects CinemaEventModel; any other number, or a missing or null type,
            // falls back to OtherEventModel.
            clss = if (element.asInt == CINEMA_TYPE)
                CinemaEventModel::class.java
            else
                OtherEventModel::class.java
        } else {
            clss = OtherEventModel::class.java
        }
        return fromJson(response, clss) as IEventModel
    }

    companion object {
        private var CINEMA_TYPE = 1
    }
}
