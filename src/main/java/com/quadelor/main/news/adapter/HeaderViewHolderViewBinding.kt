/*
 * Binds the header holder's text view at construction and clears it on unbind. An absent id leaves
 * the field null, and because unbind clears the stored target first, a second call throws.
 */
package com.quadelor.main.news.adapter

import android.view.View
import butterknife.Unbinder
import butterknife.internal.Utils
import com.quadelor.main.R
import com.quadelor.main.widget.common.TextView

// Butterknife finds this class by the holder's binary name plus "_ViewBinding".
class `NewsDetailsAdapter$HeaderViewHolder_ViewBinding`(target: NewsDetailsAdapter.HeaderViewHolder, view: View) : Unbinder {
    private var target: NewsDetailsAdapter.HeaderViewHolder? = target

    init {
        target.mHeader = Utils.findOptionalViewAsType(view, R.id.header_text_view, "field 'mHeader'", TextView::class.java)
    }

    override fun unbind() {
        val target = this.target
            ?: throw IllegalStateException("Bindings already cleared.")
        this.target = null

        target.mHeader = null
    }
}
