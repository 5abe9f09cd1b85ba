/*
 * Binds the city-map response type to a CityParser for decoding.
 */
package com.quadelor.main.splash.api

import com.quadelor.main.repository.net.JsonApiResponse
import com.quadelor.main.splash.models.City

class CityResponse
    : JsonApiResponse<Map<String, List<City>>>(CityParser())
