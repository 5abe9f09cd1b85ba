/*
 * Connects the rate_name and rating_bar views of a UserRateViewHolder to its fields and clears
 * them again. Unbinding can happen only once.
 */
package com.quadelor.main.feedback.viewholders

import android.view.View
import android.widget.TextView

import butterknife.Unbinder
import butterknife.internal.Utils

import com.quadelor.main.R
import com.quadelor.main.widget.CISRatingBar

class `FeedbackViewHolder$UserRateViewHolder_ViewBinding`(target: FeedbackViewHolder.UserRateViewHolder, view: View) : Unbinder {

    private var target: FeedbackViewHolder.UserRateViewHolder? = target

    init {
        // The optional lookups leave a field null when its id is missing from the layout, instead
        // of failing.
        target.rateName = Utils.findOptionalViewAsType<TextView>(view, R.id.rate_name, "field 'rateName'", TextView::class.java)
        target.ratingBar = Utils.findOptionalViewAsType<CISRatingBar>(view, R.id.rating_bar, "field 'ratingBar'", CISRatingBar::class.java)
    }

    override fun unbind() {
        // A second unbind call throws, because target is set to null the first time.
        val target = this.target ?: throw IllegalStateException("Bindings already cleared.")

        this.target = null

        target.rateName = null
        target.ratingBar = null
    }
}
