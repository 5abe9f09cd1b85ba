/*
 * Binds the image, title and subtitle views of a PhotoPlacesAdapter.ViewHolder from its item view,
 * and clears them on unbind. Each lookup is optional, so a missing id leaves its field null.
 */
package com.quadelor.main.photoreports.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import butterknife.Unbinder
import butterknife.internal.Utils

import com.quadelor.main.R

class `PhotoPlacesAdapter$ViewHolder_ViewBinding`(
        private var target: PhotoPlacesAdapter.ViewHolder?, view: View) : Unbinder {

    override fun unbind() {
        // The target becomes null on the first unbind, so a second call throws instead of clearing
        // twice.
        val target = target ?: throw IllegalStateException("Bindings already cleared.")
        this.target = null

        target.image = null
        target.titleTextView = null
        target.subTitleTextView = null
    }

    init {

        target!!.image = Utils.findOptionalViewAsType(view, R.id.image, "field 'image'", ImageView::class.java)
        target!!.titleTextView = Utils.findOptionalViewAsType(view, R.id.title_text_view, "field 'titleTextView'", TextView::class.java)
        target!!.subTitleTextView = Utils.findOptionalViewAsType(view, R.id.sub_title_text_view, "field 'subTitleTextView'", TextView::class.java)
    }
}
