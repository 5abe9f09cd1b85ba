/*
 * Binds a MainPhoneBlockItemAdapter.EventsViewHolder to its item view. The three fields are
 * optional and may be null. The required container view forwards debounced clicks to onItemClick.
 * unbind clears the fields and the listener, and a second call throws.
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
class `MainPhoneBlockItemAdapter$EventsViewHolder_ViewBinding`(
    target: MainPhoneBlockItemAdapter.EventsViewHolder,
    view: View
) : Unbinder {
    private var target: MainPhoneBlockItemAdapter.EventsViewHolder? = target

    private var itemClickView: View? = null

    init {
        target.mTitleLabel = Utils.findOptionalViewAsType(view, R.id.title_text_view, "field 'mTitleLabel'", TextView::class.java)
        target.mSubTitleLabel = Utils.findOptionalViewAsType(view, R.id.sub_title_text_view, "field 'mSubTitleLabel'", TextView::class.java)
        target.mImageLabel = Utils.findOptionalViewAsType(view, R.id.image_view, "field 'mImageLabel'", ImageView::class.java)

        // Throws if the item layout has no container view.
        val viewSource: View = Utils.findRequiredView(view, R.id.container, "method 'onItemClick'")
        itemClickView = viewSource
        viewSource.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(v: View) {
                // Captures the constructor parameter, so the holder stays reachable from the view
                // until unbind removes this listener.
                target.onItemClick()
            }
        })
    }

    /**
     * After the first call, target is null and any further call throws.
     */
    override fun unbind() {
        val target = this.target ?: throw IllegalStateException("Bindings already cleared.")
        this.target = null

        target.mTitleLabel = null
        target.mSubTitleLabel = null
        target.mImageLabel = null

        itemClickView?.setOnClickListener(null)
        itemClickView = null
    }
}
