/*
 * Reads response.message and yields true only when it equals "success", ignoring case.
 */
package com.quadelor.main.faq.api

import com.quadelor.main.framework.base.AbstractParser

class PostAnswerParser: AbstractParser<Boolean>() {

    override fun parseJSON(data: String): Boolean {

        val componentRoot = parseAsObject(data)
        val response = componentRoot["response"].asJsonObject
        return "success".equals(response["message"].asString, true)
    }
}
