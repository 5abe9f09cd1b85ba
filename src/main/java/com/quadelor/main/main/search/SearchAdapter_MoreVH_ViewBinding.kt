/*
 * Binds SearchAdapter.MoreVH's title to the optional search_title view. unbind clears it and
 * throws on a second call.
 */
package com.quadelor.main.main.search

import android.view.View
import android.widget.TextView
import butterknife.Unbinder
import butterknife.internal.Utils
import com.quadelor.main.R

// Named the way ButterKnife looks up the binding of the nested holder class.
class `SearchAdapter$MoreVH_ViewBinding`(target: SearchAdapter.MoreVH, view: View) : Unbinder {
    private var target: SearchAdapter.MoreVH? = target

    init {
        target.title = Utils.findOptionalViewAsType(view, R.id.search_title, "field 'title'", TextView::class.java)
    }

    /**
     * The nulled target marks the binding as cleared.
     */
    override fun unbind() {
        val target = this.target ?: throw IllegalStateException("Bindings already cleared.")
        this.target = null

        target.title = null
    }
}
