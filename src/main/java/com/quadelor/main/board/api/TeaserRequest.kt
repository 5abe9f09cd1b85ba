/*
 * Requests the teaser list with GET from "doska/teaser", reusing BoardResponse so the result has
 * the same shape as the board list.
 */
package com.quadelor.main.board.api

import com.quadelor.main.repository.net.ApiClient
import com.quadelor.main.repository.net.CISBaseApiRequest

class TeaserRequest : CISBaseApiRequest(BoardResponse()) {
  override fun getUrlEndpoint(): String {
    return "doska/teaser"
  }

  override fun getRequestType(): ApiClient.RequestType {
    return ApiClient.RequestType.GET
  }
}
