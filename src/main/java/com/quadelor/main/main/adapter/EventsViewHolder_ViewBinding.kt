/*
 * Binds the event holder's title, subtitle and image fields and routes taps on its container to
 * onItemClick. unbind nulls the target, then the three fields, and then removes the click listener
 * through the kept itemClickView. Calling unbind twice throws, because the target is already
 * cleared.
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
@Suppress("LocalVariableName")
class `MainTabletBlockItemAdapter$EventsViewHolder_ViewBinding`(
    target: MainTabletBlockItemAdapter.EventsViewHolder,
    view: View
) : Unbinder {
    private var target: MainTabletBlockItemAdapter.EventsViewHolder? = target

    private var itemClickView: View? = null

    init {
        target.mTitleLabel =
                Utils.findOptionalViewAsType(view, R.id.title_text_view, "field 'mTitleLabel'", TextView::class.java)
        target.mSubTitleLabel =
                Utils.findOptionalViewAsType(view, R.id.sub_title_text_view, "field 'mSubTitleLabel'", TextView::class.java)
        target.mImageLabel =
                Utils.findOptionalViewAsType(view, R.id.image_view, "field 'mImageLabel'", ImageView::class.java)

        // Required lookup: a layout without a container fails here, whereas the field lookups
        // above just leave their fields null.
        val viewSource: View = Utils.findRequiredView(view, R.id.container, "method 'onItemClick'")
        itemClickView = viewSource
        // ButterKnife's DebouncingOnClickListener ignores further clicks until its re-enable runs
        // on the main thread, so a double tap calls onItemClick once.
        viewSource.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(v: View) {
                target.onItemClick()
            }
        })
    }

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
