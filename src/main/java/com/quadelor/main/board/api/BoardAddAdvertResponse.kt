/*
 * Binds the add-advert reply to BoardAddAdvertParser, yielding an AddAdvertResponseModel.
 */
package com.quadelor.main.board.api

import com.quadelor.main.board.model.AddAdvertResponseModel
import com.quadelor.main.repository.net.JsonApiResponse

class BoardAddAdvertResponse : JsonApiResponse<AddAdvertResponseModel>(BoardAddAdvertParser())
