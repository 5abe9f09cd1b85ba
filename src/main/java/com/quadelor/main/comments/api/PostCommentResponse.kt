package com.quadelor.main.comments.api

import com.quadelor.main.repository.net.JsonApiResponse

class PostCommentResponse : JsonApiResponse<Boolean>(PostCommentParser()) {

    fun isSuccess(): Boolean {
        // Only a true result counts; false or null both report failure.
        return result == true
    }
}
