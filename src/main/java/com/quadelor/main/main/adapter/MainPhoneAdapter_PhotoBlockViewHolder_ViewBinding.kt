/*
 * Binds a photo block holder's CardView container, image and two text views through optional typed
 * lookups, and its more view through plain findViewById. This binding sets no click handlers;
 * unbind only drops the holder, and a second call throws.
 */
package com.quadelor.main.main.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import butterknife.Unbinder
import butterknife.internal.Utils
import com.quadelor.main.R

class `MainPhoneAdapter$PhotoBlockViewHolder_ViewBinding`(
    target: MainPhoneAdapter.PhotoBlockViewHolder,
    source: View
) : Unbinder {
    private var target: MainPhoneAdapter.PhotoBlockViewHolder?

    init {
        this.target = target
        // Each optional lookup gives null for a missing id and throws if the view type does not
        // match.
        target.container = Utils.findOptionalViewAsType(source, R.id.card_view, "field 'container'", CardView::class.java)
        target.image = Utils.findOptionalViewAsType(source, R.id.image, "field 'image'", ImageView::class.java)
        target.titleTextView = Utils.findOptionalViewAsType(source, R.id.title_text_view, "field 'titleTextView'", TextView::class.java)
        target.subTitleTextView = Utils.findOptionalViewAsType(source, R.id.sub_title_text_view, "field 'subTitleTextView'", TextView::class.java)
        // Looked up without a type check, and no listener is set on it here.
        target.more = source.findViewById(R.id.more_button)
    }

    override fun unbind() {
        val target = this.target
        if (target == null) {
            throw IllegalStateException("Bindings already cleared.")
        } else {
            this.target = null
            // The holder's fields are lateinit, which Kotlin cannot set back to null.
        }
    }
}
