/*
 * Links a promo block holder to its row view: construction fills seven optional view fields, from
 * the card and container down to the title, subtitle, bookmark icon and image, then routes
 * debounced clicks on the required parent container to onItemClick. Unbind nulls those seven
 * fields, removes the listener and drops its own references, and throws if called a second time.
 */
package com.quadelor.main.main.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import butterknife.Unbinder
import butterknife.internal.DebouncingOnClickListener
import butterknife.internal.Utils
import com.quadelor.main.R

// ButterKnife finds this class by the holder's binary name plus "_ViewBinding"
class `MainTabletAdapter$PromoBlockViewHolder_ViewBinding` constructor(
    target: MainTabletAdapter.PromoBlockViewHolder, source: View,
) : Unbinder {
    private var target: MainTabletAdapter.PromoBlockViewHolder? = target

    /**
     * The whole-item click target, kept only so unbind can remove its listener; non-null from
     * construction until unbind.
     */
    private var parentContainerView: View? = null

    init {
        // Each optional lookup returns null when its id is absent from the inflated layout, but
        // throws IllegalStateException naming the field when the view found there has the wrong
        // type.
        target.cardView = Utils.findOptionalViewAsType<CardView>(
            source, R.id.card_view, "field 'cardView'",
            CardView::class.java
        )
        target.mContainer = Utils.findOptionalViewAsType<RelativeLayout>(
            source, R.id.container, "field 'mContainer'",
            RelativeLayout::class.java
        )
        target.mTitleContainer = Utils.findOptionalViewAsType<LinearLayout>(
            source, R.id.title_container, "field 'mTitleContainer'",
            LinearLayout::class.java
        )
        target.mBookMarkIcon = Utils.findOptionalViewAsType<ImageView>(
            source, R.id.bookmark, "field 'mBookMarkIcon'",
            ImageView::class.java
        )
        target.mLabelText = Utils.findOptionalViewAsType<TextView>(
            source, R.id.title, "field 'mLabelText'",
            TextView::class.java
        )
        target.mSubTitleLabel = Utils.findOptionalViewAsType<TextView>(
            source, R.id.sub_title, "field 'mSubTitleLabel'",
            TextView::class.java
        )
        target.imageView = Utils.findOptionalViewAsType<ImageView>(
            source, R.id.image, "field 'imageView'",
            ImageView::class.java
        )

        // Required lookup: a layout without R.id.parent_container makes construction throw, so
        // every promo layout bound here must contain it.
        parentContainerView = Utils.findRequiredView(
            source, R.id.parent_container,
            "method 'onItemClick'"
        )
        (parentContainerView as View).setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(v: View) {
                target.onItemClick()
            }
        })
    }

    override fun unbind() {
        val target = target ?: throw IllegalStateException("Bindings already cleared.")
        this.target = null
        target.cardView = null
        target.mContainer = null
        target.mTitleContainer = null
        target.mBookMarkIcon = null
        target.mLabelText = null
        target.mSubTitleLabel = null
        target.imageView = null

        (parentContainerView as View).setOnClickListener(null)
        parentContainerView = null
    }
}
