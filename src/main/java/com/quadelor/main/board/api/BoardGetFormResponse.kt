/*
 * Binds the form-fetch reply to BoardGetFormParser, yielding a BoardAddFormModel.
 */
package com.quadelor.main.board.api

import com.quadelor.main.board.model.BoardAddFormModel
import com.quadelor.main.repository.net.JsonApiResponse

class BoardGetFormResponse : JsonApiResponse<BoardAddFormModel>(BoardGetFormParser())
