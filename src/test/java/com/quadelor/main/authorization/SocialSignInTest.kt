/*
 * Robolectric tests of VK, Facebook and Google sign-in, started from the drawer under StandInRule.
 * The SDK shadows in @Config answer the profile calls from SocialProfiles. answer takes the SDK's
 * for-result start from the sign-in screen and delivers RESULT_OK with the data the test built, so
 * the app's own result handling runs from that point. Inside AppHost.follow each flow reaches the
 * saved sign-in, which SignIn.assertSaved checks. The last test launches the sign-in screen
 * directly so it can check that the screen stays open after the server's error.
 */
package com.quadelor.main.authorization

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Parcelable
import android.view.View
import android.widget.EditText
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.facebook.AccessToken
import com.facebook.AccessTokenSource
import com.facebook.login.DefaultAudience
import com.facebook.login.LoginBehavior
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.Status
import com.google.android.material.navigation.NavigationView
import com.quadelor.main.App
import com.quadelor.main.MainActivity
import com.quadelor.main.R
import com.quadelor.main.host.AppHost
import com.quadelor.main.repository.StandInRule
import com.vk.sdk.VKAccessToken
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * Sign-in with VK, Facebook and Google from the drawer: the SDKs run as served up to their sign-in services, which
 * are not rebuilt; the test hands their result back to the sign-in screen as the SDK's own screen does, and the app's
 * code runs from there against the stand-in (the profile, the e-mail prompt, reg, the saved sign-in).
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SocialProfiles.VKUsers::class, SocialProfiles.FacebookMe::class, SocialProfiles.FacebookPicture::class])
class SocialSignInTest {

    @get:Rule
    val standIn = StandInRule()

    private fun startApp(): MainActivity {
        val main = AppHost.start() as MainActivity
        main.findViewById<NavigationView>(R.id.navigation_view).menu.performIdentifierAction(R.id.auth, 0)
        return main
    }

