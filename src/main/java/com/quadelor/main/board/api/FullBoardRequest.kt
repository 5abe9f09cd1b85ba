/*
 * Sends the same form-driven board request as BoardRequest, but to "doska/full".
 */
package com.quadelor.main.board.api

import com.quadelor.main.board.model.BoardRequestForm

class FullBoardRequest(boardRequestForm: BoardRequestForm) : BoardRequest(boardRequestForm) {
  override fun getUrlEndpoint(): String {
    return "doska/full"
  }
}
