/*
 * Describes a GET to the feedback endpoint. Its parameters are rebuilt from the comments request
 * form on each getParams call, and the reply is parsed into GetFeedbackResponse.Result.
 */
package com.quadelor.main.feedback.api

import com.quadelor.main.comments.models.GetCommentsRequestForm
import com.quadelor.main.repository.net.ApiClient
import com.quadelor.main.repository.net.CISBaseApiRequest
import com.quadelor.main.repository.net.models.RequestParameter

class GetFeedbackRequest(private val requestForm: GetCommentsRequestForm): CISBaseApiRequest(GetFeedbackResponse()) {

  override fun getUrlEndpoint(): String = "feedback"
  override fun getParams(): List<RequestParameter> = requestForm.formToParams()
  override fun getRequestType(): ApiClient.RequestType = ApiClient.RequestType.GET
}
