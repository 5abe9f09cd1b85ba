/*
 * Wires a weather block view holder to its row view: the constructor fills the temperature and
 * features labels, the image and the card view, each left null when the layout lacks its id, then
 * requires the more button and sends its debounced clicks to onMoreBtnClick. unbind clears the
 * holder's views and removes that click listener.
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

class `MainTabletAdapter$WeatherBlockViewHolder_ViewBinding`(target: MainTabletAdapter.WeatherBlockViewHolder, source: View) :
    Unbinder {
    private var target: MainTabletAdapter.WeatherBlockViewHolder?
    private var moreButton: View? = null

    init {
        this.target = target
        target.temperatureLabel = Utils.findOptionalViewAsType(
            source, R.id.weather_teperature_text_view,
            "field 'temperatureLabel'", TextView::class.java
        )
        target.featuresLabel = Utils.findOptionalViewAsType(
            source, R.id.weather_features_text_view,
            "field 'featuresLabel'", TextView::class.java
        )
        target.mImageLabel = Utils.findOptionalViewAsType(
            source,
            R.id.weather_image_view,
            "field 'mImageLabel'",
            ImageView::class.java
        )
        target.cardView = Utils.findOptionalViewAsType(
            source,
            R.id.card_view,
            "field 'cardView'",
            CardView::class.java
        )
        // This lookup throws when the layout has no more_button, unlike the optional lookups
        // above.
        val view: View = Utils.findRequiredView(source, R.id.more_button, "method 'onMoreBtnClick'")
        moreButton = view
        view.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(clickedView: View) {
                target.onMoreBtnClick()
            }
        })
    }

    override fun unbind() {
        val target = this.target ?: throw IllegalStateException("Bindings already cleared.")
        this.target = null
        target.temperatureLabel = null
        target.featuresLabel = null
        target.mImageLabel = null
        target.cardView = null
        // The listener is removed here because it holds the holder; the saved moreButton reference
        // exists only for this step.
        moreButton?.setOnClickListener(null)
        moreButton = null
    }
}
