/*
 * Connects a ViewHolder's fields and click handlers to the views of one inflated comment row. The
 * constructor looks up each view by id and assigns it to the holder. reply_btn and
 * parent_comment_inner_container are required, and both get debounced listeners that call the
 * holder's click methods. unbind clears those fields and both listeners, and a second call throws
 * because target is already null.
 */
package com.quadelor.main.comments

import android.view.View
import android.widget.ImageView

import butterknife.Unbinder
import butterknife.internal.DebouncingOnClickListener
import butterknife.internal.Utils

import com.quadelor.main.R
import com.quadelor.main.widget.common.TextView

// ButterKnife finds this binding by the JVM name of the bound class plus "_ViewBinding"
class `CommentsSmallView$ViewHolder_ViewBinding`(private var target: CommentsSmallView.ViewHolder?, view: View) : Unbinder {

    /**
     * These views are kept only so that unbind can remove their click listeners.
     */
    private var parentCommentInnerView: View? = null
    private var replyBtnView: View? = null

    init {
        // Optional lookups leave a field null when the row lacks that id, which is why the holder
        // reaches these fields through safe calls.
        this.target!!.userPic = Utils.findOptionalViewAsType(view, R.id.comments_user_pic, "field 'userPic'", ImageView::class.java)
        this.target!!.userName = Utils.findOptionalViewAsType(view, R.id.comments_user_name, "field 'userName'", TextView::class.java)
        this.target!!.date = Utils.findOptionalViewAsType(view, R.id.comments_user_date, "field 'date'", android.widget.TextView::class.java)
        this.target!!.text = Utils.findOptionalViewAsType(view, R.id.comments_text, "field 'text'", TextView::class.java)
        // A plain lookup is enough here because the field is typed as View.
        this.target!!.parentCommentContainer = view.findViewById(R.id.parent_comment_container)
        this.target!!.parentCommentUserPic = Utils.findOptionalViewAsType(view, R.id.comments_parent_user_pic, "field 'parentCommentUserPic'", ImageView::class.java)
        this.target!!.parentCommentUserName = Utils.findOptionalViewAsType(view, R.id.comments_parent_user_name, "field 'parentCommentUserName'", TextView::class.java)
        this.target!!.parentCommentDate = Utils.findOptionalViewAsType(view, R.id.comments_parent_user_date, "field 'parentCommentDate'", TextView::class.java)
        this.target!!.parentCommentText = Utils.findOptionalViewAsType(view, R.id.comments_parent_text, "field 'parentCommentText'", TextView::class.java)
        // The reply view is looked up once as a required view. It serves both as the click source
        // and, after the cast, as the replyButton field.
        val replyView = Utils.findRequiredView(view, R.id.reply_btn, "method 'onReplyClick'")
        this.target!!.replyButton = Utils.castView(replyView, R.id.reply_btn, "field 'replyButton'", TextView::class.java)
        this.replyBtnView = replyView
        // The debouncing listener collapses rapid repeated taps into one call, so one burst of
        // taps opens only one dialog.
        replyView.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(clickedView: View) {
                target!!.onReplyClick()
            }
        })
        val parentView = Utils.findRequiredView(view, R.id.parent_comment_inner_container, "method 'onParentCommentClick'")
        this.parentCommentInnerView = parentView
        parentView.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(clickedView: View) {
                target!!.onParentCommentClick()
            }
        })
    }

    override fun unbind() {
        // A second unbind fails here, because the first call set target to null.
        val target = this.target ?: throw IllegalStateException("Bindings already cleared.")
        this.target = null
        target.userPic = null
        target.userName = null
        target.date = null
        target.text = null
        target.parentCommentContainer = null
        target.parentCommentUserPic = null
        target.parentCommentUserName = null
        target.parentCommentDate = null
        target.parentCommentText = null
        target.replyButton = null
        // !! is used here because the constructor always sets both listener views before unbind
        // can run.
        this.replyBtnView!!.setOnClickListener(null)
        this.replyBtnView = null
        this.parentCommentInnerView!!.setOnClickListener(null)
        this.parentCommentInnerView = null

    }
}
