/*
 * Wraps the Facebook SDK for login, profile loading and logout. login must run first: it registers
 * the callback with the given CallbackManager and starts a web-only login that asks for
 * public_profile and email. The LoginResult that the callback receives is then passed to
 * loadFacebookUserInformation, which asynchronously requests name, email and id and reports either
 * an FbUser or an error message through OnFbRequestListener. getFacebookHash logs a Base64 SHA
 * digest of each app signing certificate.
 */
package com.quadelor.main.authorization.models

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Base64
import android.util.Log

import com.quadelor.main.R
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.GraphRequest
import com.facebook.login.LoginBehavior
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

import org.json.JSONException

class FacebookAuthModel() {

    fun login(activity: Activity,
              callbackManager: CallbackManager,
              facebookCallback: FacebookCallback<LoginResult>) {
        // WEB_ONLY makes the SDK use the web login dialog rather than the installed Facebook app.
        LoginManager.getInstance().loginBehavior = LoginBehavior.WEB_ONLY
        LoginManager.getInstance().registerCallback(callbackManager, facebookCallback)
        LoginManager.getInstance().logInWithReadPermissions(activity, listOf("public_profile", "email"))
    }

    fun loadFacebookUserInformation(context: Context,
                                    loginResult: LoginResult,
                                    requestListener: OnFbRequestListener?) {
        val request = GraphRequest.newMeRequest(loginResult.accessToken
        ) { object_, response ->
            try {
                var userName: String? = null
                var userEmail: String? = null
                var userId: String? = null

                // Each key is optional in the response; a missing key leaves its value null
                // instead of throwing.
                if(object_.has("name")) {
                    userName = object_.getString("name")
                }
                if(object_.has("email")) {
                    userEmail = object_.getString("email")
                }
                if(object_.has("id")) {
                    userId = object_.getString("id")
                }
                requestListener?.onCompleted(FbUser(userName, userEmail, userId))
            } catch (e: JSONException) {
                // A JSON failure reports the generic internal_error string and no FbUser; with a
                // null listener, both outcomes are silently dropped.
                requestListener?.let {
                    it.onError(context.getString(R.string.internal_error))
                }
                e.printStackTrace()
            }
        }
        val parameters = Bundle()
        // The Graph API returns only the requested fields, so this list must include every key
        // read in the callback.
        parameters.putString("fields", "email,name,id")
        request.parameters = parameters
        // The request runs asynchronously, so the listener fires after this method has returned.
        request.executeAsync()
    }

    fun logOut() {
        LoginManager.getInstance().logOut()
    }

    /**
     * Receives the results of loadFacebookUserInformation: onCompleted with the parsed user, or
     * onError with a localized message.
     */
    interface OnFbRequestListener {
        fun onCompleted(result: FbUser)
        fun onError(error: String)
    }

    fun getFacebookHash(context: Activity) {
        try {
            val info = context.packageManager.getPackageInfo(
                context.packageName,
                PackageManager.GET_SIGNATURES
            )
            // Logs one digest per signing certificate under the tag CIS; a lookup or algorithm
            // failure is swallowed, and then nothing is logged.
            for (signature in info.signatures) {
                val md = MessageDigest.getInstance("SHA")
                md.update(signature.toByteArray())
                Log.d("CIS", "key = " + Base64.encodeToString(md.digest(), Base64.DEFAULT))
            }
        } catch (e: PackageManager.NameNotFoundException) {
        } catch (e: NoSuchAlgorithmException) {
        }
    }
}
