/*
 * Describes a GET call to the "pogoda" endpoint with the given date sent as its only parameter,
 * "timestamp"; it is built with a WeatherResponse, which parses the reply into a list of weather
 * models.
 */
package com.quadelor.main.weather.api

import com.quadelor.main.repository.net.ApiClient
import com.quadelor.main.repository.net.CISBaseApiRequest
import com.quadelor.main.repository.net.models.RequestParameter

class WeatherRequest(private val date: String) : CISBaseApiRequest(WeatherResponse()) {

    private val urlEndpoint: String = "pogoda"

    private val requestType: ApiClient.RequestType = ApiClient.RequestType.GET

    override fun getUrlEndpoint(): String = urlEndpoint

    override fun getParams(): List<RequestParameter> {
        val params = mutableListOf<RequestParameter>()
        params.add(RequestParameter("timestamp", date))
        return params
    }

    override fun getRequestType(): ApiClient.RequestType = requestType

}
