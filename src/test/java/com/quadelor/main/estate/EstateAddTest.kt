/*
 * Covers two routes into EstateAdditionActivity: from the estate list's add button while signed
 * out, and launched directly after signIn. The fill helper sets the estate type, operation and
 * currency through Steps.select and types the text and contact fields, leaving price and the
 * advertising choice to each test. Outcomes are read from the latest toast, the latest dialog's
 * text, the next started activity and whether the form is finishing, and in the first test from
 * the list reloaded with onRefresh.
 */
package com.quadelor.main.estate

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.afollestad.materialdialogs.DialogAction
import com.quadelor.main.MainActivity
import com.quadelor.main.R
import com.quadelor.main.authorization.AuthorizationActivity
import com.quadelor.main.common.view.activity.WebPaymentActivity
import com.quadelor.main.host.AppHost
import com.quadelor.main.host.latestDialog
import com.quadelor.main.host.press
import com.quadelor.main.repository.StandInRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Posting an estate ad: the sign-in gate, the form from the site, the multipart post, the site's validation errors
 * and the payment path.
 */
@RunWith(RobolectricTestRunner::class)
class EstateAddTest {

    @get:Rule
    val standIn = StandInRule()

    @Test
    fun `a signed-out user signs in first, then posts an ad that leads the list`() {
        val list = EstateListTest.openEstateSection()
        val main = list.requireActivity() as MainActivity
        main.findViewById<View>(R.id.add_button).performClick()
        // While signed out, the add button shows a dialog whose positive button starts
        // AuthorizationActivity for a result.
        press(DialogAction.POSITIVE, 4)
        val signInScreen = shadowOf(main).nextStartedActivityForResult
        // The queue is cleared so the sign-in screen is not left ahead of the form that the
        // sign-in result leads to.
        shadowOf(main).clearNextStartedActivities()
        assertEquals(AuthorizationActivity::class.java.name, signInScreen.intent.component!!.className)
        // signIn saves the user directly, then receiveResult hands the activity RESULT_OK for the
        // sign-in request, as the sign-in screen would return it.
        signIn()
        shadowOf(main).receiveResult(signInScreen.intent, Activity.RESULT_OK, null)
        val form = AppHost.follow(main) as EstateAdditionActivity

        fill(form, "Sale", "Bright flat by the park")
        form.findViewById<EditText>(R.id.price).setText("4200000")
        // without_advertising picks the free route; the second test shows that sending with no
        // advertising choice brings the advertising_not_selected dialog.
        form.findViewById<View>(R.id.without_advertising).performClick()
        form.findViewById<View>(R.id.btn_send).performClick()
        AppHost.settle()

        assertEquals(form.getString(R.string.board_success), ShadowToast.getTextOfLatestToast())
        assertTrue(form.isFinishing)
        list.onRefresh()
        AppHost.settle()
        // After the refresh the posted ad is expected at the head of the list.
        val posted = EstateListTest.ads(list).first()
        assertEquals("Bright flat by the park", posted.description)
    }

    @Test
    fun `the site's validation errors are shown, and a paid service leads to the payment page`() {
        val main = AppHost.start()
        signIn()
        val form = AppHost.launch(Intent(main, EstateAdditionActivity::class.java)) as EstateAdditionActivity
        AppHost.settle()

        fill(form, "Purchase", "Looking for a flat")
        form.findViewById<View>(R.id.btn_send).performClick()
        assertEquals(form.getString(R.string.advertising_not_selected), latestDialog().contentView!!.text.toString())
        form.findViewById<View>(R.id.payment_service_container).findViewById<View>(R.id.checkbox).performClick()
        form.findViewById<View>(R.id.btn_send).performClick()
        AppHost.settle()
        // With the paid service checked, the site's validation text, trailing newline included,
        // becomes the dialog's content.
        assertEquals("Enter the lowest price\n", latestDialog().contentView!!.text.toString())

        // Filling price_from answers that error; the next send starts WebPaymentActivity with a
        // payment address under /pay/ on the rule's server, and the form finishes.
        form.findViewById<EditText>(R.id.price_from).setText("3000000")
        form.findViewById<View>(R.id.btn_send).performClick()
        AppHost.settle()
        val payment = shadowOf(form).nextStartedActivity
        assertEquals(WebPaymentActivity::class.java.name, payment.component!!.className)
        assertTrue(payment.getStringExtra("extra_payment_url")!!.startsWith(standIn.server.baseUrl() + "/pay/"))
        assertTrue(form.isFinishing)
    }

    /** The type, operation and currency picked, the text, contact, phone and e-mail typed. */
    private fun fill(form: EstateAdditionActivity, operation: String, text: String) {
        Steps.select(form, R.id.estate, "Flat")
        Steps.select(form, R.id.operation, operation)
        Steps.select(form, R.id.currency, "RUB")
        form.findViewById<EditText>(R.id.description).setText(text)
        form.findViewById<EditText>(R.id.name).setText("Ivan")
        form.findViewById<EditText>(R.id.telephone).setText("+7 000 000 11 22")
        form.findViewById<EditText>(R.id.email).setText("ivan@estate.test")
    }
}
