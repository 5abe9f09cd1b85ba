/*
 * Binds the description holder's single text view on construction and nulls it on unbind. The
 * optional lookup leaves the field null when the layout lacks that id, and a second unbind throws
 * because the stored target is already cleared.
 */
package com.quadelor.main.news.adapter

import android.view.View
import butterknife.Unbinder
import butterknife.internal.Utils
import com.quadelor.main.R
import com.quadelor.main.widget.common.TextView

// Butterknife finds this class by the holder's binary name plus "_ViewBinding".
class `NewsDetailsAdapter$DescriptionViewHolder_ViewBinding`(target: NewsDetailsAdapter.DescriptionViewHolder, view: View) : Unbinder {
    private var target: NewsDetailsAdapter.DescriptionViewHolder? = target

    init {
        target.mDescriptionText = Utils.findOptionalViewAsType(view, R.id.description, "field 'mDescriptionText'", TextView::class.java)
    }

    override fun unbind() {
        val target = this.target ?: throw IllegalStateException("Bindings already cleared.")
        this.target = null

        target.mDescriptionText = null
    }
}
