/*
 * Defines the GET request for reference data. Its reply is handled by ReferenceResponse, which
 * runs ReferenceParser.
 */
package com.quadelor.main.reference.api

import com.quadelor.main.reference.model.ReferenceRequestForm
import com.quadelor.main.repository.net.ApiClient
import com.quadelor.main.repository.net.CISBaseApiRequest

internal class ReferenceRequest(private val requestForm: ReferenceRequestForm) :
        CISBaseApiRequest(ReferenceResponse()) {

  /**
   * A null URL from the form becomes an empty endpoint.
   */
  override fun getUrlEndpoint() = requestForm.getUrl() ?: ""
  override fun getRequestType() = ApiClient.RequestType.GET

}
