/*
 * Ties the feedback list call to GetFeedbackParser, and Result carries the parsed entities and the
 * page limit.
 */
package com.quadelor.main.feedback.api

import com.quadelor.main.feedback.models.FeedbackEntity
import com.quadelor.main.repository.net.JsonApiResponse

class GetFeedbackResponse: JsonApiResponse<GetFeedbackResponse.Result>(GetFeedbackParser()) {
  data class Result(val data: List<FeedbackEntity>, val pagesLimit: Int)
}
