/*
 * Fills a horoscope block holder's card, name, description, days, icon and config button fields
 * from its row view, and unbind nulls them all again. No listener is attached here, so unbind has
 * nothing to detach, and any field may be null because none of the lookups requires its view.
 */
package com.quadelor.main.main.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import butterknife.Unbinder
import butterknife.internal.Utils
import com.quadelor.main.R

// ButterKnife finds this class by the holder's binary name plus "_ViewBinding"
class `MainTabletAdapter$HoroscopeBlockViewHolder_ViewBinding` constructor(
    target: MainTabletAdapter.HoroscopeBlockViewHolder, source: View,
) : Unbinder {
    /**
     * Set to null by unbind; a null value means the bindings were already cleared, and unbind then
     * throws.
     */
    private var target: MainTabletAdapter.HoroscopeBlockViewHolder? = target

    init {
        target.cardView = Utils.findOptionalViewAsType<CardView>(
            source, R.id.card_view, "field 'cardView'",
            CardView::class.java
        )
        target.mNameLabel = Utils.findOptionalViewAsType<TextView>(
            source, R.id.name, "field 'mNameLabel'",
            TextView::class.java
        )
        target.mDescriptionLabel = Utils.findOptionalViewAsType<TextView>(
            source, R.id.description, "field 'mDescriptionLabel'",
            TextView::class.java
        )
        target.mDaysLabel = Utils.findOptionalViewAsType<TextView>(
            source, R.id.days, "field 'mDaysLabel'",
            TextView::class.java
        )
        target.mIcon = Utils.findOptionalViewAsType<ImageView>(
            source, R.id.image_view, "field 'mIcon'",
            ImageView::class.java
        )
        // Plain findViewById with no type or presence check: a missing R.id.config_button simply
        // leaves mConfigBtn null.
        target.mConfigBtn = source.findViewById<View>(R.id.config_button)
    }

    override fun unbind() {
        val target = target ?: throw IllegalStateException("Bindings already cleared.")
        this.target = null
        target.cardView = null
        target.mNameLabel = null
        target.mDescriptionLabel = null
        target.mDaysLabel = null
        target.mIcon = null
        target.mConfigBtn = null
    }
}
