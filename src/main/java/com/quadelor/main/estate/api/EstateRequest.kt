/*
 * Builds the GET request for one page of estate listings; EstateResponse parses its reply into a
 * Result.
 */
package com.quadelor.main.estate.api

import com.quadelor.main.estate.model.EstateRequestForm
import com.quadelor.main.repository.net.ApiClient
import com.quadelor.main.repository.net.CISBaseApiRequest
import com.quadelor.main.repository.net.models.RequestParameter

class EstateRequest(requestForm: EstateRequestForm) : CISBaseApiRequest(EstateResponse()) {

    override fun getUrlEndpoint(): String = "estate"
    private val params: List<RequestParameter>
    override fun getParams(): List<RequestParameter> = params
    override fun getRequestType(): ApiClient.RequestType = ApiClient.RequestType.GET

    /**
     * The form is turned into parameters once, here, so later changes to the form object do not
     * alter this request.
     */
    init {
        params = requestForm.formToParams()

    }



}
