/*
 * Fills the five optional view fields of an AuthorsListAdapter.ViewHolder by id from the source
 * view; a missing id leaves its field null instead of failing. unbind sets all five fields back to
 * null and drops the target reference. Calling unbind a second time throws IllegalStateException.
 */
package com.quadelor.main.authors

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import butterknife.Unbinder
import butterknife.internal.Utils

import com.quadelor.main.R
import com.quadelor.main.widget.CISRatingBar

class `AuthorsListAdapter$ViewHolder_ViewBinding`(target: AuthorsListAdapter.ViewHolder, source: View) : Unbinder {

    /**
     * Nullable, so that unbind can tell a second call apart from the first.
     */
    private var target: AuthorsListAdapter.ViewHolder? = target

    init {
        target.name = Utils.findOptionalViewAsType(source, R.id.name, "field 'name'", TextView::class.java)
        target.position = Utils.findOptionalViewAsType(source, R.id.position, "field 'position'", TextView::class.java)
        target.ratingBar = Utils.findOptionalViewAsType(source, R.id.rating, "field 'ratingBar'", CISRatingBar::class.java)
        target.rating = Utils.findOptionalViewAsType(source, R.id.rating_text, "field 'rating'", TextView::class.java)
        target.avatar = Utils.findOptionalViewAsType(source, R.id.avatar, "field 'avatar'", ImageView::class.java)
    }

    override fun unbind() {
        target?.run {
            // The reference is cleared first; the field resets below still run on the receiver
            // held by run.
            this@`AuthorsListAdapter$ViewHolder_ViewBinding`.target = null

            name = null
            position = null
            ratingBar = null
            rating = null
            avatar = null
        } ?: throw IllegalStateException("Bindings already cleared.")
    }
}
