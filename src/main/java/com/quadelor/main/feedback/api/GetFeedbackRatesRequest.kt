/*
 * Describes a GET to feedback/rates with a single pageType parameter, and GetFeedbackRatesResponse
 * parses the reply into a list of rates.
 */
package com.quadelor.main.feedback.api

import com.quadelor.main.repository.net.ApiClient
import com.quadelor.main.repository.net.CISBaseApiRequest
import com.quadelor.main.repository.net.models.RequestParameter

class GetFeedbackRatesRequest(pageType: String): CISBaseApiRequest(GetFeedbackRatesResponse()) {

  private val urlEndpoint: String = "feedback/rates"
  /**
   * The parameter list is built once at construction, so pageType is fixed for the life of this
   * request.
   */
  private val params: List<RequestParameter> = listOf(RequestParameter("pageType", pageType))
  private val requestType: ApiClient.RequestType = ApiClient.RequestType.GET

  override fun getUrlEndpoint(): String = urlEndpoint
  override fun getParams(): List<RequestParameter> = params
  override fun getRequestType(): ApiClient.RequestType = requestType
}
