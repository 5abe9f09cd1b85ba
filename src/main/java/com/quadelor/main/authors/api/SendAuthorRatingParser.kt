/*
 * Reads the boolean result field of the response, and a missing field throws.
 */
package com.quadelor.main.authors.api

import com.quadelor.main.framework.base.AbstractParser

class SendAuthorRatingParser : AbstractParser<Boolean>() {

    override fun parseJSON(data: String) = getResponse(data).get("result").asBoolean!!
}
