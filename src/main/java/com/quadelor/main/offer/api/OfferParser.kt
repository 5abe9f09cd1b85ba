/*
 * Reads a JSON reply through getResponse and returns its success field as a string.
 */
package com.quadelor.main.offer.api

import com.quadelor.main.framework.base.AbstractParser

class OfferParser : AbstractParser<String>() {

    override fun parseJSON(data: String): String {
        val jsonObject = getResponse(data)
        return jsonObject["success"].asString
    }
}
