/*
 * Wires a video block view holder to its row view. The constructor fills five optional views, each
 * left null when the layout lacks it, then looks up three required views and routes their
 * debounced clicks to the holder's video, item and more handlers. The binding keeps its own
 * references to those three clickable views so unbind can detach their listeners after clearing
 * the holder's fields; unbind must follow construction and may run only once.
 */
package com.quadelor.main.main.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView

import butterknife.Unbinder
import butterknife.internal.DebouncingOnClickListener
import butterknife.internal.Utils

import com.quadelor.main.R

class `MainTabletAdapter$VideoBlockViewHolder_ViewBinding`(target: MainTabletAdapter.VideoBlockViewHolder, source: View) :
    Unbinder {
    private var target: MainTabletAdapter.VideoBlockViewHolder?
    private var clickableLayer: View? = null
    private var openButton: View? = null
    private var moreButton: View? = null

    init {
        this.target = target
        target.cardView =
            Utils.findOptionalViewAsType(source, R.id.card_view, "field 'cardView'", CardView::class.java)
        target.imageView = Utils.findOptionalViewAsType(source, R.id.image, "field 'imageView'", ImageView::class.java)
        target.mTitleLabel = Utils.findOptionalViewAsType(source, R.id.title, "field 'mTitleLabel'", TextView::class.java)
        target.mSubTitle = Utils.findOptionalViewAsType(source, R.id.sub_title, "field 'mSubTitle'", TextView::class.java)
        target.mDateLabel = Utils.findOptionalViewAsType(source, R.id.date, "field 'mDateLabel'", TextView::class.java)
        // Unlike the fields above, a missing clickable layer, open button or more button makes the
        // lookup throw, so the layout must contain all three ids.
        var view: View = Utils.findRequiredView(source, R.id.clickable_layer, "method 'onVideoClick'")
        clickableLayer = view
        // Each listener captures the constructor's target rather than the field, so it calls the
        // holder directly until the listener is removed in unbind.
        view.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(clickedView: View) {
                target.onVideoClick()
            }
        })
        view = Utils.findRequiredView(source, R.id.open_button, "method 'onItemClick'")
        openButton = view
        view.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(clickedView: View) {
                target.onItemClick()
            }
        })
        view = Utils.findRequiredView(source, R.id.more_button, "method 'onMoreClick'")
        moreButton = view
        view.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(clickedView: View) {
                target.onMoreClick()
            }
        })
    }

    override fun unbind() {
        val target = this.target ?: throw IllegalStateException("Bindings already cleared.")
        this.target = null
        target.cardView = null
        target.imageView = null
        target.mTitleLabel = null
        target.mSubTitle = null
        target.mDateLabel = null
        clickableLayer?.setOnClickListener(null)
        clickableLayer = null
        openButton?.setOnClickListener(null)
        openButton = null
        moreButton?.setOnClickListener(null)
        moreButton = null
    }
}
