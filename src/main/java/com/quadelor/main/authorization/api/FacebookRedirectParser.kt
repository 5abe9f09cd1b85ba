/*
 * Reads the "url" field of the "data" object with org.json. It returns null when "data" is absent
 * and throws JSONException when "data" lacks "url".
 */
package com.quadelor.main.authorization.api

import com.quadelor.main.framework.base.AbstractParser
import org.json.JSONException
import org.json.JSONObject

class FacebookRedirectParser : AbstractParser<String>() {

    @Throws(JSONException::class)
    override fun parseJSON(data: String): String? {
        var result: String? = null
        val json = JSONObject(data)
        if (json.has("data")) {
            val dataObject = json.getJSONObject("data")
            result = dataObject.getString("url")
        }

        return result
    }

}
