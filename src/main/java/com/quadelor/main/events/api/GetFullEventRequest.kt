/*
 * Describes a GET request for one event's full details at the endpoint "afisha/<id>", whose reply
 * GetFullEventResponse handles.
 */
package com.quadelor.main.events.api

import com.quadelor.main.repository.net.ApiClient
import com.quadelor.main.repository.net.CISBaseApiRequest

class GetFullEventRequest(id: String) : CISBaseApiRequest(GetFullEventResponse()) {

    /**
     * With id "42" the endpoint is "afisha/42".
     */
    private val urlEndpoint: String = String.format("%s/%s", "afisha", id)
    private val requestType: ApiClient.RequestType = ApiClient.RequestType.GET

    override fun getUrlEndpoint(): String {
        return urlEndpoint
    }

    override fun getRequestType(): ApiClient.RequestType {
        return requestType
    }
}
