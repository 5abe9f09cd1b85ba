/*
 * Describes a POST to the comment endpoint that sends a PostCommentsRequestForm's fields as
 * parameters. PostCommentResponse then reports whether the server accepted it.
 */
package com.quadelor.main.comments.api

import com.quadelor.main.comments.models.PostCommentsRequestForm
import com.quadelor.main.repository.net.ApiClient
import com.quadelor.main.repository.net.CISBaseApiRequest
import com.quadelor.main.repository.net.models.RequestParameter

class PostCommentRequest(private val requestForm: PostCommentsRequestForm) :
    CISBaseApiRequest(PostCommentResponse()) {

    override fun getUrlEndpoint(): String = "comment"
    override fun getParams(): List<RequestParameter> = requestForm.formToParams()
    override fun getRequestType(): ApiClient.RequestType = ApiClient.RequestType.POST

}
