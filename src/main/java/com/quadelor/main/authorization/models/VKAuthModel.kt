/*
 * Wraps the VK SDK for sign-in. Construction initializes the SDK, login starts the SDK login flow
 * asking for the email scope, and logout ends the session. loadUserInfo requests the token owner's
 * profile with users.get, parses the JSON reply with VKUserParser, copies the token's email onto
 * the user and reports the result through OnVKRequestListener.
 */
package com.quadelor.main.authorization.models

import android.app.Activity
import android.content.Context

import com.quadelor.main.R
import com.quadelor.main.authorization.api.VKUserParser
import com.vk.sdk.VKAccessToken
import com.vk.sdk.VKSdk
import com.vk.sdk.api.VKApi
import com.vk.sdk.api.VKApiConst
import com.vk.sdk.api.VKError
import com.vk.sdk.api.VKParameters
import com.vk.sdk.api.VKRequest
import com.vk.sdk.api.VKResponse

import org.json.JSONException

class VKAuthModel(context: Context) {

    interface OnVKRequestListener<T> {
        fun onSuccess(result: T)
        fun onError(error: String)
    }
    companion object {
        /**
         * Permissions requested at login; the email granted here reaches the user only through the
         * token, since the profile fields below do not include it.
         */
        private val scope = arrayOf("email")
    }

    init {
        VKSdk.initialize(context)
    }

    fun login(activity: Activity) {
        VKSdk.login(activity, *Companion.scope)
    }

    fun loadUserInfo(context: Context, token: VKAccessToken, listener: OnVKRequestListener<VKUser>) {
        val userId = token.userId
        // These are the profile fields users.get returns, so the parser can only fill in these
        // values.
        val fields = "id,first_name,last_name,photo_200,bdate"

        makeUserGetRequest(userId, fields).executeWithListener(object : VKRequest.VKRequestListener() {
            override fun onComplete(response: VKResponse?) {
                super.onComplete(response)
                try {
                    val user = VKUserParser().parseJSON(response!!.json.toString())
                    user!!.email = token.email
                    listener.onSuccess(user)
                } catch (e: JSONException) {
                    val error = context.getString(R.string.internal_error)
                    listener.onError(error)
                }

            }

            override fun onError(error: VKError?) {
                super.onError(error)
                listener.onError(error!!.errorMessage)
            }
        })
    }

    fun logout() {
        VKSdk.logout()
    }

    private fun makeUserGetRequest(userId: String, fields: String): VKRequest {
        return VKApi.users().get(VKParameters
                .from(VKApiConst.USER_ID, userId,
                        VKApiConst.FIELDS, fields))
    }
}
