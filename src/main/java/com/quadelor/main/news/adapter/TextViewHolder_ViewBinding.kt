/*
 * Binds the content text view of a news text row holder and releases it on unbind, following the
 * ButterKnife Unbinder contract.
 */
package com.quadelor.main.news.adapter

import android.view.View
import butterknife.Unbinder
import butterknife.internal.Utils
import com.quadelor.main.R
import com.quadelor.main.widget.common.TextView

class `NewsDetailsAdapter$TextViewHolder_ViewBinding` : Unbinder {

    private var target: NewsDetailsAdapter.TextViewHolder? = null

    constructor(target: NewsDetailsAdapter.TextViewHolder, source: View) {
        this.target = target

        // This is an optional lookup, so mContent stays null when the layout has no
        // content_text_view.
        target.mContent = Utils.findOptionalViewAsType(source, R.id.content_text_view, "field 'mContent'", TextView::class.java)
    }

    override fun unbind() {
        // A second unbind throws, because the first call nulls target.
        val target = this.target ?: throw IllegalStateException("Bindings already cleared.")

        this.target = null

        target.mContent = null
    }
}
