/*
 * Binds SingleAddvertParser, so one advert reply yields a single BoardModel.
 */
package com.quadelor.main.board.api

import com.quadelor.main.board.model.BoardModel
import com.quadelor.main.repository.net.JsonApiResponse

class GetSingleAddvertResponse : JsonApiResponse<BoardModel>(SingleAddvertParser())
