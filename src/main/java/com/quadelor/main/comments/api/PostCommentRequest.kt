package com.quadelor.main.comments.api

import com.quadelor.main.comments.models.PostCommentsRequestForm
import com.quadelor.main.repository.net.ApiClient
import com.quadelor.main.repository.net.CISBaseApiRequest
import com.quadelor.main.repository.net.models.RequestParameter

class PostCommentRequest(requestForm: PostCommentsRequestForm) :
    CISBaseApiRequest<PostCommentResponse>(PostCommentResponse()) {

    /**
     * Same "comment" endpoint as GetCommentsRequest; only the POST request type sets them apart.
     */
    override val urlEndpoint: String = "comment"
    override val params: List<RequestParameter> = requestForm.formToParams()
    override val requestType: ApiClient.RequestType = ApiClient.RequestType.POST

}
