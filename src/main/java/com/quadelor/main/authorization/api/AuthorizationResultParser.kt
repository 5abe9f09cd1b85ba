/*
 * Turns the JSON reply to an authorization request into an AuthorizedUserInfo and returns one in
 * every branch. On success it holds the user's profile and token; otherwise it carries an
 * AuthorizationError. The "response" object is checked for a "success" object first and then for
 * an "error" object. Anything else, including a missing "response", gets the shared fallback
 * error.
 */
package com.quadelor.main.authorization.api

import android.util.Log
import com.quadelor.main.Config
import com.quadelor.main.authorization.models.AuthorizationError
import com.quadelor.main.authorization.models.AuthorizedUserInfo
import com.quadelor.main.framework.base.AbstractParser

class AuthorizationResultParser : AbstractParser<AuthorizedUserInfo>() {

    override fun parseJSON(data: String): AuthorizedUserInfo? {
        val json = parseAsObject(data)
        val resultInfo = AuthorizedUserInfo()
        if (json.hasNotNull("response")) {
            val responseObject = json.getAsJsonObject("response")
            if (responseObject.hasNotNull("success")) {
                val success = responseObject.getAsJsonObject("success")
                if (Config.DEBUG) {
                    Log.d("CISLog", "Authorization Success: ${success["name"].asString}")
                }
                with(resultInfo) {
                    // Name, photo and email fall back to defaults when absent, with photo
                    // defaulting to "empty". Token, regtype and id are read with no fallback, so
                    // they must be present.
                    name = success.getString("name", "")
                    picture = success.getString("photo", "empty")
                    email = success.getString("email", "")
                    authToken = success["token"].asString
                    regType = success["regtype"].asString
                    userId = success["id"].asString
                }
            } else if (responseObject.hasNotNull("error")) {
                // The error code and text are copied as the server sends them, and both keys must
                // be present.
                val authorizationError = AuthorizationError()
                val error = responseObject["error"].asJsonObject
                if (Config.DEBUG) {
                    Log.d("CISLog", "Authorization Error: ${error["errorText"].asString}")
                }
                authorizationError.errorCode = error["errorCode"].asString
                authorizationError.errorDescription = error["errorText"].asString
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

    /**
     * Used when the reply has neither a success nor an error object; the code and text here are
     * fixed.
     */
    private fun setCommonAuthError(resultInfo: AuthorizedUserInfo) {
        val authorizationError = AuthorizationError()
        authorizationError.errorCode = "102"
        authorizationError.errorDescription = "Internal authorization error"
        resultInfo.authorizationError = authorizationError
    }

}
