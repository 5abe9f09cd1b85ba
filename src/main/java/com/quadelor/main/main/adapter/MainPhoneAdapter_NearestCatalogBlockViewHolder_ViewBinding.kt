/*
 * Binds the nearest-catalog block holder's labels and logo, and wires three debounced click
 * targets. The map image calls onMapClick, the more button calls onMoreClick, and the container
 * calls onItemClick. All three click views are required, so binding fails at once if any is
 * missing from the layout. unbind removes all three listeners in turn and drops every reference,
 * and it may run only once.
 */
package com.quadelor.main.main.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import butterknife.Unbinder
import butterknife.internal.DebouncingOnClickListener
import butterknife.internal.Utils
import com.quadelor.main.R

class `MainPhoneAdapter$NearestCatalogBlockViewHolder_ViewBinding`(
    target: MainPhoneAdapter.NearestCatalogBlockViewHolder,
    source: View
) : Unbinder {
    /**
     * Set to null by unbind; while non-null, the three view fields below are non-null too.
     */
    private var target: MainPhoneAdapter.NearestCatalogBlockViewHolder?
    private var view7f0a027e: View?
    private var view7f0a029f: View?
    private var view7f0a013c: View?

    init {
        this.target = target
        target.mTitleLabel = Utils.findOptionalViewAsType(source, R.id.title, "field 'mTitleLabel'", TextView::class.java)
        target.mSubTitle = Utils.findOptionalViewAsType(source, R.id.sub_title, "field 'mSubTitle'", TextView::class.java)
        target.mCategoryLabel = Utils.findOptionalViewAsType(source, R.id.category, "field 'mCategoryLabel'", TextView::class.java)
        // map_image_view is required and serves two roles: it fills mMapImage and it takes a click
        // listener.
        val view: View = Utils.findRequiredView(source, R.id.map_image_view, "method \'onMapClick\'")
        // castView throws, naming mMapImage, if the found view is not an ImageView.
        target.mMapImage = Utils.castView(view, R.id.map_image_view, "field \'mMapImage\'", ImageView::class.java)
        // Kept so unbind can clear this listener; view7f0a027e holds the same object as mMapImage.
        view7f0a027e = view
        view.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(v: View) {
                target.onMapClick()
            }
        })
        // The logo is optional and can be null, unlike the map image.
        target.mLogoImage = Utils.findOptionalViewAsType(source, R.id.logo, "field 'mLogoImage'", ImageView::class.java)
        view7f0a029f = Utils.findRequiredView(source, R.id.more_button, "method \'onMoreClick\'")
        view7f0a029f!!.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(v: View) {
                target.onMoreClick()
            }
        })
        // container is required here; the whole item area routes to onItemClick, separately from
        // the more button.
        view7f0a013c = Utils.findRequiredView(source, R.id.container, "method \'onItemClick\'")
        view7f0a013c!!.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(v: View) {
                target.onItemClick()
            }
        })
    }

    override fun unbind() {
        val target = this.target
        if (target == null) {
            throw IllegalStateException("Bindings already cleared.")
        } else {
            // Each listener below captured the constructor's target. Removing all three stops the
            // views from keeping the holder alive.
            this.target = null
            // The holder's fields are lateinit, which Kotlin cannot set back to null.
            this.view7f0a027e!!.setOnClickListener(null)
            this.view7f0a027e = null
            this.view7f0a029f!!.setOnClickListener(null)
            this.view7f0a029f = null
            this.view7f0a013c!!.setOnClickListener(null)
            // All three references are null now, and a repeat unbind stops at the target check
            // first.
            this.view7f0a013c = null
        }
    }
}
