/*
 * Binds the catalog holder's views and its item click, and undoes both in unbind. The constructor
 * fills the optional fields, then attaches a debouncing listener to the container that calls the
 * holder's onItemClick. The container is kept in itemClickView so unbind can detach that listener
 * after nulling the fields and the target.
 */
package com.quadelor.main.main.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import butterknife.Unbinder
import butterknife.internal.DebouncingOnClickListener
import butterknife.internal.Utils
import com.quadelor.main.R

// Named the way ButterKnife looks up the binding of the nested holder class.
class `MainTabletBlockItemAdapter$CatalogViewHolder_ViewBinding`(
    target: MainTabletBlockItemAdapter.CatalogViewHolder,
    view: View
) : Unbinder {
    private var target: MainTabletBlockItemAdapter.CatalogViewHolder? = target

    private var itemClickView: View? = null

    init {
        target.logoImage = Utils.findOptionalViewAsType(view, R.id.logo, "field 'logoImage'", ImageView::class.java)
        target.titleLabel = Utils.findOptionalViewAsType(view, R.id.title, "field 'titleLabel'", TextView::class.java)
        target.viewsCount = Utils.findOptionalViewAsType(view, R.id.views_count_text_view, "field 'viewsCount'", TextView::class.java)
        target.viewsCountContainer = view.findViewById(R.id.views_count_container)
        target.onMap = view.findViewById(R.id.on_the_map)

        // Unlike the optional field lookups, this one fails during construction if the layout has
        // no container, since the click needs a source view.
        val viewSource: View = Utils.findRequiredView(view, R.id.container, "method 'onItemClick'")
        itemClickView = viewSource
        viewSource.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(v: View) {
                target.onItemClick()
            }
        })
    }

    override fun unbind() {
        val target = this.target ?: throw IllegalStateException("Bindings already cleared.")
        this.target = null

        target.logoImage = null
        target.titleLabel = null
        target.viewsCount = null
        target.viewsCountContainer = null
        target.onMap = null

        // Detaching the listener stops later taps from calling into a holder that has been
        // unbound.
        itemClickView?.setOnClickListener(null)
        itemClickView = null
    }
}
