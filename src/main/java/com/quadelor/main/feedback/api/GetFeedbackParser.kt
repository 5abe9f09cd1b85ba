/*
 * Turns the feedback list response into entities plus a page count. Each element of the comments
 * array is mapped with Gson, and its is_feedback field decides whether it is feedback or a
 * comment. A null response or an empty result is reported as EmptyDataException.
 */
package com.quadelor.main.feedback.api

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.quadelor.main.common.attempt
import com.quadelor.main.feedback.models.FeedbackEntity
import com.quadelor.main.framework.base.AbstractParser
import com.quadelor.main.repository.net.exceptions.EmptyDataException

class GetFeedbackParser: AbstractParser<GetFeedbackResponse.Result>() {

  override fun parseJSON(data: String): GetFeedbackResponse.Result {
    val result = parseAsObject(data).get("response")

    if (result.isJsonNull) { throw EmptyDataException() }
    val response = result as JsonObject

    var pagesLimit = 0
    if (hasNotNull(response, "commentsCount")) {
      val commentsCount = response.get("commentsCount").asInt
      // For example, 120 comments give 2 + 1 = 3 pages and 100 give 2, and without commentsCount
      // the limit stays 0.
      pagesLimit = itemsToPages(commentsCount)
    }

    val list = mutableListOf<FeedbackEntity>()
    val comments = response.get("comments")
    // The as? cast drops any result that is not a FeedbackEntity, so such elements are skipped and
    // do not fail the whole list.
    comments.asJsonArray.forEach { commentElement ->
      val comment = attempt {
        Gson().fromJson<FeedbackEntity>(commentElement, object : TypeToken<FeedbackEntity>(){}.type)
      } as? FeedbackEntity
      comment?.run {
        val typeStr = getString(commentElement.asJsonObject, "is_feedback", "0")!!
        isFeedback = parseBoolean(typeStr)!!
        list.add(this)
      }
    }

    // This also fires when every element in the array was skipped.
    if (list.isEmpty()) throw EmptyDataException()
    return GetFeedbackResponse.Result(list, pagesLimit)
  }

  // Number of pages of 50 items, rounded up
  private fun itemsToPages(itemsCount: Int): Int = itemsCount / 50 + if (itemsCount % 50 != 0) 1 else 0

}
