/*
 * Describes the GET call to the estate endpoint that fetches the adding form. It always sends id
 * set to 0 and hands EstateAddingFormResponse to the base request for the reply.
 */
package com.quadelor.main.estate.api

import com.quadelor.main.repository.net.ApiClient
import com.quadelor.main.repository.net.CISBaseApiRequest
import com.quadelor.main.repository.net.models.RequestParameter

class EstateAddingFormRequest : CISBaseApiRequest(EstateAddingFormResponse()) {

    override fun getRequestType(): ApiClient.RequestType {
        return ApiClient.RequestType.GET
    }

    override fun getUrlEndpoint(): String {
        return "estate"
    }

    override fun getParams(): List<RequestParameter> {
        val params = ArrayList<RequestParameter>()
        params.add(RequestParameter("id", "0"))
        return params
    }
}
