/*
 * Binds a weather block holder's temperature label, features label and image view, and routes more
 * button clicks to onMoreBtnClick. The button view is kept in a field so unbind can detach its
 * listener after releasing the holder; calling unbind twice throws.
 */
package com.quadelor.main.main.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import butterknife.Unbinder
import butterknife.internal.DebouncingOnClickListener
import butterknife.internal.Utils

import com.quadelor.main.R

class `MainPhoneAdapter$WeatherBlockViewHolder_ViewBinding`(target: MainPhoneAdapter.WeatherBlockViewHolder, view: View) : Unbinder {

    private var target: MainPhoneAdapter.WeatherBlockViewHolder? = target

    private var moreButtonView: View? = null

    init {

        // All three display lookups are optional, so a layout without one of these ids leaves that
        // holder field null.
        target.mTemperatureLabel = Utils.findOptionalViewAsType(view, R.id.weather_teperature_text_view, "field 'mTemperatureLabel'", TextView::class.java)
        target.mFeaturesLabel = Utils.findOptionalViewAsType(view, R.id.weather_features_text_view, "field 'mFeaturesLabel'", TextView::class.java)
        target.mImageLabel = Utils.findOptionalViewAsType(view, R.id.weather_image_view, "field 'mImageLabel'", ImageView::class.java)

        // The button is required, but it is only wired here and is not stored on the holder.
        moreButtonView = Utils.findRequiredView(view, R.id.more_button, "method 'onMoreBtnClick'").also{
            it.setOnClickListener(object : DebouncingOnClickListener() {
                override fun doClick(v: View) {
                    target.onMoreBtnClick()
                }
            })
        }
    }

    override fun unbind() {
        val target = this.target ?: throw IllegalStateException("Bindings already cleared.")
        this.target = null

        // The holder's fields are lateinit, which Kotlin cannot set back to null.

        moreButtonView?.setOnClickListener(null)
        moreButtonView = null
    }

}
