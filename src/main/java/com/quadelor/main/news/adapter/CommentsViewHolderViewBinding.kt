/*
 * Wires the comments holder to its layout. The all-comments view is required and gets a debounced
 * click handler that calls the holder's onOpenAllComments, while the comments layout and small
 * container are optional. The binding keeps its own reference to the clicked view, so unbind can
 * detach the listener after the holder's fields are cleared.
 */
package com.quadelor.main.news.adapter

import android.view.View
import android.widget.FrameLayout
import butterknife.Unbinder
import butterknife.internal.DebouncingOnClickListener
import butterknife.internal.Utils
import com.quadelor.main.R

// Butterknife finds this class by the holder's binary name plus "_ViewBinding".
class `NewsDetailsAdapter$CommentsViewHolder_ViewBinding`(target: NewsDetailsAdapter.CommentsViewHolder, view: View) : Unbinder {
    private var target: NewsDetailsAdapter.CommentsViewHolder? = target

    private var allCommentsView: View? = null

    init {
        // findRequiredView throws if the id is missing, so every layout used for this holder must
        // contain it.
        val allComments: View = Utils.findRequiredView(view, R.id.news_details_all_comments, "method 'onOpenAllComments'")
        target.mOpenAllComments = allComments
        allCommentsView = allComments
        allComments.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(v: View?) {
                target.onOpenAllComments()
            }
        })
        target.mCommentsLayout = view.findViewById(R.id.comments_layout)
        target.mCommentContainer = Utils.findOptionalViewAsType(
            view,
            R.id.small_comments_container,
            "field 'mCommentContainer'",
            FrameLayout::class.java
        )
    }

    override fun unbind() {
        val target = this.target ?: throw IllegalStateException("Bindings already cleared.")
        this.target = null

        target.mOpenAllComments = null
        target.mCommentsLayout = null
        target.mCommentContainer = null

        // Detaching the listener drops its captured holder reference.
        allCommentsView?.setOnClickListener(null)
        allCommentsView = null
    }
}
