/*
 * Builds the GET request for the board list: query parameters come from the BoardRequestForm, the
 * endpoint is "doska", and replies go to a BoardResponse for parsing.
 */
package com.quadelor.main.board.api

import com.quadelor.main.board.model.BoardRequestForm
import com.quadelor.main.repository.net.ApiClient
import com.quadelor.main.repository.net.CISBaseApiRequest
import com.quadelor.main.repository.net.models.RequestParameter

open class BoardRequest(private val mRequestForm: BoardRequestForm)
  : CISBaseApiRequest(BoardResponse()) {

  override fun getParams(): List<RequestParameter> {
    return mRequestForm.formToParams()
  }

  override fun getUrlEndpoint(): String {
    return "doska"
  }

  override fun getRequestType(): ApiClient.RequestType {
    return ApiClient.RequestType.GET
  }
}
