/*
 * Connects a CommentsSmallFragment.ViewHolder to the views of one comment row and later clears
 * that link. The constructor sets each ViewHolder field from the row, attaches click listeners on
 * the reply button and the parent comment area that forward to onReplyClick and
 * onParentCommentClick, and keeps those two views. unbind undoes all of it and may run only once,
 * since it throws when target is already null.
 */
package com.quadelor.main.comments

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import butterknife.Unbinder
import butterknife.internal.DebouncingOnClickListener
import butterknife.internal.Utils
import com.quadelor.main.R

// ButterKnife looks this class up by name as "<target class>_ViewBinding".
class `CommentsSmallFragment$ViewHolder_ViewBinding`(target: CommentsSmallFragment.ViewHolder, view: View) : Unbinder {
    /**
     * Set to null by unbind; a second unbind finds null and throws.
     */
    private var target: CommentsSmallFragment.ViewHolder? = target
    /**
     * The two clickable views, kept so unbind can remove their listeners.
     */
    private var view7f0a0354: View? = null
    private var view7f0a02f7: View? = null


    init {
        // Optional lookups leave a field null when the id is absent from the row, while the two
        // required lookups below throw instead.
        target.mUserPic = Utils.findOptionalViewAsType(view, R.id.comments_user_pic, "field 'mUserPic'", ImageView::class.java)
        target.mUserName = Utils.findOptionalViewAsType(view, R.id.comments_user_name, "field 'mUserName'", TextView::class.java)
        target.mDate = Utils.findOptionalViewAsType(view, R.id.comments_user_date, "field 'mDate'", TextView::class.java)
        target.mText = Utils.findOptionalViewAsType(view, R.id.comments_text, "field 'mText'", TextView::class.java)
        // Plain findViewById: no type check, null when the id is absent.
        target.mParentCommentContainer = view.findViewById(R.id.parent_comment_container)
        target.mParentCommentUserPic = Utils.findOptionalViewAsType(view, R.id.comments_parent_user_pic, "field 'mParentCommentUserPic'", ImageView::class.java)
        target.mParentCommentUserName = Utils.findOptionalViewAsType(view, R.id.comments_parent_user_name, "field 'mParentCommentUserName'", TextView::class.java)
        target.mParentCommentDate = Utils.findOptionalViewAsType(view, R.id.comments_parent_user_date, "field 'mParentCommentDate'", TextView::class.java)
        target.mParentCommentText = Utils.findOptionalViewAsType(view, R.id.comments_parent_text, "field 'mParentCommentText'", TextView::class.java)

        // One required lookup serves both as mReplyButton, cast to TextView, and as the click
        // target.
        val replyView = Utils.findRequiredView(view, R.id.reply_btn, "method 'onReplyClick'")
        target.mReplyButton = Utils.castView(replyView, R.id.reply_btn, "field 'mReplyButton'", TextView::class.java)
        view7f0a0354 = replyView
        // DebouncingOnClickListener ignores repeat clicks that arrive in quick succession, so a
        // double tap calls onReplyClick once.
        replyView.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(clickedView: View) {
                target.onReplyClick()
            }
        })

        val parentView = Utils.findRequiredView(view, R.id.parent_comment_inner_container, "method 'onParentCommentClick'")
        view7f0a02f7 = parentView
        parentView.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(clickedView: View) {
                target.onParentCommentClick()
            }
        })
    }

    /**
     * Clears target first, then every field and both listeners, so the row views no longer reach
     * the holder and the holder no longer holds the views.
     */
    override fun unbind() {
        val target = this.target ?: throw IllegalStateException("Bindings already cleared.")

        this.target = null

        target.mUserPic = null
        target.mUserName = null
        target.mDate = null
        target.mText = null
        target.mParentCommentContainer = null
        target.mParentCommentUserPic = null
        target.mParentCommentUserName = null
        target.mParentCommentDate = null
        target.mParentCommentText = null
        target.mReplyButton = null

        view7f0a0354?.setOnClickListener(null)
        view7f0a0354 = null

        view7f0a02f7?.setOnClickListener(null)
        view7f0a02f7 = null
    }
}
