/*
 * Robolectric tests of RegistrationActivity under StandInRule. register fills all five fields,
 * presses the registration button and settles. One test reaches the screen through the drawer's
 * sign-in screen with nested AppHost.follow calls and checks that the new user is signed in. The
 * others launch the screen directly and check the field errors, the password-match alert and the
 * server's messages for a taken login and e-mail.
 */
package com.quadelor.main.authorization

import android.content.Intent
import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.navigation.NavigationView
import com.quadelor.main.App
import org.robolectric.RuntimeEnvironment
import com.quadelor.main.MainActivity
import com.quadelor.main.R
import com.quadelor.main.host.AppHost
import com.quadelor.main.repository.StandInRule
import com.rengwuxian.materialedittext.MaterialEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * Registration from the sign-in screen against the stand-in, the form's checks and the server's validation errors.
 */
@RunWith(RobolectricTestRunner::class)
class RegistrationTest {

    @get:Rule
    val standIn = StandInRule()

    /** A user's registration: fills the form and presses the button; fields left null stay empty. */
    private fun register(screen: RegistrationActivity, name: String, email: String, login: String, password: String, password2: String = password) {
        // Every call sets all five fields, so a second call on the same screen overwrites
        // everything from the first, and password2 defaults to password unless a mismatch is
        // wanted.
        mapOf(R.id.name to name, R.id.email to email, R.id.login to login, R.id.password to password, R.id.password2 to password2)
                .forEach { (id, text) -> screen.findViewById<MaterialEditText>(id).setText(text) }
        screen.findViewById<View>(R.id.registartion).performClick()
        // Lets the form's checks and any request finish before the asserts read errors or dialogs.
        AppHost.settle()
    }

    private fun openRegistration(): RegistrationActivity {
        AppHost.start()
        // Launched directly with an explicit intent after starting the app, so no sign-in screen
        // sits underneath.
        return AppHost.launch(Intent(RuntimeEnvironment.getApplication(), RegistrationActivity::class.java)) as RegistrationActivity
    }

    private fun alertText() = (ShadowDialog.getLatestDialog() as MaterialDialog).contentView!!.text.toString()

    @Test
    fun `registering from the sign-in screen signs the new user in`() {
        val main = AppHost.start() as MainActivity
        main.findViewById<NavigationView>(R.id.navigation_view).menu.performIdentifierAction(R.id.auth, 0)
        // Nested follows: main leads to the sign-in screen, whose registration button leads to
        // RegistrationActivity. Each lambda acts only on its own screen type.
        AppHost.follow(main) { screen ->
            if (screen is AuthorizationActivity) {
                screen.findViewById<View>(R.id.registartion).performClick()
                AppHost.follow(screen) { if (it is RegistrationActivity) register(it, "Ivan Petrov", "ivan@testgrad.test", "ivan", "secret22") }
            }
        }

        SignIn.assertSaved("Ivan Petrov", "ivan@testgrad.test")
        assertEquals("Ivan Petrov", main.findViewById<android.widget.TextView>(R.id.menu_header_user_name).text.toString())
    }

    @Test
    fun `the form shows every field's error at once, then checks the passwords match`() {
        val screen = openRegistration()
        // A bad e-mail, an empty login and a short password are all flagged in one press, each on
        // its own field.
        register(screen, "", "not-an-email", "", "123")

        assertEquals(screen.getString(R.string.empty_email), screen.findViewById<MaterialEditText>(R.id.email).error?.toString())
        assertEquals(screen.getString(R.string.enter_login), screen.findViewById<MaterialEditText>(R.id.login).error?.toString())
        assertEquals(screen.getString(R.string.password_must_have_6_symbols), screen.findViewById<MaterialEditText>(R.id.password).error?.toString())

        // The fields now pass, but the second password differs, so an alert appears and the screen
        // stays open.
        register(screen, "", "ivan@testgrad.test", "ivan", "secret22", "secret23")
        assertEquals(screen.getString(R.string.passwords_must_be_same), alertText())
        assertFalse(screen.isFinishing)
    }

    @Test
    fun `a taken login and e-mail are shown one a line and sign no one in`() {
        val screen = openRegistration()
        register(screen, "", "tester@testgrad.test", "tester", "secret22")

        // Each server message sits on its own line, and the last one also ends with a newline.
        assertEquals("This login is taken\nThis e-mail is taken\n", alertText())
        assertFalse(screen.isFinishing)
        assertFalse(App.injector.authSettings.isUserAuth)
    }
}
