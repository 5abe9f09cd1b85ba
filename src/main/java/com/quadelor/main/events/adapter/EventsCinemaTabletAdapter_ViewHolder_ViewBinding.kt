/*
 * Fills the four view fields of an EventsCinemaTabletAdapter.ViewHolder from its item view when it
 * is built, and sets them back to null on unbind. The holder is kept only until that unbind.
 */
package com.quadelor.main.events.adapter

import android.view.View
import android.widget.GridLayout
import android.widget.TextView

import butterknife.Unbinder
import butterknife.internal.Utils

import com.quadelor.main.R

class `EventsCinemaTabletAdapter$ViewHolder_ViewBinding`(target: EventsCinemaTabletAdapter.ViewHolder, view: View) : Unbinder {

    private var target: EventsCinemaTabletAdapter.ViewHolder? = target

    init {
        target.gridContainer = Utils.findOptionalViewAsType(view, R.id.grid_container, "field 'gridContainer'", GridLayout::class.java)
        target.cinemaPlaceName = Utils.findOptionalViewAsType(view, R.id.cinema_place_name, "field 'cinemaPlaceName'", TextView::class.java)
        target.priceTextView = Utils.findOptionalViewAsType(view, R.id.price_text_view, "field 'priceTextView'", TextView::class.java)
        // Plain findViewById with no type check, so the field stays null when the layout has no
        // such id.
        target.bottomDivider = view.findViewById(R.id.bottom_divider)
    }

    override fun unbind() {
        // The first unbind clears the target, so a second call throws.
        val target = this.target ?: throw IllegalStateException("Bindings already cleared.")
        this.target = null

        target.gridContainer = null
        target.cinemaPlaceName = null
        target.priceTextView = null
        target.bottomDivider = null
    }
}
