/*
 * Builds the POST request to faq-answers from a PostAnswerRequestForm; formToParams runs once, at
 * construction. The outcome is read through PostAnswerResponse.isSuccess, which turns true only
 * for a "success" message.
 */
package com.quadelor.main.faq.api

import com.quadelor.main.faq.model.PostAnswerRequestForm
import com.quadelor.main.repository.net.ApiClient
import com.quadelor.main.repository.net.CISBaseApiRequest
import com.quadelor.main.repository.net.models.RequestParameter

class PostAnswerRequest (requestForm: PostAnswerRequestForm) :
    CISBaseApiRequest(PostAnswerResponse()) {

    private val urlEndpoint = "faq-answers"
    private val params = requestForm.formToParams()
    private val requestType = ApiClient.RequestType.POST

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
