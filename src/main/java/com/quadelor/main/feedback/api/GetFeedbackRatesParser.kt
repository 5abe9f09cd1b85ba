/*
 * Reads the rate list from the response field with Gson and returns an empty list when the body is
 * empty or response is absent or null.
 */
package com.quadelor.main.feedback.api

import com.google.gson.reflect.TypeToken
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.feedback.models.RateEntity
import com.quadelor.main.framework.base.AbstractParser

class GetFeedbackRatesParser: AbstractParser<List<RateEntity>>() {

  override fun parseJSON(data: String): List<RateEntity> {
    if (data.isNotNullOrEmpty()) {
      val rootObject = parseAsObject(data)
      return if (hasNotNull(rootObject, "response")) {
        val rates = object: TypeToken<List<RateEntity>>(){}.type
        // The TypeToken keeps the List element type so Gson builds RateEntity objects.
        GSON.fromJson<List<RateEntity>>(rootObject["response"], rates)
      } else {
        emptyList()
      }
    }
    return emptyList()
  }
}
