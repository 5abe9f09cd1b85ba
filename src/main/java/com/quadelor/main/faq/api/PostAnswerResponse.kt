/*
 * isSuccess is false both for a false result and for a null one.
 */
package com.quadelor.main.faq.api

import com.quadelor.main.repository.net.JsonApiResponse

class PostAnswerResponse : JsonApiResponse<Boolean>( PostAnswerParser() ) {

    val isSuccess: Boolean get() {
        if(result == true) return true
        return false
    }
}
