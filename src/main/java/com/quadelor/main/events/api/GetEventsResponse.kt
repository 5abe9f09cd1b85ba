/*
 * Pairs the events response with `EventsListParser`. `Result` carries the parsed events and
 * `pagesLimit`, the total page count at 15 items per page.
 */
package com.quadelor.main.events.api

import com.quadelor.main.events.model.EventSimpleModel
import com.quadelor.main.repository.net.JsonApiResponse

class GetEventsResponse : JsonApiResponse<GetEventsResponse.Result>(EventsListParser()) {
    data class Result(val data: List<EventSimpleModel>, val pagesLimit: Int)
}
