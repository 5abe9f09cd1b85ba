/*
 * Binds the quality-and-rates holder's five views from the item view: the quality icon and
 * description, the comments count text, the rates icon and the comments icon. Unbind clears all
 * five. Every lookup is optional, so a missing id leaves that field null without an error. Unbind
 * works once and throws after that.
 */
package com.quadelor.main.news.adapter

import android.view.View
import android.widget.ImageView
import butterknife.Unbinder
import butterknife.internal.Utils
import com.quadelor.main.R
import com.quadelor.main.widget.common.TextView

// Butterknife finds this class by the holder's binary name plus "_ViewBinding".
class `NewsDetailsAdapter$QualityAndRatesViewHolder_ViewBinding`(target: NewsDetailsAdapter.QualityAndRatesViewHolder, view: View) : Unbinder {
    private var target: NewsDetailsAdapter.QualityAndRatesViewHolder? = target

    init {
        target.qualityIcon = Utils.findOptionalViewAsType(view, R.id.quality_icon, "field 'qualityIcon'", ImageView::class.java)
        target.qualityDescription = Utils.findOptionalViewAsType(view, R.id.quality_description, "field 'qualityDescription'", TextView::class.java)
        // The count text comes from the comments-count-title id, while comments is the image view
        // bound to the comments-count id.
        target.commentsCount = Utils.findOptionalViewAsType(view, R.id.news_comments_count_title, "field 'commentsCount'", TextView::class.java)
        target.rates = Utils.findOptionalViewAsType(view, R.id.rates, "field 'rates'", ImageView::class.java)
        target.comments = Utils.findOptionalViewAsType(view, R.id.news_comments_count, "field 'comments'", ImageView::class.java)
    }

    override fun unbind() {
        val target = this.target ?: throw IllegalStateException("Bindings already cleared.")
        this.target = null

        target.qualityIcon = null
        target.qualityDescription = null
        target.commentsCount = null
        target.rates = null
        target.comments = null
    }
}
