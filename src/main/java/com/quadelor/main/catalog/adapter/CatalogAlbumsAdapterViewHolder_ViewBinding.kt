/*
 * Binds the three view fields of CatalogAlbumsAdapter.ViewHolder to views found by id in the item
 * layout, and unbind sets them back to null once.
 */
package com.quadelor.main.catalog.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView

import butterknife.Unbinder
import butterknife.internal.Utils

import com.quadelor.main.R

// ButterKnife looks this class up by the name "<holder class>_ViewBinding"
class `CatalogAlbumsAdapter$ViewHolder_ViewBinding` : Unbinder {
    private var target: CatalogAlbumsAdapter.ViewHolder? = null

    constructor(target: CatalogAlbumsAdapter.ViewHolder, source: View) {
        this.target = target

        // The optional lookups return null when an id is missing, which is why the holder fields
        // are nullable.
        target.container = Utils.findOptionalViewAsType(source, R.id.card_view, "field 'container'", CardView::class.java)
        target.image = Utils.findOptionalViewAsType(source, R.id.image, "field 'image'", ImageView::class.java)
        target.titleTextView = Utils.findOptionalViewAsType(source, R.id.title_text_view, "field 'titleTextView'", TextView::class.java)
    }

    override fun unbind() {
        // A second unbind throws, since target is cleared on the first.
        val target = this.target ?: throw IllegalStateException("Bindings already cleared.")
        this.target = null

        target.container = null
        target.image = null
        target.titleTextView = null
    }
}
