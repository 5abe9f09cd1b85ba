package com.quadelor.main.estate

import com.quadelor.main.App
import com.quadelor.main.authorization.api.AuthorizationSignInRequest
import com.quadelor.main.authorization.api.AuthorizationSignInResponse
import com.quadelor.main.authorization.models.SignInForm

/** Signs the stand-in's user in as the sign-in screen does: its request, then the app's save of the answer. */
fun signIn() {
    val response = AuthorizationSignInRequest(SignInForm("tester", "secret1")).executeRequest() as AuthorizationSignInResponse
    App.injector.authSettings.saveUserData(response.result!!)
}
