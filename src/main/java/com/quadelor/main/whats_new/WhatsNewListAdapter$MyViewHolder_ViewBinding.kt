/*
 * Binds the text and image views of a WhatsNewListAdapter.MyViewHolder from the source view, and
 * clears them on unbind. Each field is left null when the layout lacks its id.
 */
package com.quadelor.main.whats_new

import android.view.View
import android.widget.ImageView
import butterknife.Unbinder
import butterknife.internal.Utils
import com.quadelor.main.R
import com.quadelor.main.widget.common.TextView

internal class `WhatsNewListAdapter$MyViewHolder_ViewBinding`
constructor(target: WhatsNewListAdapter.MyViewHolder, source: View) : Unbinder {
    private var target: WhatsNewListAdapter.MyViewHolder? = null

    init {
        this.target = target

        // The view with this id must be the app's widget.common TextView, not Android's, for the
        // typed lookup to accept it.
        target.text = Utils.findOptionalViewAsType(source, R.id.text, "field 'text'", TextView::class.java)
        target.image = Utils.findOptionalViewAsType(source, R.id.image, "field 'image'", ImageView::class.java)
    }

    override fun unbind() {
        val target = this.target ?: throw IllegalStateException("Bindings already cleared.")

        this.target = null

        target.text = null
        target.image = null
    }
}
