/*
 * Turns the sign-up reply into the URL-decoded auth token. A false "success" flag with validation
 * messages throws RegistrationError instead of returning. Every other case, including a missing
 * "response" or "success", returns null.
 */
package com.quadelor.main.authorization.api

import com.quadelor.main.authorization.models.RegistrationError
import com.quadelor.main.framework.base.AbstractParser
import java.net.URLDecoder

class RegistrationParser : AbstractParser<String>() {
    override fun parseJSON(data: String): String? {
        val json = parseAsObject(data)
        var authToken: String? = null
        if (json.hasNotNull("response")) {
            val responseObject = json.getAsJsonObject("response")
            if (responseObject.hasNotNull("success")) {
                val success = responseObject["success"].asBoolean
                if (success) {
                    // The token is decoded as UTF-8 URL text and must be present when success is
                    // true.
                    authToken = URLDecoder.decode(responseObject["token"].asString, "UTF-8")
                } else {
                    val validationErrors = ArrayList<String>()
                    val errorsObject = responseObject["error"]
                    // Every array-valued field adds all its messages in order, and non-array
                    // fields are skipped. For example, {"email": ["taken"], "password": ["short",
                    // "weak"]} gives taken, short, weak.
                    errorsObject?.takeUnless { it.isJsonNull }?.asJsonObject?.entrySet()
                        ?.forEach { entry ->
                            val item = entry.value
                            if (item.isJsonArray) {
                                val errorsArray = item.asJsonArray
                                for (i in 0 until errorsArray.size()) {
                                    val error = errorsArray[i]
                                    validationErrors.add(error.asString)
                                }
                            }
                        }
                    // If no messages were collected, a failed registration returns null rather
                    // than throwing.
                    if (validationErrors.size > 0) {
                        throw RegistrationError(validationErrors)
                    }
                }
            }
        }
        return authToken
    }
}
