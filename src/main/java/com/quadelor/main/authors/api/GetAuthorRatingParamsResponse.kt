/*
 * Wraps the rating-parameter reply, and a null or empty map counts as invalid.
 */
package com.quadelor.main.authors.api

import com.quadelor.main.repository.net.JsonApiResponse

class GetAuthorRatingParamsResponse : JsonApiResponse<GetAuthorRatingParamsResponse.Result>(GetAuthorParamsParser()) {

    class Result: HashMap<Int, String>()

   override fun validate(result: Result?) : Boolean = result != null && !result.isEmpty()
}
