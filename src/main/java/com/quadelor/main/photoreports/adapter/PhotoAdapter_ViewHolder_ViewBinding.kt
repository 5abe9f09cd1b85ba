package com.quadelor.main.photoreports.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView

import butterknife.Unbinder
import butterknife.internal.Utils

import com.quadelor.main.R

/**
 * Manual binding in ButterKnife form, named the way ButterKnife looks it up. Every view is
 * optional, so a field stays null when the layout lacks that id.
 */
class `PhotoAdapter$ViewHolder_ViewBinding`(
        private var target: PhotoAdapter.ViewHolder?, view: View) : Unbinder {

    /**
     * A second call throws, since the first clears target.
     */
    override fun unbind() {
        val target = target ?: throw IllegalStateException("Bindings already cleared.")
        this.target = null

        target.mContainer = null
        target.image = null
        target.titleTextView = null
        target.subTitleTextView = null
    }

    init {

        target!!.mContainer = Utils.findOptionalViewAsType(view, R.id.card_view, "field 'mContainer'", CardView::class.java)
        target!!.image = Utils.findOptionalViewAsType(view, R.id.image, "field 'image'", ImageView::class.java)
        target!!.titleTextView = Utils.findOptionalViewAsType(view, R.id.title_text_view, "field 'titleTextView'", TextView::class.java)
        target!!.subTitleTextView = Utils.findOptionalViewAsType(view, R.id.sub_title_text_view, "field 'subTitleTextView'", TextView::class.java)
    }
}
