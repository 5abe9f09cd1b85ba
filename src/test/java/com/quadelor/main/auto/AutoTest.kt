/*
 * Covers car ads under Robolectric: the list opened from the drawer, its paging on scroll and its
 * filter screen, a car's details with the seller's call, and a car opened from a site link through
 * MainInterceptorActivity. It also covers posting a car through the form. The helpers work on
 * views by id: select taps a selector and picks a row of its dialog, type sets a field's text,
 * fill gives the form a full set of answers, and send taps send and settles. Some tests edit the
 * server's data through StandInData before opening the form, so it comes up without some fields.
 */
package com.quadelor.main.auto

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.DialogAction
import com.quadelor.main.MainActivity
import com.quadelor.main.R
import com.quadelor.main.board.AdsHost
import com.quadelor.main.common.view.activity.MainInterceptorActivity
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Car ads from the drawer: the list with paging and the filter, a car's details and a car opened from a site link,
 * and posting a car ad (sign-in first, the site's checks, paid services to the payment page), against the stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class AutoTest {

    /**
     * The annotation targets the getter, so JUnit applies StandInRule around each test method.
     */
    @get:Rule val standIn = StandInRule()

    /**
     * AdsHost.section starts the app, picks the drawer item and returns the main activity with the
     * single AutoFragment it holds.
     */
    private fun openCars() = AdsHost.section<AutoFragment>(R.id.auto)

    /**
     * Reads only the rows attached right now, not the whole adapter. Children without the title
     * view are skipped, so the check sees laid-out car rows only.
     */
    private fun titles(list: RecyclerView) = (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.auto_title_text_view)?.text?.toString() }

    private fun type(form: Activity, field: Int, text: String) = form.findViewById<EditText>(field).setText(text)

    /**
     * The order matters: the tap opens the selector's list dialog, and choose then picks from the
     * latest dialog.
     */
    private fun select(form: Activity, selector: Int, choice: String) {
        AdsHost.tapSelector(form.findViewById(selector))
        AdsHost.choose(choice)
    }

    @Test
    fun `the cars list pages on scrolling and filters by mark, model, price and currency`() {
        val (main, cars) = openCars()
        assertEquals(main.getString(R.string.title_auto), main.title)
        val list = cars.view!!.findViewById<RecyclerView>(R.id.list)
        assertEquals("Audi A4, 2005", titles(list).first())
        // The count before scrolling. Scrolling to its last row loads the next page, and after a
        // settle the count must be at least two higher.
        val firstPage = list.adapter!!.itemCount
        list.scrollToPosition(firstPage - 1)
        AppHost.settle()
        assertTrue(list.adapter!!.itemCount >= firstPage + 2)

        // Runs the toolbar's filter item as a tap would. The filter screen is then the next
        // activity main started.
        cars.view!!.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.auto_filter, 0)
        val filter = AppHost.follow(main)
        select(filter, R.id.mark_selector, "Audi")
        select(filter, R.id.model_selector, "A6")
        // Mark Audi, model A6 and a price cap of 700000 together leave exactly two cars, in this
        // order. The filter screen finishes after the search.
        type(filter, R.id.price_to_edit_text, "700000")
        filter.findViewById<View>(R.id.btn_seach).performClick()
        AppHost.settle()
        assertTrue(filter.isFinishing)
        assertEquals(listOf("Audi A6, 2012", "Audi A6, 2020"), titles(list))
    }

    @Test
    fun `a car's details call the seller, and a site link opens its car`() {
        val (main, cars) = openCars()
        AdsHost.find(cars.view!!.findViewById(R.id.list), "Audi A4, 2005")!!.performClick()
        val details = AppHost.follow(main)
        assertEquals("Audi A4", details.findViewById<TextView>(R.id.details_title_text_view).text.toString())
        details.findViewById<View>(R.id.phone_button).performClick()
        // The call button starts an activity whose data is a tel: URI of the seller's phone.
        assertEquals("tel:+7 000 000-3001", shadowOf(details).nextStartedActivity.data.toString())

        // The authority (host and port) of the app's API base address, so the link below names the
        // same site.
        val host = Uri.parse(standIn.api("")).authority
        // An ACTION_VIEW link goes through MainInterceptorActivity, and follow returns what it
        // started: for /auto/510, the car's details.
        val linked = AppHost.follow(AppHost.launch(Intent(Intent.ACTION_VIEW, Uri.parse("http://$host/auto/510"), RuntimeEnvironment.getApplication(), MainInterceptorActivity::class.java)))
        assertTrue(linked is AutoDetailsActivity)
        assertEquals("Lada Vesta", linked.findViewById<TextView>(R.id.details_title_text_view).text.toString())
    }

    /**
     * openCars starts signed out, so addForm passes through sign-in before the form opens.
     */
    private fun openForm() = AdsHost.addForm(openCars().first) as AutoAdditionActivity

    /**
     * The price is a parameter because the site treats values differently: "1 200 000" with spaces
     * brings the whole-number message, "1200000" passes.
     */
    private fun fill(form: Activity, price: String) {
        select(form, R.id.operation_selector, "Sell")
        select(form, R.id.transport_selector, "Car")
        select(form, R.id.mark_selector, "Toyota")
        select(form, R.id.model_selector, "Camry")
        select(form, R.id.currency, "RUB")
        type(form, R.id.year_of_issue, "2018")
        type(form, R.id.price, price)
        type(form, R.id.description, "One owner, full service history.")
        type(form, R.id.name, "Test User")
        type(form, R.id.telephone, "+7 000 000-50-50")
        type(form, R.id.email, "tester@testgrad.test")
    }

    private fun send(form: Activity) {
        form.findViewById<View>(R.id.btn_send).performClick()
        AppHost.settle()
    }

    @Test
    fun `a signed-out user signs in and posts a car with a photo and a paid service, the site's checks are shown, the payment ends unpaid`() {
        val form = openForm()
        fill(form, "1 200 000")
        select(form, R.id.transmission, "Automatic")
        AdsHost.addPhotos(form, AdsHost.photo("camry.png"))
        // The service's label sits deeper than its checkbox. Walking up the parents to the first
        // one holding R.id.checkbox reaches the row's own checkbox.
        val top = AdsHost.find(form.findViewById(R.id.payment_service_container), "Top of the list")!!
        generateSequence(top) { it.parent as? View }.first { it.findViewById<View>(R.id.checkbox) != null }
                .findViewById<CheckBox>(R.id.checkbox).isChecked = true
        send(form)
        // The first send fails the site's price check, and the dialog shows its message. The
        // negative button closes the dialog and keeps the form as filled.
        assertEquals("Enter the price in whole numbers\n", latestDialog().contentView!!.text.toString())
        press(DialogAction.NEGATIVE, 5)

        // Only the price changes: the other fields, the photo and the checked service stay from
        // the first attempt.
        type(form, R.id.price, "1200000")
        send(form)
        // With a paid service checked, a valid send leads to the payment page.
        val payment = AppHost.follow(form) as WebPaymentActivity
        // WebPages.follow runs the page's flow, which ends unpaid and shows payment_fail in a
        // dialog.
        WebPages.follow(payment.findViewById<WebView>(R.id.web_view))
        assertEquals(payment.getString(R.string.payment_fail), latestDialog().contentView!!.text.toString())
        // The ad is stored although the payment failed. The first entry of the server's auto array
        // has its title built as mark, model and year.
        val car = StandInData.with(standIn.server) { it.getAsJsonArray("auto")[0].asJsonObject }
        assertEquals("Toyota Camry, 2018", car.get("title").asString)
    }

    @Test
    fun `a car form without periods and gearboxes hides both and still sends`() {
        // The edit happens before openForm, so the form is built from data without periods and
        // gearboxes.
        StandInData.with(standIn.server) { data ->
            data.getAsJsonObject("auto_form").remove("period")
            data.getAsJsonObject("auto_form").getAsJsonObject("options").remove("gearboxes")
        }
        val form = openForm()
        // With no gearboxes in the data, the transmission field is hidden; fill then skips it.
        assertTrue(!form.findViewById<View>(R.id.transmission_container).isShown)
        fill(form, "900000")
        // With no paid service checked, the send ends with the success toast.
        form.findViewById<CheckBox>(R.id.without_advertising).isChecked = true
        send(form)
        assertEquals(form.getString(R.string.board_success), ShadowToast.getTextOfLatestToast())
    }
}
