/*
 * Fetches one advert by its id with GET, and GetSingleAddvertResponse parses the reply.
 */
package com.quadelor.main.board.api

import com.quadelor.main.repository.net.ApiClient
import com.quadelor.main.repository.net.CISBaseApiRequest

class GetSingleAdvertRequest(private val mHost: String,
                             private val mId: String)
  : CISBaseApiRequest(GetSingleAddvertResponse()) {

  override fun getUrl(): String {
    return String.format("http://%s/api2/%s", mHost, getUrlEndpoint())
  }

  override fun getUrlEndpoint(): String {
    return String.format("%s/%s", "doska", mId)
  }

  override fun getRequestType(): ApiClient.RequestType {
    return ApiClient.RequestType.GET
  }
}
