/*
 * Asks the "boardadv" endpoint by GET for the add-advert form, sending only a fixed id of "0";
 * BoardAddAdvertRequest posts its multipart upload to this same endpoint. BoardGetFormResponse
 * parses the reply with BoardGetFormParser.
 */
package com.quadelor.main.board.api

import com.quadelor.main.repository.net.ApiClient
import com.quadelor.main.repository.net.CISBaseApiRequest
import com.quadelor.main.repository.net.models.RequestParameter

class BoardGetFormRequest : CISBaseApiRequest(BoardGetFormResponse()) {

    override fun getParams(): MutableList<RequestParameter> {
        val parameters: MutableList<RequestParameter> = mutableListOf()
        parameters.add(RequestParameter("id", "0"))
        return parameters
    }

    override fun getUrlEndpoint(): String {
        return "boardadv"
    }

    override fun getRequestType(): ApiClient.RequestType {
        return ApiClient.RequestType.GET
    }
}
