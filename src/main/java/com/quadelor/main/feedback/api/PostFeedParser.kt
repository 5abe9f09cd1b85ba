/*
 * Reads the boolean at response.success as the outcome of posting feedback.
 */
package com.quadelor.main.feedback.api

import com.quadelor.main.framework.base.AbstractParser

class PostFeedParser: AbstractParser<Boolean>() {

  override fun parseJSON(data: String): Boolean =
    parseAsObject(data).get("response").asJsonObject.get("success").asBoolean
}
