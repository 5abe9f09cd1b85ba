/*
 * Binds the single container layout of the what's-new holder and clears it in unbind. The
 * container is an optional lookup, so a layout without it leaves the field null, and a second
 * unbind throws because the target is already cleared.
 */
package com.quadelor.main.main.adapter

import android.view.View
import android.widget.LinearLayout
import butterknife.Unbinder
import butterknife.internal.Utils
import com.quadelor.main.R

// Named the way ButterKnife looks up the binding of the nested holder class.
class `MainTabletBlockItemAdapter$WhatsNewViewHolder_ViewBinding`(target: MainTabletBlockItemAdapter.WhatsNewViewHolder, view: View) : Unbinder {
    private var target: MainTabletBlockItemAdapter.WhatsNewViewHolder? = target

    init {
        target.container = Utils.findOptionalViewAsType(view, R.id.container, "field 'container'", LinearLayout::class.java)
    }

    override fun unbind() {
        val target = this.target ?: throw IllegalStateException("Bindings already cleared.")
        this.target = null

        target.container = null
    }
}
