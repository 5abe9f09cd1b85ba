/*
 * Binds the seven optional views of a weather row holder to their layout ids and clears them
 * again. The constructor looks up each view under the row's root view and stores it in the
 * holder's matching field. A missing id leaves that field null. unbind nulls the same fields and
 * drops the holder reference, so a second unbind throws instead of silently passing.
 */
package com.quadelor.main.weather

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import butterknife.Unbinder
import butterknife.internal.Utils
import com.quadelor.main.R

// ButterKnife resolves this binding class by the holder's binary name.
class `WeatherFragment$WeatherAdapter$ViewHolder_ViewBinding`(target: WeatherFragment.WeatherAdapter.ViewHolder, source: View) : Unbinder {
  /**
   * Non-null only between construction and the first unbind; null is how unbind detects that
   * bindings were already cleared.
   */
  private var target: WeatherFragment.WeatherAdapter.ViewHolder? = null

  init {
    this.target = target

    // Each id matches the holder's @BindView annotation, and the quoted text names the field in
    // ButterKnife's message when the found view has the wrong type.
    target.weatherImage = Utils.findOptionalViewAsType(source, R.id.weather_image_view, "field 'weatherImage'", ImageView::class.java)
    target.dayTimeTV = Utils.findOptionalViewAsType(source, R.id.weather_time_text_view, "field 'dayTimeTV'", TextView::class.java)
    target.temperatureTV = Utils.findOptionalViewAsType(source, R.id.weather_teperature_text_view, "field 'temperatureTV'", TextView::class.java)
    target.airHumidityTV = Utils.findOptionalViewAsType(source, R.id.weather_air_text_view, "field 'airHumidityTV'", TextView::class.java)
    target.featuresWeatherTV = Utils.findOptionalViewAsType(source, R.id.weather_features_text_view, "field 'featuresWeatherTV'", TextView::class.java)
    target.pressureTV = Utils.findOptionalViewAsType(source, R.id.weather_pressure_text_view, "field 'pressureTV'", TextView::class.java)
    target.windSpeedTV = Utils.findOptionalViewAsType(source, R.id.weather_wind_text_view, "field 'windSpeedTV'", TextView::class.java)
  }

  override fun unbind() {
    val target = this.target
        ?: throw IllegalStateException("Bindings already cleared.")
    // Cleared before the fields are nulled, so any later unbind call reaches the exception above.
    this.target = null

    target.weatherImage = null
    target.dayTimeTV = null
    target.temperatureTV = null
    target.airHumidityTV = null
    target.featuresWeatherTV = null
    target.pressureTV = null
    target.windSpeedTV = null
  }
}
