/*
 * Walks the comments flow through the real screens: NewsPath opens a news item from MainActivity,
 * AppHost.follow picks up each activity the one before started, and the tests read adapters and
 * view texts to see what is shown. Sending goes through send, which fills the name and text fields
 * of WriteCommentDialogActivity and clicks the send button, so validation and posting run as a
 * user's tap triggers them. A comment posted in one test is read back from the details block and
 * then from the full list, so those checks depend on the server storing what was posted.
 */
package com.quadelor.main.comments

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.quadelor.main.MainActivity
import com.quadelor.main.R
import com.quadelor.main.comments.adapters.CommentsAdapter
import com.quadelor.main.host.AppHost
import com.quadelor.main.host.adapter
import com.quadelor.main.host.texts
import com.quadelor.main.news.NewsPath
import com.quadelor.main.news.models.NewsContent
import com.quadelor.main.repository.StandInRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * Comments of a news item: the latest five in its details, the full list page by page, writing a comment or a
 * reply that the site stores and lists, a parent comment opened in full.
 */
@RunWith(RobolectricTestRunner::class)
class CommentsTest {

    @get:Rule
    val standIn = StandInRule()

    @Test
    fun `a news item shows its latest five comments and opens all of them, page by page`() {
        val main = AppHost.start() as MainActivity
        // Opens news 120 from the first tab of the news section; its comments block is then
        // expected to hold five rows, counted as children of R.id.content.
        val details = NewsPath.openNews(main, NewsPath.list(NewsPath.tab(NewsPath.openSection(main), 0)), "120")
        val block = NewsPath.row(details, NewsContent.Comments::class.java)
        AppHost.settle()
        assertEquals(5, block.findViewById<ViewGroup>(R.id.content).childCount)

        block.findViewById<View>(R.id.news_details_all_comments).performClick()
        val all = AppHost.follow(details) as CommentsListActivity
        val list = NewsPath.list(fragmentOf(all))
        // The first page holds 50 comments; after loadNextPage the count of 52 means the next page
        // added 2.
        assertEquals(50, adapter<CommentsAdapter>(list).itemCount)
        fragmentOf(all).loadNextPage()
        AppHost.settle()
        assertEquals(52, adapter<CommentsAdapter>(list).itemCount)
    }

    @Test
    fun `a comment written under a news item is stored and listed, and a reply shows its parent in full`() {
        val details = NewsPath.openNewest(AppHost.start() as MainActivity)
        details.findViewById<View>(R.id.news_details_comment_write).performClick()
        send(AppHost.follow(details) as WriteCommentDialogActivity, "Guest", "Glad to see it")
        assertEquals(details.getString(R.string.send_success), ShadowToast.getTextOfLatestToast())
        val block = NewsPath.row(details, NewsContent.Comments::class.java)
        AppHost.settle()
        // The newest comment is expected in the first row: the first of its texts that starts with
        // Glad must be the text just sent.
        assertEquals("Glad to see it", texts(block.findViewById<ViewGroup>(R.id.content).getChildAt(0)).first { it.startsWith("Glad") })

        block.findViewById<View>(R.id.news_details_all_comments).performClick()
        val all = AppHost.follow(details) as CommentsListActivity
        val list = NewsPath.list(fragmentOf(all))
        // Replies to row 0 of the full list, the comment just posted; after sending, row 0 holds
        // the reply, whose texts include the parent's text.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.reply_btn).performClick()
        send(AppHost.follow(all) as WriteCommentDialogActivity, "Host", "Thank you")
        AppHost.settle()
        val reply = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertTrue(texts(reply).contains("Glad to see it"))
        // Tapping the parent shown inside the reply opens a CommentDetailsDialog in the list
        // activity's fragment manager.
        reply.findViewById<View>(R.id.parent_comment_inner_container).performClick()
        AppHost.settle(4)
        assertTrue(all.supportFragmentManager.fragments.any { it is CommentDetailsDialog })
    }

    @Test
    fun `a comment needs a name and a text before it is sent`() {
        val details = NewsPath.openNewest(AppHost.start() as MainActivity)
        details.findViewById<View>(R.id.news_details_comment_write).performClick()
        val write = AppHost.follow(details) as WriteCommentDialogActivity

        // An empty name puts the empty_name error on the name field, an empty text puts empty_text
        // on the text field, and neither attempt finishes the activity.
        send(write, "", "Glad to see it")
        assertEquals(write.getString(R.string.empty_name), write.findViewById<EditText>(R.id.user_name).error.toString())
        send(write, "Guest", "")
        assertEquals(write.getString(R.string.empty_text), write.findViewById<EditText>(R.id.text).error.toString())
        assertFalse(write.isFinishing)
    }

    private fun send(write: WriteCommentDialogActivity, name: String, text: String) {
        write.findViewById<EditText>(R.id.user_name).setText(name)
        write.findViewById<EditText>(R.id.text).setText(text)
        write.findViewById<View>(R.id.send).performClick()
        AppHost.settle()
    }

    /**
     * Takes the first CommentsListFragment among the activity's fragments; first throws when none
     * is attached.
     */
    private fun fragmentOf(activity: CommentsListActivity) =
            activity.supportFragmentManager.fragments.first { it is CommentsListFragment } as CommentsListFragment
}
