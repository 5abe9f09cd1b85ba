/*
 * Wires CommentsAdapter.ViewHolder's fields and click handlers to the views of a row. The
 * constructor looks up each view by id: optional lookups may leave a field null, while the reply
 * button and the parent inner container are required and get debouncing click listeners that call
 * onReplyClick and onParentCommentClick. unbind nulls every field, removes both listeners and
 * drops the target, so a second call throws.
 */
package com.quadelor.main.comments.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import butterknife.Unbinder
import butterknife.internal.DebouncingOnClickListener
import butterknife.internal.Utils

import com.quadelor.main.R

// ButterKnife finds this class by the binary name of CommentsAdapter.ViewHolder plus "_ViewBinding"
class `CommentsAdapter$ViewHolder_ViewBinding`(
        target: CommentsAdapter.ViewHolder,
        source: View
) : Unbinder {
    /**
     * Nullable so unbind can release the holder and detect a repeated call.
     */
    private var target: CommentsAdapter.ViewHolder? = target

    /**
     * Holds the reply button so unbind can remove its click listener.
     */
    private var view7f0a0354: View? = null

    /**
     * Holds the parent inner container so unbind can remove its click listener.
     */
    private var view7f0a02f7: View? = null

    init {
        // findOptionalViewAsType yields null when the id is missing from the row, which is why the
        // holder null-checks these fields.
        target.userPic = Utils.findOptionalViewAsType(source,
                R.id.comments_user_pic, "field 'userPic'", ImageView::class.java)
        target.userName = Utils.findOptionalViewAsType(source,
                R.id.comments_user_name, "field 'userName'", TextView::class.java)
        target.date = Utils.findOptionalViewAsType(source, R.id.comments_user_date,
                "field 'date'", TextView::class.java)
        target.mText = Utils.findOptionalViewAsType(source, R.id.comments_text,
                "field 'mText'", TextView::class.java)
        // Plain findViewById with no cast, so any View type is accepted here.
        target.mParentCommentContainer = source.findViewById(R.id.parent_comment_container)
        target.mParentCommentUserPic = Utils.findOptionalViewAsType(source,
                R.id.comments_parent_user_pic,
                "field 'mParentCommentUserPic'", ImageView::class.java)
        target.mParentCommentUserName = Utils.findOptionalViewAsType(source,
                R.id.comments_parent_user_name,
                "field 'mParentCommentUserName'", TextView::class.java)
        target.mParentCommentDate = Utils.findOptionalViewAsType(source,
                R.id.comments_parent_user_date,
                "field 'mParentCommentDate'", TextView::class.java)
        target.mParentCommentText = Utils.findOptionalViewAsType(source,
                R.id.comments_parent_text,
                "field 'mParentCommentText'", TextView::class.java)
        // findRequiredView throws if reply_btn is absent, and its message names the handler. The
        // row layout must therefore contain this id.
        var view: View = Utils.findRequiredView(source, R.id.reply_btn,
                "method 'onReplyClick'")
        // The same required view also fills mReplyButton, cast to TextView.
        target.mReplyButton = Utils.castView(view, R.id.reply_btn, "field 'mReplyButton'",
                TextView::class.java)
        this.view7f0a0354 = view
        // The debouncing listener drops a click that arrives too soon after another, so one tap
        // can't open two dialogs.
        view.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(v: View) {
                target.onReplyClick()
            }
        })
        // The local variable is reused for the second required view.
        view = Utils.findRequiredView(source, R.id.parent_comment_inner_container,
                "method 'onParentCommentClick'")
        this.view7f0a02f7 = view
        view.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(v: View) {
                target.onParentCommentClick()
            }
        })
    }

    override fun unbind() {
        // target is nulled at the end, so a second unbind fails here.
        var target = this.target ?: throw IllegalStateException("Bindings already cleared.")
        target.userPic = null
        target.userName = null
        target.date = null
        target.mText = null
        target.mParentCommentContainer = null
        target.mParentCommentUserPic = null
        target.mParentCommentUserName = null
        target.mParentCommentDate = null
        target.mParentCommentText = null
        target.mReplyButton = null

        // Both views were set in the constructor, so !! holds. Removing the listeners stops clicks
        // from reaching a released holder.
        view7f0a0354!!.setOnClickListener(null)
        view7f0a0354 = null
        view7f0a02f7!!.setOnClickListener(null)
        view7f0a02f7 = null

        this.target = null
    }
}
