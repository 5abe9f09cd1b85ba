package com.quadelor.main.comments.api

import com.quadelor.main.comments.models.GetCommentsRequestForm
import com.quadelor.main.repository.net.ApiClient
import com.quadelor.main.repository.net.CISBaseApiRequest
import com.quadelor.main.repository.net.models.RequestParameter

class GetCommentsRequest(requestForm: GetCommentsRequestForm) :
    CISBaseApiRequest<GetCommentsResponse>(GetCommentsResponse()) {

    /**
     * Built once at construction, so set page or limit on the form before creating the request.
     */
    override val params: List<RequestParameter> = requestForm.formToParams()
    override val requestType: ApiClient.RequestType
        get() = ApiClient.RequestType.GET
    override val urlEndpoint: String
        get() = "comment"
}
