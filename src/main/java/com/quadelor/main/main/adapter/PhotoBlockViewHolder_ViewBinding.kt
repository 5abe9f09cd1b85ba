/*
 * Wires a photo block holder to its row view: construction fills the card, title, subtitle and
 * image fields, then connects two required buttons, open to onItemClick and more to onMoreClick,
 * each through its own debounced listener. Unbind nulls the four fields and detaches both
 * listeners.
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

// ButterKnife finds this class by the holder's binary name plus "_ViewBinding"
class `MainTabletAdapter$PhotoBlockViewHolder_ViewBinding` constructor(
    target: MainTabletAdapter.PhotoBlockViewHolder, source: View,
) : Unbinder {
    private var target: MainTabletAdapter.PhotoBlockViewHolder? = target

    /**
     * Both button references exist only so unbind can detach their listeners; each is non-null
     * from construction until unbind.
     */
    private var openButton: View? = null

    private var moreButton: View? = null

    init {
        target.cardView = Utils.findOptionalViewAsType<CardView>(
            source, R.id.card_view, "field 'cardView'",
            CardView::class.java
        )
        target.mTitleLabel = Utils.findOptionalViewAsType<TextView>(
            source, R.id.title, "field 'mTitleLabel'",
            TextView::class.java
        )
        target.mSubTitle = Utils.findOptionalViewAsType<TextView>(
            source, R.id.sub_title, "field 'mSubTitle'",
            TextView::class.java
        )
        target.mImage = Utils.findOptionalViewAsType<ImageView>(
            source, R.id.image_view, "field 'mImage'",
            ImageView::class.java
        )
        // The open button is looked up first, so a layout missing both ids fails on
        // R.id.open_button, and the error names onItemClick.
        openButton = Utils.findRequiredView(source, R.id.open_button, "method 'onItemClick'")
        (openButton as View).setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(v: View) {
                target.onItemClick()
            }
        })
        moreButton = Utils.findRequiredView(source, R.id.more_button, "method 'onMoreClick'")
        (moreButton as View).setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(v: View) {
                target.onMoreClick()
            }
        })
    }

    override fun unbind() {
        // A second call throws here, leaving both buttons' listeners as the first call removed
        // them.
        val target = target ?: throw IllegalStateException("Bindings already cleared.")
        this.target = null
        target.cardView = null
        target.mTitleLabel = null
        target.mSubTitle = null
        target.mImage = null

        (openButton as View).setOnClickListener(null)
        openButton = null
        (moreButton as View).setOnClickListener(null)
        moreButton = null
    }
}
