/*
 * Tests the offer form for news and events, reached from the drawer. A signed-out user first
 * passes the dialog and the sign-in screen, using the AdsHost helpers that the board tests share;
 * a signed-in user goes straight to the form. Fields are filled with setText, and photos and a
 * file are added through the pick helpers before sending. The result is checked in the server's
 * stored "offers" array, read through StandInData.with, along with the toast and whether the form
 * is finishing.
 */
package com.quadelor.main.offer

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.afollestad.materialdialogs.DialogAction
import com.quadelor.main.MainActivity
import com.quadelor.main.R
import com.quadelor.main.board.AdsHost
import com.quadelor.main.board.PickedFiles
import com.quadelor.main.host.AppHost
import com.quadelor.main.host.press
import com.quadelor.main.repository.StandInRule
import com.quadelor.standin.StandInData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * Offering a news item or an event from the drawer: sign-in first, the text, name and contacts, photos and one file,
 * posted to the site, which stores the offer.
 */
@RunWith(RobolectricTestRunner::class)
class OfferTest {

    @get:Rule val standIn = StandInRule()

    /**
     * Fills a form field with setText, as typing would.
     */
    private fun type(form: Activity, field: Int, text: String) = form.findViewById<EditText>(field).setText(text)

    @Test
    fun `a signed-out user signs in and offers a news item with photos and a file, which the site stores`() {
        val main = AppHost.start() as MainActivity
        AdsHost.drawer(main, R.id.offer_news)
        // The drawer item raises a dialog for the signed-out user, and its positive button leads
        // on to sign-in.
        press(DialogAction.POSITIVE, 5)
        // After sign-in the app goes back to the offer, so the form screen is the next one started
        // from main.
        AdsHost.signInAndReturn(main)
        val offer = AppHost.follow(main) as OfferActivity
        assertEquals(main.getString(R.string.title_offer_news), offer.title)
        type(offer, R.id.text_edit_text, "A new playground opened in the park.")
        type(offer, R.id.name_edit_text, "Test User")
        type(offer, R.id.feedback_edit_text, "tester@testgrad.test")
        AdsHost.addPhotos(offer, AdsHost.photo("park1.png"), AdsHost.photo("park2.png"))
        offer.findViewById<View>(R.id.btn_add_files).performClick()
        // The picked file is a small PDF built in memory; a PDF is one of the accepted file types.
        AdsHost.pick(offer, PickedFiles.add("plan.pdf", "%PDF-1.4 plan".toByteArray()))
        offer.findViewById<View>(R.id.btn_send).performClick()
        AppHost.settle()

        assertEquals(offer.getString(R.string.news_added_success), ShadowToast.getTextOfLatestToast())
        // After the success toast the form finishes itself.
        assertTrue(offer.isFinishing)
        val stored = StandInData.with(standIn.server) { it.getAsJsonArray("offers")[0].asJsonObject }
        assertEquals("news", stored.get("type").asString)
        assertEquals(2, stored.getAsJsonArray("photos").size())
        // The stored offer has type "news", two photos, and a file name that keeps the .pdf
        // extension.
        assertTrue(stored.get("file").asString.endsWith(".pdf"))
    }

    @Test
    fun `an event offer needs contacts that are a phone or an e-mail, and takes only the listed file types`() {
        val main = AppHost.start() as MainActivity
        // Signing in first means the drawer item opens the form directly, with no dialog.
        AdsHost.signIn(main)
        AdsHost.drawer(main, R.id.offer_event)
        val offer = AppHost.follow(main) as OfferActivity
        assertEquals(main.getString(R.string.title_offer_event), offer.title)
        offer.findViewById<View>(R.id.btn_add_files).performClick()
        AdsHost.pick(offer, PickedFiles.add("song.mp3", ByteArray(10)))
        // An mp3 is not among the accepted types, so picking it gives the file-format toast.
        assertEquals(offer.getString(R.string.error_file_format), ShadowToast.getTextOfLatestToast())

        type(offer, R.id.text_edit_text, "Open-air concert on Saturday.")
        type(offer, R.id.name_edit_text, "Test User")
        // "ask at the gate" is neither a phone number nor an e-mail address.
        type(offer, R.id.feedback_edit_text, "ask at the gate")
        offer.findViewById<View>(R.id.btn_send).performClick()
        AppHost.settle()
        assertEquals(offer.getString(R.string.empty_contacts), offer.findViewById<EditText>(R.id.feedback_edit_text).error?.toString())
        assertFalse(offer.isFinishing)
        // The failed check sets an error on the contacts field, keeps the form open, and sends
        // nothing: the server has no "offers" key at all.
        assertFalse(StandInData.with(standIn.server) { it.has("offers") })
    }
}
