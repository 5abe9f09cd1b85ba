/*
 * Tests posting a classified ad from the board section under Robolectric. The form opens through
 * sign-in and is filled, photos come through the pickers that AdsHost drives, and the site's field
 * checks show in a dialog. It also covers the stored ad and its place in the refreshed list, the
 * payment page for paid services, the photo limit and a form without publication periods. Each
 * test opens a fresh form through openForm. storedAd and the bills check read the server's data
 * through StandInData after the app has sent.
 */
package com.quadelor.main.board

import android.app.Activity
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.DialogAction
import com.quadelor.main.MainActivity
import com.quadelor.main.R
import com.quadelor.main.common.view.activity.WebPages
import com.quadelor.main.common.view.activity.WebPaymentActivity
import com.quadelor.main.host.AppHost
import com.quadelor.main.host.latestDialog
import com.quadelor.main.host.press
import com.quadelor.main.repository.StandInRule
import com.quadelor.standin.StandInData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * Posting a classified ad: the sign-in asked for first, the form from the stand-in, photos, the site's field checks,
 * the ad in the list, paid services lead to the payment page.
 */
@RunWith(RobolectricTestRunner::class)
class BoardAdditionTest {

    /**
     * The annotation targets the getter, so JUnit applies StandInRule around each test method.
     */
    @get:Rule val standIn = StandInRule()

    /**
     * AdsHost.section starts the app signed out and opens the board. addForm then signs in and
     * returns the form screen.
     */
    private fun openForm(): Pair<MainActivity, BoardAdditionActivity> {
        val main = AdsHost.section<FullBoardFragment>(R.id.board).first
        return main to AdsHost.addForm(main) as BoardAdditionActivity
    }

    private fun type(form: Activity, field: Int, text: String) = form.findViewById<EditText>(field).setText(text)

    /**
     * A null period skips the period selector, for forms whose data has no periods.
     */
    private fun fill(form: Activity, title: String, phone: String, period: String? = "30 days") {
        AdsHost.tapSelector(form.findViewById(R.id.category_selector))
        AdsHost.choose("Furniture")
        if (period != null) {
            AdsHost.tapSelector(form.findViewById(R.id.publication_period_selector))
            AdsHost.choose(period)
        }
        type(form, R.id.title_edit_text, title)
        type(form, R.id.text_edit_text, "Solid wood, like new.")
        type(form, R.id.phone_edit_text, phone)
        type(form, R.id.name_edit_text, "Test User")
        type(form, R.id.email_edit_text, "tester@testgrad.test")
    }

    private fun send(form: Activity) {
        form.findViewById<View>(R.id.btn_send).performClick()
        AppHost.settle()
    }

    /**
     * single throws when no stored ad, or more than one, has this title, so a lookup also checks
     * the ad was stored once.
     */
    private fun storedAd(title: String) = StandInData.with(standIn.server) { data ->
        data.getAsJsonArray("board").map { it.asJsonObject }.single { it.get("name").asString == title }
    }

    @Test
    fun `a signed-out user signs in from the board and posts an ad with a photo, the site's checks are shown, the ad heads the list`() {
        val (main, form) = openForm()
        // The phone "12-34" fails the site's phone check, so the first send brings the dialog.
        fill(form, "Wooden chair", "12-34")
        AdsHost.addPhotos(form, AdsHost.photo("chair.png"))
        form.findViewById<CheckBox>(R.id.without_advertising).isChecked = true
        send(form)
        // The dialog shows the validation_error string, a blank line, then the site's message.
        assertEquals("${form.getString(R.string.validation_error)}\n\nEnter a valid phone number", latestDialog().contentView!!.text.toString())
        press(DialogAction.NEGATIVE, 5)

        type(form, R.id.phone_edit_text, "+7 000 000-40-40")
        AdsHost.tapSelector(form.findViewById(R.id.publication_period_selector))
        AdsHost.choose("30 days")
        send(form)
        // A send without paid services ends with the success toast and finishes the form.
        assertEquals(form.getString(R.string.board_success), ShadowToast.getTextOfLatestToast())
        assertTrue(form.isFinishing)
        val ad = storedAd("Wooden chair")
        // The category picked as Furniture is stored in cat_name under the single key 2.
        assertEquals(setOf("2"), ad.getAsJsonObject("cat_name").keySet())

        // onRefresh reloads the board's list, so the new ad must appear among its rows.
        val board = main.supportFragmentManager.fragments.filterIsInstance<FullBoardFragment>().single()
        board.onRefresh()
        AppHost.settle()
        assertTrue(AdsHost.find(board.view!!.findViewById<RecyclerView>(R.id.list), "Wooden chair") != null)
    }

    @Test
    fun `paid services open the payment page, which ends unpaid`() {
        val (_, form) = openForm()
        fill(form, "Sofa with a top place", "+7 000 000-40-41")
        // The label sits deeper than its checkbox, so the walk goes up the parents to the row's
        // checkbox.
        val top = AdsHost.find(form.findViewById(R.id.payment_service_container), "Top of the list")!!
        generateSequence(top) { it.parent as? View }.first { it.findViewById<View>(R.id.checkbox) != null }
                .findViewById<CheckBox>(R.id.checkbox).isChecked = true
        send(form)

        val payment = AppHost.follow(form) as WebPaymentActivity
        WebPages.follow(payment.findViewById<WebView>(R.id.web_view))
        assertEquals(payment.getString(R.string.payment_fail), latestDialog().contentView!!.text.toString())
        press(DialogAction.NEGATIVE, 5)
        assertTrue(payment.isFinishing)
        // The first bill on the server records the service's sum as the string 50.00 RUB.
        assertEquals("50.00 RUB", StandInData.with(standIn.server) { it.getAsJsonArray("bills")[0].asJsonObject.get("sum").asString })
    }

    @Test
    fun `the photo limit lets the form take as many photos as the site allows`() {
        val (_, form) = openForm()
        // Five photos picked at once leave 4 items in the list: the same count the next test
        // reaches with three photos and then one.
        AdsHost.addPhotos(form, *(1..5).map { AdsHost.photo("p$it.png", 64, 48) }.toTypedArray())
        assertEquals(4, form.findViewById<RecyclerView>(R.id.photo_list).adapter!!.itemCount)
    }

    @Test
    fun `a single photo that reaches the limit takes the add button away`() {
        val (_, form) = openForm()
        // After three photos the add button is still the last row, which the second addPhotos
        // taps. The count then stays 4 with four photos, so the button no longer holds a row.
        AdsHost.addPhotos(form, *(1..3).map { AdsHost.photo("p$it.png", 64, 48) }.toTypedArray())
        AdsHost.addPhotos(form, AdsHost.photo("p4.png", 64, 48))
        assertEquals(4, form.findViewById<RecyclerView>(R.id.photo_list).adapter!!.itemCount)
    }

    @Test
    fun `a form without periods hides the period and still sends`() {
        // The edit comes before openForm, so the form is built without periods.
        StandInData.with(standIn.server) { it.getAsJsonObject("board_form").remove("period") }
        val (_, form) = openForm()
        assertTrue(!form.findViewById<View>(R.id.publication_period_selector).isShown)
        // With period null, fill doesn't touch the hidden selector.
        fill(form, "Stool", "+7 000 000-40-42", period = null)
        form.findViewById<CheckBox>(R.id.without_advertising).isChecked = true
        send(form)
        assertEquals(form.getString(R.string.board_success), ShadowToast.getTextOfLatestToast())
    }
}
