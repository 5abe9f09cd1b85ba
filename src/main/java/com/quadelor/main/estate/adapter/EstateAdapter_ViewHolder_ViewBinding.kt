/*
 * Sets and clears the ButterKnife fields of EstateAdapter.ViewHolder. The constructor looks up
 * five views by id as optional, so a layout without one of them leaves that field null instead of
 * failing. unbind nulls the same five fields and drops the target.
 */
package com.quadelor.main.estate.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import butterknife.Unbinder
import butterknife.internal.Utils
import com.quadelor.main.R

// ButterKnife finds this binding class by name
class `EstateAdapter$ViewHolder_ViewBinding`(target: EstateAdapter.ViewHolder, view: View) : Unbinder {
    private var target: EstateAdapter.ViewHolder? = target

    override fun unbind() {
        // A second unbind call throws, because the target was already cleared by the first.
        val target = this.target ?: throw IllegalStateException("Bindings already cleared.")
        this.target = null

        // priceTextViewBelow is not cleared here, because the holder assigns it itself rather than
        // through this binding.
        target.fishkaTextView = null
        target.image = null
        target.titleTextView = null
        target.priceTextView = null
        target.dateTextView = null
    }

    init {
        target.fishkaTextView = Utils.findOptionalViewAsType(view, R.id.estate_fishka, "field 'fishkaTextView'", TextView::class.java)
        target.image = Utils.findOptionalViewAsType(view, R.id.estate_image, "field 'image'", ImageView::class.java)
        target.titleTextView = Utils.findOptionalViewAsType(view, R.id.estate_title_text_view, "field 'titleTextView'", TextView::class.java)
        target.priceTextView = Utils.findOptionalViewAsType(view, R.id.estate_price_text_view, "field 'priceTextView'", TextView::class.java)
        target.dateTextView = Utils.findOptionalViewAsType(view, R.id.estate_date_text_view, "field 'dateTextView'", TextView::class.java)
    }
}
