/*
 * Runs WebPaymentActivity against the rule's server with one bill marked paid, passing the pay,
 * success and fail addresses as extras built from the server's base URL. Back is pressed before
 * any page loads and declined, then WebPages.follow plays the browser engine's part so the
 * activity's WebViewClient sees the pay page for bill 1 and each address it leads to.
 */
package com.quadelor.main.common.view.activity

import android.content.Intent
import android.webkit.WebView
import com.afollestad.materialdialogs.DialogAction
import com.quadelor.main.R
import com.quadelor.main.host.AndroidHost
import com.quadelor.main.host.AppHost
import com.quadelor.main.host.latestDialog
import com.quadelor.main.host.press
import com.quadelor.main.repository.StandInRule
import com.quadelor.standin.StandInData
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The payment page's outcome as the app reads it: only a navigation to the success address counts as paid, leaving
 * the page asks first.
 */
@RunWith(RobolectricTestRunner::class)
class WebPaymentTest {

    @get:Rule val standIn = StandInRule()

    @Test
    fun `a bill the site marks paid ends on the success message, back asks before leaving`() {
        AndroidHost.startProcess()
        StandInData.with(standIn.server) {
            // The server data gets one bill with id 1 and bills_paid set true, the site's mark
            // that the bill has been paid.
            it.add("bills", JsonParser.parseString("""[{"id": "1", "sum": "50.00 RUB"}]"""))
            it.addProperty("bills_paid", true)
        }
        val pay = "${standIn.server.baseUrl()}/pay/"
        val payment = AppHost.launch(Intent(RuntimeEnvironment.getApplication(), WebPaymentActivity::class.java)
                .putExtra("extra_payment_url", pay + "1").putExtra("extra_success_url", pay + "ok").putExtra("extra_fail_url", pay + "fail"))
        payment.onBackPressed()
        // Declining the leave question keeps the payment screen open, which the next assertion
        // checks.
        press(DialogAction.NEGATIVE, 5)
        assertFalse(payment.isFinishing)

        WebPages.follow(payment.findViewById<WebView>(R.id.web_view))
        assertEquals(payment.getString(R.string.payment_success), latestDialog().contentView!!.text.toString())
        // On the success dialog the same negative button ends the activity, unlike on the leave
        // question.
        press(DialogAction.NEGATIVE, 5)
        assertTrue(payment.isFinishing)
    }
}
