/*
 * Binds the button text view of a view-in-browser row holder and releases it on unbind.
 */
package com.quadelor.main.news.adapter

import android.view.View
import butterknife.Unbinder
import butterknife.internal.Utils
import com.quadelor.main.R
import com.quadelor.main.widget.common.TextView

class `NewsDetailsAdapter$ViewInBrowserViewHolder_ViewBinding` : Unbinder {

    private var target: NewsDetailsAdapter.ViewInBrowserViewHolder? = null

    constructor(target: NewsDetailsAdapter.ViewInBrowserViewHolder, source: View) {
        this.target = target

        // Optional lookup, so button stays null when the layout lacks the button id.
        target.button = Utils.findOptionalViewAsType(source, R.id.button, "field 'button'", TextView::class.java)
    }

    override fun unbind() {
        // A repeated unbind throws, because the first call nulls target below.
        val target = this.target ?: throw IllegalStateException("Bindings already cleared.")

        this.target = null

        target.button = null
    }
}
