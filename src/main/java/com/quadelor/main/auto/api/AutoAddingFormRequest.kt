/*
 * Sends a GET to the auto endpoint with id fixed at 0. AutoAddingFormResponse parses the reply
 * into an AutoAddingFormModel that holds the data for the adding form.
 */
package com.quadelor.main.auto.api

import com.quadelor.main.repository.net.ApiClient
import com.quadelor.main.repository.net.CISBaseApiRequest
import com.quadelor.main.repository.net.models.RequestParameter

class AutoAddingFormRequest : CISBaseApiRequest(AutoAddingFormResponse()) {

    override fun getUrlEndpoint(): String {
        return "auto"
    }

    override fun getRequestType(): ApiClient.RequestType {
        return ApiClient.RequestType.GET
    }

    override fun getParams(): List<RequestParameter> {
        val list = mutableListOf<RequestParameter>()
        list.add(RequestParameter("id", "0"))

        return list
    }
}
