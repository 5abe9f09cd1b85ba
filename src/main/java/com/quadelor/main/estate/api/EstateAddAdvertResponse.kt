/*
 * Holds the server reply to estate/create, parsed by BoardAddAdvertParser into an
 * AddAdvertResponseModel.
 */
package com.quadelor.main.estate.api

import com.quadelor.main.board.api.BoardAddAdvertParser
import com.quadelor.main.board.model.AddAdvertResponseModel
import com.quadelor.main.repository.net.JsonApiResponse

class EstateAddAdvertResponse : JsonApiResponse<AddAdvertResponseModel>(BoardAddAdvertParser())
