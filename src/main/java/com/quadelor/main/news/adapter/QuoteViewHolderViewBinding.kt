/*
 * Binds the quote holder's text view at construction and nulls it on unbind. A missing id leaves
 * the field null, and a second unbind throws since the stored target was already cleared.
 */
package com.quadelor.main.news.adapter

import android.view.View
import butterknife.Unbinder
import butterknife.internal.Utils
import com.quadelor.main.R
import com.quadelor.main.widget.common.TextView

// Butterknife finds this class by the holder's binary name plus "_ViewBinding".
class `NewsDetailsAdapter$QuoteViewHolder_ViewBinding`(target: NewsDetailsAdapter.QuoteViewHolder, view: View) : Unbinder {
    private var target: NewsDetailsAdapter.QuoteViewHolder? = target

    init {
        target.mQuote = Utils.findOptionalViewAsType(view, R.id.quote, "field 'mQuote'", TextView::class.java)
    }

    override fun unbind() {
        val target = this.target
                ?: throw IllegalStateException("Bindings already cleared.")
        this.target = null

        target.mQuote = null
    }
}
