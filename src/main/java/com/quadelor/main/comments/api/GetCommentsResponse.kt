/*
 * Wraps a comments reply, parsed by CommentsListParser into a list plus a page limit.
 */
package com.quadelor.main.comments.api

import com.quadelor.main.comments.models.CommentModel
import com.quadelor.main.repository.net.JsonApiResponse

class GetCommentsResponse : JsonApiResponse<GetCommentsResponse.Result>(CommentsListParser()) {

    data class Result(val data: List<CommentModel>, val pagesLimit: Int)

}
