/*
 * Reads the success flag from the answer to a rating submission. It returns false when the body is
 * empty or the response field is missing or null.
 */
package com.quadelor.main.catalog.api

import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.framework.base.AbstractParser

class SendRatingParser : AbstractParser<Boolean>() {

    override fun parseJSON(data: String): Boolean {
        var success = false
        if (data.isNotNullOrEmpty()) {
            val responseObject = parseAsObject(data)
            if (responseObject.hasNotNull("response")) {
                success = responseObject["response"].asJsonObject["success"].asBoolean
            }
        }
        return success
    }

}
