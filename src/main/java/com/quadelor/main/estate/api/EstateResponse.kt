/*
 * Binds the listings reply to EstateParser, whose Result carries the parsed estates and the number
 * of 15-item pages.
 */
package com.quadelor.main.estate.api

import com.quadelor.main.estate.model.EstateModel
import com.quadelor.main.repository.net.JsonApiResponse

class EstateResponse : JsonApiResponse<EstateResponse.Result>(EstateParser()) {

    data class Result(val data: List<EstateModel>, val pagesLimit: Int)

}
