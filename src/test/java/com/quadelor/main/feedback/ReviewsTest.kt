/*
 * Drives a company's reviews and the review screen. reviews opens the company "corner" with Ui,
 * moves its pager to the last page and returns the screen with its reviews list. write taps that
 * list's add button and returns the review screen, and rate sends one touch to a rating bar. Each
 * action is followed by AppHost.settle, so loads and sends finish before rows are read through
 * texts and row. The list read before a review is written is the one checked after it, so the
 * screen must update that same list.
 */
package com.quadelor.main.feedback

import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.quadelor.main.R
import com.quadelor.main.catalog.Ui
import com.quadelor.main.catalog.details.CatalogDetailsActivity
import com.quadelor.main.host.AppHost
import com.quadelor.main.host.row
import com.quadelor.main.host.texts
import com.quadelor.main.repository.StandInRule
import com.quadelor.main.widget.CISRatingBar
import com.rengwuxian.materialedittext.MaterialEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Reviews: a company's list with replies, writing a review, its rules, and the reviews of an event. */
@RunWith(RobolectricTestRunner::class)
class ReviewsTest {
    @get:Rule
    val standIn = StandInRule()

    /** Coffee Corner's screen on its last tab, the reviews. */
    private fun reviews(): Pair<CatalogDetailsActivity, RecyclerView> {
        val company = Ui.openCompany("corner")
        val pager = company.findViewById<ViewPager>(R.id.view_pager)
        // The reviews are on the pager's last page, count − 1; settle lets that page's fragment
        // load its list.
        pager.currentItem = pager.adapter!!.count - 1
        AppHost.settle()
        return company to Ui.fragment<FeedbackListFragment>(company).view!!.findViewById(R.id.list)
    }

    /** The review screen from the reviews' add button, signed out. */
    private fun write(company: CatalogDetailsActivity = reviews().first): WriteFeedbackDialogActivity =
            Ui.tap(Ui.fragment<FeedbackListFragment>(company).view!!.findViewById(R.id.add_button), company) as WriteFeedbackDialogActivity

    /** A user's tap near the end of a rating bar: its highest mark. */
    private fun rate(bar: CISRatingBar) {
        // Sends one ACTION_UP at x equal to the bar's width and y 1, with down and event times of
        // 0.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, bar.width.toFloat(), 1f, 0))
    }

    @Test
    fun `a company's reviews tab lists its reviews and replies, newest first`() {
        val (_, list) = reviews()
        val reply = texts(row(list, 0))
        // Row 0 holds a review with the company's reply: the company name and reply, then the
        // author and the review text. The message prints the row's texts if the check fails.
        assertTrue(reply.toString(), reply.containsAll(listOf("Coffee Corner", "Thank you, come in the morning!", "Oleg", "Too crowded at noon.")))
        // Row 2 is a review that shows each rated category's label beside the author and the text.
        assertTrue(texts(row(list, 2)).containsAll(listOf("Maria", "Great coffee and friendly staff.", "Kitchen", "Service")))
    }

    @Test
    fun `a review written signed out, with a contact, a rate and a text, shows at the top of the list`() {
        val (company, list) = reviews()
        val review = write(company)
        // The screen shows one row per category, in the order Kitchen, Service, and each row has
        // its own ratingBar.
        val rates = review.findViewById<LinearLayout>(R.id.rating_container)
        assertEquals(listOf("Kitchen", "Service"), texts(rates))
        review.findViewById<EditText>(R.id.email).setText("guest@mail.test")
        // Only the first category, Kitchen, is rated.
        rate(rates.getChildAt(0).findViewById(R.id.ratingBar))
        review.findViewById<EditText>(R.id.text_review).setText("Quiet in the morning.")
        review.findViewById<View>(R.id.btn_send).performClick()
        AppHost.settle()
        assertTrue(review.isFinishing)

        // This is the same list read before writing: the new review is row 0, with the email as
        // author and the rated category.
        val added = texts(row(list, 0))
        assertTrue(added.toString(), added.containsAll(listOf("guest@mail.test", "Quiet in the morning.", "Kitchen")))
    }

    @Test
    fun `a review is not sent without a rate or without a text`() {
        // Opens a fresh company screen through write's default argument.
        val review = write()
        review.findViewById<EditText>(R.id.email).setText("guest@mail.test")
        review.findViewById<EditText>(R.id.text_review).setText("No marks.")
        review.findViewById<View>(R.id.btn_send).performClick()
        AppHost.settle()
        // With no rate given, the screen stays open and a dialog shows the empty_raite string.
        assertFalse(review.isFinishing)
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains(review.getString(R.string.empty_raite)))

        // Rating the second category passes the rate check, so the emptied text now fails the text
        // check.
        rate(review.findViewById<LinearLayout>(R.id.rating_container).getChildAt(1).findViewById(R.id.ratingBar))
        review.findViewById<EditText>(R.id.text_review).setText("")
        review.findViewById<View>(R.id.btn_send).performClick()
        AppHost.settle()
        assertFalse(review.isFinishing)
        // The text rule shows as the field's error, not as a dialog.
        assertEquals(review.getString(R.string.empty_feedback), review.findViewById<MaterialEditText>(R.id.text_review).error.toString())
    }
}
