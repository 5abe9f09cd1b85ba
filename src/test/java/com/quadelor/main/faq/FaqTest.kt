/*
 * Drives the question-and-answer screens through AppHost. Each test starts the app, opens the FAQ
 * section from the drawer, and follows each activity the app starts with AppHost.follow, which
 * settles, launches it and returns the last screen reached. The list is checked through its
 * adapter's count and the text of its rows. The pages for a question, for writing a question and
 * for writing an answer are driven through their views, with AppHost.settle after each send so
 * that the request and the reload finish. Sign-in runs the sign-in request directly, then hands
 * the result back to the main activity as Android would.
 */
package com.quadelor.main.faq

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.DialogAction
import com.quadelor.main.App
import com.quadelor.main.MainActivity
import com.quadelor.main.R
import com.quadelor.main.authorization.AuthorizationActivity
import com.quadelor.main.authorization.api.AuthorizationSignInRequest
import com.quadelor.main.authorization.api.AuthorizationSignInResponse
import com.quadelor.main.authorization.models.SignInForm
import com.quadelor.main.events.scrollToEnd
import com.quadelor.main.events.tapMenuItem
import com.quadelor.main.framework.imagepicker.ImagePicker
import com.quadelor.main.host.AppHost
import com.quadelor.main.host.openSection
import com.quadelor.main.host.listAdapter
import com.quadelor.main.host.press
import com.quadelor.main.host.row
import com.quadelor.main.host.texts
import com.quadelor.main.repository.StandInRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayInputStream
import java.net.URL

/**
 * Questions and answers from the drawer: the list by page and rubric, a question's page with its answers, asking a
 * question (through sign-in when signed out), answering and replying.
 */
@RunWith(RobolectricTestRunner::class)
class FaqTest {

    @get:Rule
    val standIn = StandInRule()

    /**
     * This is the section's RecyclerView, which scrollToEnd and row take.
     */
    private fun FAQFragment.list() = view!!.findViewById<RecyclerView>(R.id.list)

    /**
     * Reads the R.id.text view of the list row at position.
     */
    private fun FAQFragment.questionText(position: Int) = row(list(), position).findViewById<TextView>(R.id.text).text.toString()

    /** Opens the question at [position] of the list and follows the app to its page. */
    private fun openQuestion(main: MainActivity, faq: FAQFragment, position: Int): FAQDetailsActivity {
        // The row's click starts the question's page from the main activity, so follow is given
        // main rather than the fragment.
        row(faq.list(), position).performClick()
        return AppHost.follow(main) as FAQDetailsActivity
    }

    @Test
    fun `the drawer's faq item lists questions by page and rubric, and a question's page shows its answers`() {
        val main = AppHost.start() as MainActivity
        val faq = main.openSection<FAQFragment>(R.id.faq)
        // The first page holds 10 questions, and the next page adds 2.
        assertEquals(10, faq.listAdapter().itemCount)
        scrollToEnd(faq.list())
        assertEquals(12, faq.listAdapter().itemCount)
        assertEquals("Where can I get a library card?", faq.questionText(0))

        // Menu item 2 narrows the list to 6, starting with the metro question; item 3 also gives
        // 6.
        tapMenuItem(faq.view!!, 2)
        assertEquals(6, faq.listAdapter().itemCount)
        assertEquals("How late does the metro run?", faq.questionText(0))
        tapMenuItem(faq.view!!, 3)
        assertEquals(6, faq.listAdapter().itemCount)
        tapMenuItem(faq.view!!, -100)

        // Collects every visible text of the question's page, from its decor view down.
        val texts = texts(openQuestion(main, faq, 0).window.decorView)
        assertTrue(texts.containsAll(listOf("Where can I get a library card?", "Ivan", "Anna", "It is free, too.", "Oleg")))
        // containsAll would pass with a single copy, so this answer's text is counted: it appears
        // on the page twice.
        assertEquals(2, texts.count { it == "At the central library, with your passport." })
    }

