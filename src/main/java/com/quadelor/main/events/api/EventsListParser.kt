/*
 * Turns an events list response into event models plus a page count. It reads the "afisha" array
 * and converts each element with Gson, skipping elements for which conversion yields null. It
 * throws `EmptyDataException` when no event remains. The "count" field holds a total number of
 * items, which is converted to pages of 15.
 */
package com.quadelor.main.events.api

import com.quadelor.main.common.attempt
import com.quadelor.main.events.model.EventSimpleModel
import com.quadelor.main.framework.base.AbstractParser
import com.quadelor.main.repository.net.exceptions.EmptyDataException
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken

class EventsListParser : AbstractParser<GetEventsResponse.Result>() {


    override fun parseJSON(data: String): GetEventsResponse.Result {

        val eventsList = mutableListOf<EventSimpleModel>()
        val eventsJSONArray: JsonArray
        val response = getResponse(data)
        eventsJSONArray = response["afisha"].asJsonArray

        eventsJSONArray.forEach {
            // Elements that `parseEventItem` returns as null are dropped, so one bad element does
            // not fail the whole list.
            parseEventItem(it)?.let { item -> eventsList.add(item) }

        }

        if (eventsList.isEmpty()) {
            throw EmptyDataException()
        }

        val pagesCount = itemsToPages(response["count"].asInt)


        return GetEventsResponse.Result(
                eventsList,
                pagesCount
        )

    }

    // 15 items per page, a partly filled page counts as a whole one
    private fun itemsToPages(itemsCount: Int): Int {
        // For example, 31 items give 31 / 15 = 2 with a remainder of 1, so 3 pages; 30 items give
        // exactly 2.
        val pagesCount = (itemsCount / 15)
        return if (itemsCount % 15 != 0) {
            pagesCount + 1
        } else pagesCount
    }

    companion object {
        /**
         * The Gson conversion runs inside `attempt`, which is why the result is nullable.
         */
        fun parseEventItem(element: JsonElement): EventSimpleModel? {
            return attempt {
                Gson().fromJson(element, object : TypeToken<EventSimpleModel>() {}.type)
            }
        }
    }
}
