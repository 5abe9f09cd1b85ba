/*
 * Finds each of the ViewHolder's six views in the row by id and assigns them to its fields, the
 * work that ButterKnife.bind in the ViewHolder's init sets off. Every lookup is optional, so a
 * missing id leaves that field null instead of failing. unbind nulls all six fields and drops the
 * target, so a second call throws.
 */
package com.quadelor.main.faq.adapter

import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import butterknife.Unbinder
import butterknife.internal.Utils
import com.quadelor.main.R
import com.quadelor.main.widget.common.TextView

// Name must match what ButterKnife looks up for QuestionAdapter$ViewHolder
class `QuestionAdapter$ViewHolder_ViewBinding`(target: QuestionAdapter.ViewHolder, view: View) : Unbinder {

    /**
     * Null marks the bindings as already cleared.
     */
    private var target : QuestionAdapter.ViewHolder? = target

    init {
        target.mAuthor = Utils.findOptionalViewAsType(view, R.id.author, "field \'mAuthor\'",
                TextView::class.java)

        target.mText = Utils.findOptionalViewAsType(view, R.id.text, "field \'mText\'",
                TextView::class.java)

        target.mAnswers = Utils.findOptionalViewAsType(view, R.id.answers, "field \'mAnswers\'",
                TextView::class.java)

        target.mAvatar = Utils.findOptionalViewAsType(view, R.id.avatar, "field \'mAvatar\'", ImageView::class.java)

        target.mImageScrollView = Utils.findOptionalViewAsType(view, R.id.image_scroll_view, "field \'mImageScrollView\'",
                HorizontalScrollView::class.java)

        target.mImageContainer = Utils.findOptionalViewAsType(view, R.id.image_container, "field \'mImageContainer\'",
                LinearLayout::class.java)
    }

    override fun unbind() {
        // Guards against a second unbind, since the target reference is gone after the first.
        if(target == null) throw IllegalStateException("Bindings already cleared.")

        target!!.mAuthor = null
        target!!.mText = null
        target!!.mAnswers = null
        target!!.mAvatar = null
        target!!.mImageScrollView = null
        target!!.mImageContainer = null
        target = null
    }
}
