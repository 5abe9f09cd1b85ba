/*
 * Binds BoardAdapter.ViewHolder's four view fields from the item view. Each lookup is optional, so
 * a missing id leaves its field null instead of failing. unbind nulls every field and drops the
 * holder reference, and a second unbind call throws IllegalStateException.
 */
package com.quadelor.main.board.adapter

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import butterknife.Unbinder
import butterknife.internal.Utils

import com.quadelor.main.R

open class `BoardAdapter$ViewHolder_ViewBinding`(target: BoardAdapter.ViewHolder, source: View) : Unbinder {
    private var target: BoardAdapter.ViewHolder? = null

    init {
        this.target = target
        target.image = Utils.findOptionalViewAsType(source, R.id.board_image_view, "field 'image'", ImageView::class.java)
        target.titleTextView = Utils.findOptionalViewAsType(source, R.id.board_title_text_view, "field 'titleTextView'", TextView::class.java)
        target.dateTextView = Utils.findOptionalViewAsType(source, R.id.board_date_text_view, "field 'dateTextView'", TextView::class.java)
        target.container = Utils.findOptionalViewAsType(source, R.id.container, "field 'container'", RelativeLayout::class.java)
    }

    override fun unbind() {
        // Clearing target first makes any later unbind call fail here.
        val target = this.target ?: throw IllegalStateException("Bindings already cleared.")
        this.target = null
        target.image = null
        target.titleTextView = null
        target.dateTextView = null
        target.container = null

    }
}
