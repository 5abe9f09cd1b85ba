/*
 * Exposes the parsed post-comment reply as a non-null success flag.
 */
package com.quadelor.main.comments.api

import com.quadelor.main.repository.net.JsonApiResponse

class PostCommentResponse : JsonApiResponse<Boolean>(PostCommentParser()) {

    val isSuccess: Boolean get() {
        // A null result counts as failure.
        return result == true
    }
}
