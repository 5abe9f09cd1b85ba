/*
 * Describes the GET request to the main endpoint, taking its query parameters from an optional
 * request form and wrapping the reply in a main-info response.
 */
package com.quadelor.main.main.api

import com.quadelor.main.repository.net.ApiClient
import com.quadelor.main.repository.net.CISBaseApiRequest
import com.quadelor.main.repository.net.models.RequestParameter

class GetMainInfoRequest() : CISBaseApiRequest(GetMainInfoResponse()) {

    private var requestForm: MainInfoRequestForm? = null

    constructor(requestForm: MainInfoRequestForm?) : this() {
        this.requestForm = requestForm
    }

    override fun getUrlEndpoint(): String {
        return "main"
    }

    override fun getParams(): List<RequestParameter> {
        // With no form, as after the no-argument constructor, the request sends no parameters.
        return requestForm?.formToParams() ?: listOf()
    }

    override fun getRequestType(): ApiClient.RequestType {
        return ApiClient.RequestType.GET
    }
}
