/*
 * Robolectric tests of login-and-password sign-in under StandInRule. Each test taps the drawer's
 * auth item, or asks MainActivity for sign-in directly, then lets AppHost.follow run the sign-in
 * screen with SignIn.on and hand its result back. The checks read the saved AuthorizedUserInfo
 * settings, the drawer header and the auth item's title. sentToken builds a request and reads its
 * private headers field by reflection, to see whether the X-Api-Key header carries the saved
 * token.
 */
package com.quadelor.main.authorization

import android.view.View
import android.widget.TextView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.navigation.NavigationView
import com.quadelor.main.App
import com.quadelor.main.MainActivity
import com.quadelor.main.R
import com.quadelor.main.authorization.api.AuthorizationRequest
import com.quadelor.main.authorization.models.AuthorizationForm
import com.quadelor.main.faq.WriteQuestionActivity
import com.quadelor.main.host.AppHost
import com.quadelor.main.repository.StandInRule
import com.quadelor.main.repository.net.CISBaseApiRequest
import com.quadelor.main.repository.net.models.RequestHeader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * Sign-in with login and password and sign-out, from the drawer, against the stand-in; the action that asked for
 * sign-in resumed; a wrong password.
 */
@RunWith(RobolectricTestRunner::class)
class AuthorizationTest {

    @get:Rule
    val standIn = StandInRule()

    private fun openDrawerItem(main: MainActivity, id: Int) {
        // Fires the item without settling; the AppHost.follow call that comes next picks up the
        // start it queues.
        main.findViewById<NavigationView>(R.id.navigation_view).menu.performIdentifierAction(id, 0)
    }

    /** The X-Api-Key header that a request built now carries. */
    @Suppress("UNCHECKED_CAST")
    private fun sentToken() = (CISBaseApiRequest::class.java.getDeclaredField("headers").apply { isAccessible = true }
            .get(AuthorizationRequest(AuthorizationForm())) as List<RequestHeader>).firstOrNull { it.name == "X-Api-Key" }?.value

    @Test
    fun `signing in from the drawer saves the user, shows them in the header and sends the token`() {
        val main = AppHost.start() as MainActivity
        openDrawerItem(main, R.id.auth)
        // follow returns main itself, so the result came back to the drawer's activity and no
        // other screen opened.
        assertTrue(AppHost.follow(main) { SignIn.on(it) } === main)

        SignIn.assertSaved("Test User", "tester@testgrad.test")
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.menu_header_auth).visibility)
        assertEquals("Test User", main.findViewById<TextView>(R.id.menu_header_user_name).text.toString())
        assertEquals(main.getString(R.string.title_exit), main.findViewById<NavigationView>(R.id.navigation_view).menu.findItem(R.id.auth).title)
        // A request built after sign-in carries the same token the settings hold.
        assertEquals(App.injector.authSettings.userToken, sentToken())
    }

    @Test
    fun `signing out from the drawer clears the sign-in, the header and the token`() {
        val main = AppHost.start() as MainActivity
        openDrawerItem(main, R.id.auth)
        AppHost.follow(main) { SignIn.on(it) }
        // The second tap on auth, now signed in, opens the sign-out confirmation, and its positive
        // button is pressed at once.
        openDrawerItem(main, R.id.auth)
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()

        assertFalse(App.injector.authSettings.isUserAuth)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.menu_header_not_auth).visibility)
        assertEquals(View.GONE, main.findViewById<View>(R.id.menu_header_auth).visibility)
        assertEquals(main.getString(R.string.title_auth), main.findViewById<NavigationView>(R.id.navigation_view).menu.findItem(R.id.auth).title)
        // After sign-out, a new request has no X-Api-Key header at all.
        assertEquals(null, sentToken())
    }

    @Test
    fun `a sign-in asked for by an action resumes that action`() {
        val main = AppHost.start() as MainActivity
        main.startAuthorizationForFAQ()

        // Sign-in started for a FAQ question ends on WriteQuestionActivity, so the pending action
        // ran after the result came back.
        assertTrue(AppHost.follow(main) { SignIn.on(it) } is WriteQuestionActivity)
        assertTrue(App.injector.authSettings.isUserAuth)
    }

    @Test
    fun `a wrong password shows the server's first message and signs no one in`() {
        val main = AppHost.start() as MainActivity
        openDrawerItem(main, R.id.auth)
        // With the wrong password, the dialog shows the server's message text, and nothing is
        // saved.
        AppHost.follow(main) { SignIn.on(it, password = "wrong") }

        assertEquals("Wrong login or password", (ShadowDialog.getLatestDialog() as MaterialDialog).contentView!!.text.toString())
        assertFalse(App.injector.authSettings.isUserAuth)
    }
}
