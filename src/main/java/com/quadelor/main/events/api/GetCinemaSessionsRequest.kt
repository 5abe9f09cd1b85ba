/*
 * Builds a GET request to the "afisha" endpoint from the form's parameters plus `sessions=film`.
 * Its reply is parsed by `GetCinemaSessionsResponse` into cinema session models.
 */
package com.quadelor.main.events.api

import com.quadelor.main.events.model.EventsRequestForm
import com.quadelor.main.repository.net.ApiClient
import com.quadelor.main.repository.net.CISBaseApiRequest
import com.quadelor.main.repository.net.models.RequestParameter

class GetCinemaSessionsRequest(private val mRequestForm: EventsRequestForm) : CISBaseApiRequest(GetCinemaSessionsResponse()) {
    override fun getParams(): List<RequestParameter> {
        // `toMutableList` makes a new list, so the extra parameter is appended without touching
        // the list `formToParams` returned.
        mRequestForm.formToParams().toMutableList().apply {
            // This parameter is the only difference from `GetEventsRequest`, which calls the same
            // endpoint.
            add(RequestParameter("sessions", "film"))
            return this
        }
    }

    override fun getRequestType() = ApiClient.RequestType.GET
    override fun getUrlEndpoint() = "afisha"
}
