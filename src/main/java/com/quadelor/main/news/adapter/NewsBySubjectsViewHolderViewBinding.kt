/*
 * Binds the news-by-subject holder's frame container at construction and clears it on unbind. A
 * layout without that id leaves the field null instead of failing, and unbind runs once, throwing
 * on any later call.
 */
package com.quadelor.main.news.adapter

import android.view.View
import android.widget.FrameLayout
import butterknife.Unbinder
import butterknife.internal.Utils
import com.quadelor.main.R

// Butterknife finds this class by the holder's binary name plus "_ViewBinding".
class `NewsDetailsAdapter$NewsBySubjectsViewHolder_ViewBinding`(target: NewsDetailsAdapter.NewsBySubjectsViewHolder, view: View) : Unbinder {
    private var target: NewsDetailsAdapter.NewsBySubjectsViewHolder? = target

    init {
        target.mNewsBySubjectContainer = Utils.findOptionalViewAsType(view, R.id.news_by_subject_container, "field 'mNewsBySubjectContainer'", FrameLayout::class.java)
    }

    override fun unbind() {
        val target = this.target ?: throw IllegalStateException("Bindings already cleared.")
        this.target = null

        target.mNewsBySubjectContainer = null
    }
}
