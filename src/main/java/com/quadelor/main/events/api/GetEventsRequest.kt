/*
 * Sends the form's parameters unchanged as a GET to the "afisha" endpoint. The reply passes
 * through `GetEventsResponse` and `EventsListParser` and comes back as events plus a total page
 * count.
 */
package com.quadelor.main.events.api

import com.quadelor.main.events.model.EventsRequestForm
import com.quadelor.main.repository.net.ApiClient
import com.quadelor.main.repository.net.CISBaseApiRequest
import com.quadelor.main.repository.net.models.RequestParameter

class GetEventsRequest(private val requestForm: EventsRequestForm) : CISBaseApiRequest(GetEventsResponse()) {
    override fun getParams(): List<RequestParameter> = requestForm.formToParams()

    override fun getRequestType() = ApiClient.RequestType.GET
    override fun getUrlEndpoint() = "afisha"
}
