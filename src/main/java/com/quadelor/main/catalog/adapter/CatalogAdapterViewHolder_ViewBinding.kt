/*
 * Sets and clears the view fields of a CatalogAdapter.ViewHolder. Construction looks up each
 * field's view id in source and stores the view in the target holder. unbind later nulls the same
 * thirteen fields and drops the target reference, so it may run only once. All lookups are
 * optional, so a layout without one of the ids leaves that field null instead of failing.
 */
package com.quadelor.main.catalog.adapter

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import butterknife.Unbinder
import butterknife.internal.Utils

import com.quadelor.main.R

// ButterKnife looks this class up by name
open class `CatalogAdapter$ViewHolder_ViewBinding`(private var target: CatalogAdapter.ViewHolder?,
                                           source: View) : Unbinder {
    override fun unbind() {
        // A second call fails with IllegalStateException because target is already null.
        val target = this.target ?: error("Bindings already cleared.")
        // Dropping the reference first stops this binding from keeping the holder alive.
        this.target = null

        target.title = null
        target.subTitle = null
        target.phoneSubTitle = null
        target.distance = null
        target.viewsCount = null
        target.callButton = null
        target.icon = null
        target.container = null
        target.packetBackground = null
        target.triangleShapeView = null
        target.packetIcon = null
        target.commentsCount = null
        target.commentsIcon = null
    }

    /**
     * Runs at construction, even though it follows unbind in the source.
     */
    init {
        // A non-null local copy of target is taken first, so the following lines need no further
        // checks.
        val target = this.target!!
        target.title = Utils.findOptionalViewAsType(source, R.id.title_text_view, "field 'title'", TextView::class.java)
        target.subTitle = Utils.findOptionalViewAsType(source, R.id.sub_title_text_view, "field 'subTitle'", TextView::class.java)
        target.phoneSubTitle = Utils.findOptionalViewAsType(source, R.id.phone_title_text_view, "field 'phoneSubTitle'", TextView::class.java)
        target.distance = Utils.findOptionalViewAsType(source, R.id.distance_text_view, "field 'distance'", TextView::class.java)
        target.viewsCount = Utils.findOptionalViewAsType(source, R.id.views_count_text_view, "field 'viewsCount'", TextView::class.java)
        target.callButton = Utils.findOptionalViewAsType(source, R.id.call_button, "field 'callButton'", TextView::class.java)
        target.icon = Utils.findOptionalViewAsType(source, R.id.icon, "field 'icon'", ImageView::class.java)
        target.container = Utils.findOptionalViewAsType(source, R.id.container, "field 'container'", RelativeLayout::class.java)
        target.packetBackground = Utils.findOptionalViewAsType(source, R.id.packet_background, "field 'packetBackground'", FrameLayout::class.java)
        // findViewById needs no cast here because the field is a plain View; a missing id also
        // leaves it null.
        target.triangleShapeView = source.findViewById(R.id.packet_triangle)
        target.packetIcon = Utils.findOptionalViewAsType(source, R.id.packet_icon, "field 'packetIcon'", ImageView::class.java)
        target.commentsCount = Utils.findOptionalViewAsType(source, R.id.views_comments_text_view, "field 'commentsCount'", TextView::class.java)
        target.commentsIcon = Utils.findOptionalViewAsType(source, R.id.ic_comments, "field 'commentsIcon'", ImageView::class.java)
    }
}
