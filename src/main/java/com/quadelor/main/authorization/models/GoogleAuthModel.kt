/*
 * Builds one Google sign-in client that requests email and profile, then starts sign-in, signs out
 * or revokes access through that same client.
 */
package com.quadelor.main.authorization.models

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions

class GoogleAuthModel(context: Context) {

    /** Клиент Google-авторизации с запросом почты и профиля */
    private val googleSignInClient: GoogleSignInClient =
            GoogleSignIn.getClient(context, GoogleSignInOptions
                    .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestProfile()
                    .build())

    /**
     * The result comes back to the activity's onActivityResult with request code RC_SIGN_IN, which
     * is 0, so the caller must match that value there.
     */
    fun signIn(activity: Activity) {
        val signInIntent: Intent = googleSignInClient.signInIntent
        activity.startActivityForResult(signInIntent, RC_SIGN_IN)
    }
    /**
     * Разрыв соединения с Google аккаунтом
     */
    fun signOut() {
        googleSignInClient.signOut()
    }

    /**
     * Удаление информации об учётной записи
     */
    fun revokeAccess() {
        googleSignInClient.revokeAccess()
    }

    companion object {
        const val RC_SIGN_IN = 0
    }

}
