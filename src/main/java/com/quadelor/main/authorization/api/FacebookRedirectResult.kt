/*
 * Parses redirect replies with FacebookRedirectParser; validate accepts every result, null
 * included.
 */
package com.quadelor.main.authorization.api

import com.quadelor.main.repository.net.JsonApiResponse

class FacebookRedirectResult : JsonApiResponse<String>(FacebookRedirectParser()) {
    override fun validate(result: String?): Boolean {
        return true
    }
}
