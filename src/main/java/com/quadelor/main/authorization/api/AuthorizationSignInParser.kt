/*
 * Parses the sign-in reply into an AuthorizedUserInfo and returns one in every branch. Here
 * "success" is a boolean flag, and the profile fields sit directly in the "response" object, each
 * defaulting to an empty string. A true flag returns early with the profile. A false or missing
 * flag falls through to the error check, where the first message of the first error field becomes
 * the description. A reply without an error object gets the fixed fallback error.
 */
package com.quadelor.main.authorization.api

import android.util.Log
import com.quadelor.main.Config
import com.quadelor.main.authorization.models.AuthorizationError
import com.quadelor.main.authorization.models.AuthorizedUserInfo
import com.quadelor.main.framework.base.AbstractParser

class AuthorizationSignInParser : AbstractParser<AuthorizedUserInfo>() {
    override fun parseJSON(data: String): AuthorizedUserInfo? {
        val json = parseAsObject(data)
        val resultInfo = AuthorizedUserInfo()
        if (json.hasNotNull("response")) {
            val responseObject = json.getAsJsonObject("response")
            if (responseObject.hasNotNull("success")) {
                val success = responseObject["success"].asBoolean
                if (success) {
                    with(resultInfo) {
                        picture = responseObject.getString("img", "")
                        authToken = responseObject.getString("token", "")
                        name = responseObject.getString("name", "")
                        regType = responseObject.getString("regtype", "")
                        email = responseObject.getString("email", "")
                        userId = responseObject.getString("id", "")
                    }
                    return resultInfo
                }
            }
            // Reached when the flag is false or absent. With neither a true flag nor an error
            // object, the fallback error is used.
            if (responseObject.hasNotNull("error")) {
                val authorizationError = AuthorizationError()
                val errors = responseObject["error"].asJsonObject
                // Only the first message of the first error field is reported
                if (errors.entrySet().isNotEmpty()) {
                    val mostImportantError = errors.entrySet().iterator().next().value
                    if (mostImportantError != null &&
                        mostImportantError.isJsonArray &&
                        mostImportantError.asJsonArray[0] != null
                    ) {
                        authorizationError.errorDescription = mostImportantError.asJsonArray[0].asString
                    }
                }
                // The error is attached even when the error object is empty or its first value is
                // not an array, which leaves the description unset.
                resultInfo.authorizationError = authorizationError
            } else {
                setCommonAuthError(resultInfo)
            }
        } else {
            if (Config.DEBUG) {
                Log.d("CISLog", "Authorization peace of shit")
            }
            setCommonAuthError(resultInfo)
        }

        return resultInfo
    }

    private fun setCommonAuthError(resultInfo: AuthorizedUserInfo) {
        val authorizationError = AuthorizationError()
        authorizationError.errorCode = "102"
        authorizationError.errorDescription = "Internal authorization error"
        resultInfo.authorizationError = authorizationError
    }

}
