package com.quadelor.main.authorization

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.quadelor.main.App
import com.quadelor.main.R
import com.quadelor.main.host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue

/**
 * A user's sign-in with login and password on the sign-in screen (the stand-in's tester by default), for
 * AppHost.follow's onScreen: on any other screen it does nothing. The screen's result then goes back to the screen
 * that asked for it, as AppHost.follow hands results on.
 */
object SignIn {

    fun on(screen: Activity, login: String = "tester", password: String = "secret1") {
        if (screen !is AuthorizationActivity) return
        screen.findViewById<EditText>(R.id.email).setText(login)
        screen.findViewById<EditText>(R.id.password).setText(password)
        screen.findViewById<View>(R.id.auth_with_login_btn).performClick()
        AppHost.settle()
    }

    /** The sign-in the app saved: [name] and [email], and a token from the stand-in. */
    fun assertSaved(name: String, email: String) {
        val auth = App.injector.authSettings
        assertTrue(auth.isUserAuth)
        assertEquals(name, auth.userName)
        assertEquals(email, auth.userEmail)
        assertTrue(auth.userToken.isNotEmpty())
    }
}
