/*
 * Describes a GET call to the comment endpoint whose parameters come from a
 * GetCommentsRequestForm, with the reply parsed by a new GetCommentsResponse.
 */
package com.quadelor.main.comments.api

import com.quadelor.main.comments.models.GetCommentsRequestForm
import com.quadelor.main.repository.net.ApiClient
import com.quadelor.main.repository.net.CISBaseApiRequest
import com.quadelor.main.repository.net.models.RequestParameter

class GetCommentsRequest(private val requestForm: GetCommentsRequestForm) :
    CISBaseApiRequest(GetCommentsResponse()) {

    /**
     * Built when the request runs.
     */
    override fun getParams(): List<RequestParameter> = requestForm.formToParams()
    override fun getRequestType(): ApiClient.RequestType = ApiClient.RequestType.GET
    /**
     * PostCommentRequest uses the same endpoint; the request type is what differs.
     */
    override fun getUrlEndpoint(): String = "comment"
}
