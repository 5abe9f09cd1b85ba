/*
 * Builds the GET request to the estate endpoint that fetches the filter form;
 * EstateFilterFormResponse parses its reply.
 */
package com.quadelor.main.estate.api

import com.quadelor.main.ApiManager
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.estate.model.EstateRequestForm
import com.quadelor.main.repository.net.ApiClient
import com.quadelor.main.repository.net.CISBaseApiRequest
import com.quadelor.main.repository.net.models.RequestParameter

class EstateFilterFormRequest(var requestForm: EstateRequestForm) :
    CISBaseApiRequest(EstateFilterFormResponse()) {

    override fun getUrlEndpoint(): String = "estate"
    /**
     * A new list is built on every call from the current requestForm, so reassigning that var
     * changes later calls. The palma entry is always sent, and typename is sent only when
     * typeNameId passes the check.
     */
    override fun getParams(): List<RequestParameter> {
            val paramsMutableList: MutableList<RequestParameter> = mutableListOf<RequestParameter>()
            paramsMutableList.add(RequestParameter("palma", ApiManager.Auto.Palma.FILTER.toString()))
            if (requestForm.typeNameId.isNotNullOrEmpty()) {
                paramsMutableList.add(RequestParameter("typename", requestForm.typeNameId))
            }
            return paramsMutableList
        }
    override fun getRequestType(): ApiClient.RequestType = ApiClient.RequestType.GET
}
