/*
 * Binds BoardParser to the board-list reply, so a result holds the items plus a page limit.
 */
package com.quadelor.main.board.api

import com.quadelor.main.board.model.BoardModel
import com.quadelor.main.repository.net.JsonApiResponse

class BoardResponse : JsonApiResponse<BoardResponse.Result>(BoardParser()) {

  data class Result(val data: List<BoardModel>, val pagesLimit: Int)
}
