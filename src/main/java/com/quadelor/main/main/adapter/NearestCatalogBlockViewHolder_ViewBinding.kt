/*
 * Binds a NearestCatalog block holder to its row view: construction fills the card, title,
 * subtitle, category and map image fields, looks up the company container, and sends debounced
 * clicks on the required more button to onMoreClick. Unbind clears all six fields and the
 * listener, and throws if repeated.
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
class `MainTabletAdapter$NearestCatalogBlockViewHolder_ViewBinding` constructor(
    target: MainTabletAdapter.NearestCatalogBlockViewHolder, source: View,
) : Unbinder {
    private var target: MainTabletAdapter.NearestCatalogBlockViewHolder? = target

    private var moreButton: View? = null

    init {
        target.cardView = Utils.findOptionalViewAsType<CardView>(
            source, R.id.card_view, "field 'cardView'",
            CardView::class.java
        )
        target.titleLabel = Utils.findOptionalViewAsType<TextView>(
            source, R.id.title, "field 'titleLabel'",
            TextView::class.java
        )
        target.subTitle = Utils.findOptionalViewAsType<TextView>(
            source, R.id.sub_title, "field 'subTitle'",
            TextView::class.java
        )
        target.categoryLabel = Utils.findOptionalViewAsType<TextView>(
            source, R.id.category, "field 'categoryLabel'",
            TextView::class.java
        )
        target.mapImage = Utils.findOptionalViewAsType<ImageView>(
            source, R.id.map_image_view, "field 'mapImage'",
            ImageView::class.java
        )
        // Unlike the fields above, companyContainer skips ButterKnife's type check and is typed
        // only as View; a missing id leaves it null.
        target.companyContainer = source.findViewById<View>(R.id.company_container)

        moreButton = Utils.findRequiredView(source, R.id.more_button, "method 'onMoreClick'")
        (moreButton as View).setOnClickListener(object : DebouncingOnClickListener() {
            // The debouncing base ignores further clicks on any debounced view until a re-enable
            // it posts to the main thread has run, so near-simultaneous taps invoke onMoreClick
            // once.
            override fun doClick(v: View) {
                target.onMoreClick()
            }
        })
    }

    override fun unbind() {
        val target = target ?: throw IllegalStateException("Bindings already cleared.")
        // Cleared before the fields so a repeated call fails at the check above.
        this.target = null
        target.cardView = null
        target.titleLabel = null
        target.subTitle = null
        target.categoryLabel = null
        target.mapImage = null
        target.companyContainer = null

        (moreButton as View).setOnClickListener(null)
        moreButton = null
    }
}
