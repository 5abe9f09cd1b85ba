package com.quadelor.main.faq.api

import com.quadelor.main.repository.net.JsonApiResponse

class PostAnswerResponse : JsonApiResponse<Boolean>( PostAnswerParser() ) {

    /**
     * A null result counts as failure, the same as false.
     */
    fun isSuccess() : Boolean {
        if(result == true) return true
        return false
    }
}
