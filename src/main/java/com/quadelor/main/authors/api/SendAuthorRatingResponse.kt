/*
 * The send counts as successful only when the parsed result is true.
 */
package com.quadelor.main.authors.api

import com.quadelor.main.repository.net.JsonApiResponse

class SendAuthorRatingResponse : JsonApiResponse<Boolean>(SendAuthorRatingParser()) {
    override fun validate(result: Boolean?): Boolean = result == true
}