    /** The sign-in service's answer to the screen that asked it, as the SDK's own screen gives it. */
    private fun answer(screen: Activity, data: Intent) {
        // Takes the for-result record and the plain record of the SDK's start, then returns the
        // result under that start's intent, so the screen sees the request it made.
        val asked = shadowOf(screen).nextStartedActivityForResult
        shadowOf(screen).nextStartedActivity
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, data)
        AppHost.settle()
    }

    /** What Facebook's login screen returns for a granted [token]. */
    private fun facebookLogin(token: AccessToken): Intent {
        // The LoginClient Request and Result classes are reached by reflection. The constructor's
        // parameter types must match in order, and the Result is put under the extra key the
        // Facebook login result is read from.
        val request = Class.forName("com.facebook.login.LoginClient\$Request").getDeclaredConstructor(LoginBehavior::class.java,
                Set::class.java, DefaultAudience::class.java, String::class.java, String::class.java, String::class.java)
                .apply { isAccessible = true }
                .newInstance(LoginBehavior.WEB_ONLY, token.permissions, DefaultAudience.FRIENDS, "rerequest", token.applicationId, "auth")
        val result = Class.forName("com.facebook.login.LoginClient\$Result").getDeclaredMethod("createTokenResult", request.javaClass, AccessToken::class.java)
                .apply { isAccessible = true }.invoke(null, request, token) as Parcelable
        return Intent().putExtra("com.facebook.LoginFragment:Result", result)
    }

    private fun facebookSignIn(screen: Activity, profile: String) {
        SocialProfiles.facebook = profile
        screen.findViewById<View>(R.id.auth_enter_with_facebook_btn).performClick()
        // The token's user id 301 matches the profile ids the tests set, and it grants
        // public_profile and email.
        val token = AccessToken("fb-token", screen.getString(R.string.facebook_app_id), "301", listOf("public_profile", "email"),
                null, null, AccessTokenSource.WEB_VIEW, null, null, null)
        answer(screen, facebookLogin(token))
        // Settles once more after answer's own settle, so work queued by the result also runs.
        AppHost.settle()
    }

    @Test
    fun `VK sign-in asks for the e-mail VK gives none, registers the account and signs in`() {
        // The photo URL points at the rule's server, so loading the picture stays local.
        val photo = "${standIn.server.baseUrl()}/images/ivan.png"
        // The VK profile has no e-mail, which is why the app shows the e-mail prompt.
        SocialProfiles.vk = """{"response":[{"id":7001,"first_name":"Ivan","last_name":"Petrov","photo_200":"$photo"}]}"""
        AppHost.follow(startApp()) { screen ->
            if (screen is AuthorizationActivity) {
                screen.findViewById<View>(R.id.auth_enter_with_vk_btn).performClick()
                // The answer intent is empty, so the token saved here is the one the SDK holds
                // when the result arrives.
                VKAccessToken.tokenFromParameters(mapOf("access_token" to "vk-token", "user_id" to "7001")).save()
                answer(screen, Intent())
                val prompt = ShadowDialog.getLatestDialog() as MaterialDialog
                prompt.customView!!.findViewById<EditText>(R.id.email).setText("ivan@vk.test")
                prompt.getActionButton(DialogAction.POSITIVE).performClick()
                AppHost.settle()
            }
        }

        SignIn.assertSaved("Ivan Petrov", "ivan@vk.test")
        // The saved picture is the profile's photo_200 URL, unchanged.
        assertEquals(photo, App.injector.authSettings.userPic)
    }

    @Test
    fun `Facebook sign-in reads the Graph profile, registers the account and signs in`() {
        AppHost.follow(startApp()) { if (it is AuthorizationActivity) facebookSignIn(it, """{"id":"301","name":"Oleg Sidorov","email":"oleg@fb.test"}""") }

        SignIn.assertSaved("Oleg Sidorov", "oleg@fb.test")
    }

    @Test
    fun `Google sign-in asks for the accounts permission first, then registers the account and signs in`() {
        AppHost.follow(startApp()) { screen ->
            if (screen is AuthorizationActivity) {
                // The Google button first starts a permission request for a result, and only after
                // that is granted does the sign-in result get handled.
                screen.findViewById<View>(R.id.auth_enter_with_google_btn).performClick()
                val permission = shadowOf(screen).nextStartedActivityForResult
                shadowOf(screen).nextStartedActivity
                val asked = permission.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)!!
                assertEquals(listOf(Manifest.permission.GET_ACCOUNTS), asked.toList())
                // Grants with the same request code and names, so the screen's permission callback
                // goes on to Google sign-in.
                AppHost.grant(screen, permission.requestCode, asked)
                val account = GoogleSignInAccount.zaa("""{"id":"501","email":"anna@gmail.test","givenName":"Anna","expirationTime":"4102444800","obfuscatedIdentifier":"501","grantedScopes":["email","profile"]}""")
                // The account and the success status go under the extra keys the Google sign-in
                // result is read from.
                answer(screen, Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS))
            }
        }

        // The saved name is the account's given name.
        SignIn.assertSaved("Anna", "anna@gmail.test")
    }

    @Test
    fun `an account whose e-mail another user has shows the server's error and signs no one in`() {
        val main = startApp()
        AppHost.settle()
        // The sign-in screen is launched from main's for-result intent rather than through follow,
        // so the test keeps hold of it and can check it afterwards.
        val screen = AppHost.launch(shadowOf(main).nextStartedActivityForResult.intent)
        // The profile's e-mail already belongs to the server's existing user.
        facebookSignIn(screen, """{"id":"302","name":"Test Twin","email":"tester@testgrad.test"}""")

        // The server's message is shown, the screen does not finish, and no sign-in is saved.
        assertEquals("This e-mail is taken", (ShadowDialog.getLatestDialog() as MaterialDialog).contentView!!.text.toString())
        assertFalse(screen.isFinishing)
        assertFalse(App.injector.authSettings.isUserAuth)
    }
}