    @Test
    fun `a signed-out user asking a question signs in first, then the question with its photos shows in the list`() {
        val main = AppHost.start() as MainActivity
        val faq = main.openSection<FAQFragment>(R.id.faq)
        // The add button asks a signed-out user to sign in first, and the positive button of that
        // dialog opens the sign-in screen.
        faq.view!!.findViewById<View>(R.id.add_button).performClick()
        press(DialogAction.POSITIVE)
        val signIn = AppHost.follow(main) as AuthorizationActivity
        // Signs in through the request rather than the screen's fields. Saving the returned user
        // makes the app signed in before the result reaches main.
        val user = (AuthorizationSignInRequest(SignInForm("tester", "secret1")).executeRequest() as AuthorizationSignInResponse).result!!
        App.injector.authSettings.saveUserData(user)
        signIn.setResult(Activity.RESULT_OK)
        signIn.finish()
        // Hands RESULT_OK back to main as the system would. The intent names the activity that
        // main started, which is how the shadow matches it to main's request; main then starts the
        // question screen.
        shadowOf(main).receiveResult(Intent(main, AuthorizationActivity::class.java), Activity.RESULT_OK, null)
        val ask = AppHost.follow(main) as WriteQuestionActivity

        // Picks 21 photos, one more than the new question's row shows later.
        val photos = ArrayList((1..21).map { Uri.parse("content://photos/$it") })
        val png = URL(standIn.server.baseUrl() + "/images/photo.png").readBytes()
        // Each URI gets its own stream over the same PNG bytes, so each photo can be read once.
        photos.forEach { shadowOf(ask.contentResolver).registerInputStream(it, ByteArrayInputStream(png)) }
        // Delivers the picked photos as the picker returns them, under its request code and result
        // key.
        shadowOf(ask).callOnActivityResult(ImagePicker.REQUEST_CODE_SELECT_IMAGES, Activity.RESULT_OK,
                Intent().putParcelableArrayListExtra(ImagePicker.RESULT_KEY, photos))
        ask.findViewById<TextView>(R.id.rubrica).text = "Transport"
        ask.findViewById<TextView>(R.id.question).text = "Is there a ferry to the island?"
        ask.findViewById<View>(R.id.send).performClick()
        AppHost.settle()
        // A sent question closes the screen and shows the success toast.
        assertTrue(ask.isFinishing)
        assertEquals(ask.getString(R.string.question_created_success), ShadowToast.getTextOfLatestToast())

        faq.onRefresh()
        AppHost.settle()
        assertEquals("Is there a ferry to the island?", faq.questionText(0))
        // The photo strip's limit of 20 is 20 photos.
        assertEquals(20, row(faq.list(), 0).findViewById<ViewGroup>(R.id.image_container).childCount)
        // Under menu item 2, the rubric that listed the metro question above, the new question is
        // also first.
        tapMenuItem(faq.view!!, 2)
        assertEquals("Is there a ferry to the island?", faq.questionText(0))
    }

    @Test
    fun `an answer and a reply to it are stored and the question's page reloads with them`() {
        val main = AppHost.start() as MainActivity
        // openSection's type is inferred from openQuestion's parameter.
        val question = openQuestion(main, main.openSection(R.id.faq), 0)
        question.findViewById<View>(R.id.answer).performClick()
        val write = AppHost.follow(question) as WriteAnswerActivity
        write.findViewById<View>(R.id.send).performClick()
        AppHost.settle()
        // Sending with empty fields leaves the screen open.
        assertFalse(write.isFinishing)

        write.findViewById<TextView>(R.id.user_name).text = "Guest"
        write.findViewById<TextView>(R.id.answer).text = "Bring a photo too."
        write.findViewById<View>(R.id.send).performClick()
        AppHost.settle()
        // Once a name and an answer are given, the screen closes and the question's page reloads.
        assertTrue(write.isFinishing)
        // The answers are the children of the container in the question's only FAQDetailsFragment.
        val replies = question.supportFragmentManager.fragments.filterIsInstance<FAQDetailsFragment>().single().view!!
                .findViewById<ViewGroup>(R.id.container)
        assertTrue(texts(replies).contains("Bring a photo too."))

        // The new answer is the last child, and its reply button opens another answer screen.
        replies.getChildAt(replies.childCount - 1).findViewById<View>(R.id.reply).performClick()
        val reply = AppHost.follow(question) as WriteAnswerActivity
        reply.findViewById<TextView>(R.id.user_name).text = "Ivan"
        reply.findViewById<TextView>(R.id.answer).text = "Thanks!"
        reply.findViewById<View>(R.id.send).performClick()
        AppHost.settle()
        // Read again after the reload: the reply is now the last child, with its own text and, in
        // parent_text, the answer it replies to.
        val last = replies.getChildAt(replies.childCount - 1)
        assertEquals(listOf("Thanks!", "Bring a photo too."), listOf(R.id.text, R.id.parent_text).map { last.findViewById<TextView>(it).text.toString() })
    }
}
