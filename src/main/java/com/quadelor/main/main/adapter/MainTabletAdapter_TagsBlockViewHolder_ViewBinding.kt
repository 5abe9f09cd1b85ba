/*
 * Attaches a tags block view holder to its row view: the constructor fills the flexbox container
 * and the card view, either of which stays null when the layout lacks that id, and unbind nulls
 * both again.
 */
package com.quadelor.main.main.adapter

import android.view.View

import androidx.cardview.widget.CardView

import butterknife.Unbinder
import butterknife.internal.Utils

import com.quadelor.main.R
import com.google.android.flexbox.FlexboxLayout

class `MainTabletAdapter$TagsBlockViewHolder_ViewBinding`(target: MainTabletAdapter.TagsBlockViewHolder, source: View) :
    Unbinder {
    private var target: MainTabletAdapter.TagsBlockViewHolder?

    init {
        this.target = target
        target.mContainer = Utils.findOptionalViewAsType(
            source, R.id.hash_tags_container, "field 'mContainer'", FlexboxLayout::class.java
        )
        target.cardView =
            Utils.findOptionalViewAsType(source, R.id.card_view, "field 'cardView'", CardView::class.java)
    }

    override fun unbind() {
        val target = this.target ?: throw IllegalStateException("Bindings already cleared.")
        // Dropping the target marks this binding as spent, so only the first unbind succeeds.
        this.target = null
        target.mContainer = null
        target.cardView = null
    }
}
