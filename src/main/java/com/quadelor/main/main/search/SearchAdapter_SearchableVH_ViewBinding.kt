/*
 * Binds SearchAdapter.SearchableVH's title, summary and image to optional views, each left null
 * when its id is absent. unbind clears all three, and a second call throws.
 */
package com.quadelor.main.main.search

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import butterknife.Unbinder
import butterknife.internal.Utils
import com.quadelor.main.R

// Named the way ButterKnife looks up the binding of the nested holder class.
class `SearchAdapter$SearchableVH_ViewBinding`(target: SearchAdapter.SearchableVH, view: View) : Unbinder {
    private var target: SearchAdapter.SearchableVH? = target

    init {
        // A view of the wrong type throws even though the lookup is optional.
        target.title = Utils.findOptionalViewAsType(view, R.id.search_title, "field 'title'", TextView::class.java)
        target.summary = Utils.findOptionalViewAsType(view, R.id.search_summary, "field 'summary'", TextView::class.java)
        target.image = Utils.findOptionalViewAsType(view, R.id.search_image, "field 'image'", ImageView::class.java)
    }

    /**
     * Clearing target first makes any later call throw.
     */
    override fun unbind() {
        val target = this.target ?: throw IllegalStateException("Bindings already cleared.")
        this.target = null

        target.title = null
        target.summary = null
        target.image = null
    }
}
