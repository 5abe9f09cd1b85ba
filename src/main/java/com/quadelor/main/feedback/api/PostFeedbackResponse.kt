package com.quadelor.main.feedback.api

import com.quadelor.main.repository.net.JsonApiResponse

class PostFeedbackResponse : JsonApiResponse<Boolean>(PostFeedParser()) {
  /**
   * A null result and a false result both count as not successful.
   */
  fun isSuccess() = result == true
}
