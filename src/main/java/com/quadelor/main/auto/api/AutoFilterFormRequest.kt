/*
 * Requests the car filter form from the same auto endpoint used by the adding form. The palma
 * parameter, set to the FILTER value, is the only thing that tells the two requests apart.
 */
package com.quadelor.main.auto.api

import com.quadelor.main.ApiManager
import com.quadelor.main.repository.net.ApiClient
import com.quadelor.main.repository.net.CISBaseApiRequest
import com.quadelor.main.repository.net.models.RequestParameter

class AutoFilterFormRequest : CISBaseApiRequest(AutoFilterFormResponse()) {

    override fun getUrlEndpoint(): String {
        return "auto"
    }

    override fun getRequestType(): ApiClient.RequestType {
        return ApiClient.RequestType.GET
    }

    override fun getParams(): List<RequestParameter> {
        return arrayListOf<RequestParameter>(RequestParameter("palma", ApiManager.Auto.Palma.FILTER.toString()))
    }
}
