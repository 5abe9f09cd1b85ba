/*
 * Drives the author-rating flow through the app under Robolectric, with a fresh rule per test
 * providing the site's data. The newest news opens, and while signed out a tap on the rates
 * control raises an alert whose positive button starts the sign-in screen. The test does the
 * sign-in itself by running the sign-in request and saving the user, then hands RESULT_OK back to
 * the details screen. It then checks the rating dialog's criteria, the success toast, and the
 * rating the author screen shows. AppHost.settle follows each step that posts work, so the next
 * assertion sees the result.
 */
package com.quadelor.main.news

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.quadelor.main.App
import com.quadelor.main.MainActivity
import com.quadelor.main.R
import com.quadelor.main.authorization.AuthorizationActivity
import com.quadelor.main.authorization.api.AuthorizationSignInRequest
import com.quadelor.main.authorization.api.AuthorizationSignInResponse
import com.quadelor.main.authorization.models.SignInForm
import com.quadelor.main.authors.AuthorDetailActivity
import com.quadelor.main.host.AppHost
import com.quadelor.main.news.models.NewsContent
import com.quadelor.main.repository.StandInRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Rating a news item's author: sign-in offered first when signed out, then the site's criteria in the rating
 * dialog, and the marks sent.
 */
@RunWith(RobolectricTestRunner::class)
class AuthorRatingTest {

    @get:Rule
    val standIn = StandInRule()

    @Test
    fun `rating the author offers sign-in, then sends the marks of the site's criteria`() {
        val details = NewsPath.openNewest(AppHost.start() as MainActivity)
        NewsPath.row(details, NewsContent.QualityAndRates::class.java).findViewById<View>(R.id.rates).performClick()
        // Signed out, the tap gives the not-authorized alert rather than the rating dialog, and
        // the text must match the string resource exactly.
        assertEquals(details.getString(R.string.news_author_no_authorized), NewsPath.alert())
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()
        AppHost.settle()
        // started takes the intent off both lists of started screens, so the sign-in screen is
        // answered below rather than followed and run.
        val signIn = NewsPath.started(details)
        assertEquals(AuthorizationActivity::class.java.name, signIn.component!!.className)

        // The user signs in (the app's sign-in request and its save), and the sign-in screen answers OK.
        val user = (AuthorizationSignInRequest(SignInForm("tester", "secret1")).executeRequest() as AuthorizationSignInResponse).result!!
        App.injector.authSettings.saveUserData(user)
        // The user is saved before RESULT_OK is delivered, so when the details screen resumes
        // after the result it is already signed in and opens the rating dialog.
        shadowOf(details).receiveResult(signIn, Activity.RESULT_OK, null)
        AppHost.settle()
        val rating = ShadowDialog.getLatestDialog() as MaterialDialog
        // Three children in the dialog's container, one for each criterion in the site's data.
        assertEquals(3, rating.customView!!.findViewById<ViewGroup>(R.id.container).childCount)
        rating.getActionButton(DialogAction.POSITIVE).performClick()
        AppHost.settle()
        assertEquals(details.getString(R.string.rating_send_success), ShadowToast.getTextOfLatestToast())

        NewsPath.row(details, NewsContent.Author::class.java).findViewById<View>(R.id.author_about).performClick()
        val author = AppHost.follow(details) as AuthorDetailActivity
        // The author screen shows its rating as text, and the test expects exactly "2.0" after the
        // marks just sent.
        assertEquals("2.0", author.findViewById<TextView>(R.id.rating_text).text.toString())
    }
}
