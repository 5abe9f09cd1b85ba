/*
 * Sets and clears the single container field of a CatalogAdapter.HashTagsViewHolder: construction
 * looks up ll_container in source, and unbind nulls the field.
 */
package com.quadelor.main.catalog.adapter

import android.view.View
import android.widget.LinearLayout

import butterknife.Unbinder
import butterknife.internal.Utils

import com.quadelor.main.R

// ButterKnife looks this class up by name
class `CatalogAdapter$HashTagsViewHolder_ViewBinding`(private var target: CatalogAdapter.HashTagsViewHolder?,
                                                   source: View) : Unbinder {
    init {
        target!!.container = Utils.findOptionalViewAsType(
                source, R.id.ll_container, "field 'container'", LinearLayout::class.java)
    }

    override fun unbind() {
        // A second unbind fails with IllegalStateException.
        val target = this.target ?: error("Bindings already cleared.")

        this.target = null
        target.container = null
    }
}
