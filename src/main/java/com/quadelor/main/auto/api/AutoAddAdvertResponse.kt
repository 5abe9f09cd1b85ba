package com.quadelor.main.auto.api

import com.quadelor.main.board.api.BoardAddAdvertParser
import com.quadelor.main.board.model.AddAdvertResponseModel
import com.quadelor.main.repository.net.JsonApiResponse

/**
 * Turns the auto/create reply into an AddAdvertResponseModel by reusing the board add-advert
 * parser.
 */
class AutoAddAdvertResponse : JsonApiResponse<AddAdvertResponseModel>(BoardAddAdvertParser())
