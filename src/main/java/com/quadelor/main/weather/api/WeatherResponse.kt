/*
 * Ties a JSON API response to WeatherParser, so its result is a weather-model list.
 */
package com.quadelor.main.weather.api

import com.quadelor.main.repository.net.JsonApiResponse
import com.quadelor.main.weather.model.WeatherModel

class WeatherResponse : JsonApiResponse<List<WeatherModel>>(WeatherParser())
