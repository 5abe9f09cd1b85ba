/*
 * Turns a comments JSON reply into a GetCommentsResponse.Result holding the parsed comment list
 * and a page count. The count comes from the optional commentsCount field at 50 items per page,
 * and a missing or null comments field throws EmptyDataException.
 */
package com.quadelor.main.comments.api

import com.quadelor.main.comments.models.CommentModel
import com.quadelor.main.common.attempt
import com.quadelor.main.framework.base.AbstractParser
import com.quadelor.main.repository.net.exceptions.EmptyDataException
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class CommentsListParser : AbstractParser<GetCommentsResponse.Result>() {

    override fun parseJSON(data: String): GetCommentsResponse.Result {
        val respObject = getResponse(data)
        // Stays 0 when commentsCount is absent or null.
        var pages = 0
        if (hasNotNull(respObject, "commentsCount"))
            pages = itemsToPages(respObject["commentsCount"].asInt)

        if (!hasNotNull(respObject, "comments"))
            throw EmptyDataException()

        val list: List<CommentModel>? = attempt {
            Gson().fromJson<List<CommentModel>>(
                respObject["comments"],
                object : TypeToken<List<CommentModel>>() {}.type
            )
        }

        return GetCommentsResponse.Result(list!!, pages)
    }

    // 50 comments per page
    private fun itemsToPages(itemsCount: Int): Int {
        val res = itemsCount / 50
        // Rounds up: 120 items gives 2 plus a remainder, so 3 pages; 100 gives exactly 2.
        return if (itemsCount % 50 == 0) res else res + 1
    }

}
