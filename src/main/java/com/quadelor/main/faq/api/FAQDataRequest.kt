/*
 * Builds the GET request to the faq-questions endpoint with query parameters taken from an
 * FAQRequestForm; FAQDataResponse handles the reply.
 */
package com.quadelor.main.faq.api

import com.quadelor.main.faq.model.FAQRequestForm
import com.quadelor.main.repository.net.ApiClient
import com.quadelor.main.repository.net.CISBaseApiRequest
import com.quadelor.main.repository.net.models.RequestParameter

class FAQDataRequest( mRequestForm: FAQRequestForm )
    : CISBaseApiRequest( FAQDataResponse() ){

    private val urlEndpoint = "faq-questions"
    /**
     * formToParams runs once, at construction, and getParams returns that same list on each call.
     */
    private val params = mRequestForm.formToParams()
    private val requestType = ApiClient.RequestType.GET

    override fun getUrlEndpoint(): String {
        return urlEndpoint
    }

    override fun getParams(): List<RequestParameter> {
        return params
    }

    override fun getRequestType(): ApiClient.RequestType {
        return requestType
    }
}
