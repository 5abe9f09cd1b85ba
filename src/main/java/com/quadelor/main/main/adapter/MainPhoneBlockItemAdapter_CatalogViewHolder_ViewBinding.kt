/*
 * Binds a MainPhoneBlockItemAdapter.CatalogViewHolder to its item view. All five fields are looked
 * up optionally and may be null. The required container view forwards debounced clicks to
 * onItemClick. unbind clears the fields and the listener and throws if called twice.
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
class `MainPhoneBlockItemAdapter$CatalogViewHolder_ViewBinding`(
    target: MainPhoneBlockItemAdapter.CatalogViewHolder,
    view: View
) : Unbinder {
    /**
     * Nullable so unbind can mark the binding as cleared.
     */
    private var target: MainPhoneBlockItemAdapter.CatalogViewHolder? = target

    private var itemClickView: View? = null

    init {
        target.mViewsCount = Utils.findOptionalViewAsType(view, R.id.views_count_text_view, "field 'mViewsCount'", TextView::class.java)
        target.mTitleLabel = Utils.findOptionalViewAsType(view, R.id.title, "field 'mTitleLabel'", TextView::class.java)
        target.mLogoImage = Utils.findOptionalViewAsType(view, R.id.logo, "field 'mLogoImage'", ImageView::class.java)
        // Plain findViewById, which gives null for a missing id, like the optional lookups above.
        target.mViewsCountContainer = view.findViewById(R.id.views_count_container)
        target.onMap = view.findViewById(R.id.on_the_map)

        // Throws if the item layout has no container view.
        val viewSource: View = Utils.findRequiredView(view, R.id.container, "method 'onItemClick'")
        itemClickView = viewSource
        viewSource.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(v: View) {
                // The handler captures the constructor parameter, not the field, so it reaches the
                // holder until unbind removes the listener.
                target.onItemClick()
            }
        })
    }

    override fun unbind() {
        val target = this.target ?: throw IllegalStateException("Bindings already cleared.")
        this.target = null

        target.mViewsCount = null
        target.mTitleLabel = null
        target.mLogoImage = null
        target.mViewsCountContainer = null
        target.onMap = null

        // Removing the listener also ends its reference to the holder.
        itemClickView?.setOnClickListener(null)
        itemClickView = null
    }
}
