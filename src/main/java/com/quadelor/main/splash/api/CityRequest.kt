/*
 * Describes a GET for the city list, whose responses go to a CityResponse; the URL comes from
 * Config.SITE_LIST_URL with an empty endpoint.
 */
package com.quadelor.main.splash.api

import com.quadelor.main.Config
import com.quadelor.main.repository.net.ApiClient
import com.quadelor.main.repository.net.CISBaseApiRequest
import com.quadelor.main.repository.net.models.RequestParameter
import java.util.Locale

class CityRequest(
) : CISBaseApiRequest(CityResponse()) {

    override fun getUrl() = Config.SITE_LIST_URL
    override fun getRequestType() = ApiClient.RequestType.GET
    override fun getUrlEndpoint(): String = ""

    override fun getParams(): MutableList<RequestParameter> {
        val list = mutableListOf<RequestParameter>()

        // The language comes from the device locale, for example "en", while the region value is
        // fixed.
        list.add(RequestParameter("lang", Locale.getDefault().language))
        list.add(RequestParameter("applicationRegion", "ru"))

        return list
    }

}
