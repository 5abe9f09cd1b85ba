/*
 * Describes a GET to the "updates" endpoint, sent with the device language and country, whose
 * responses go to an UpdatesResponse.
 */
package com.quadelor.main.splash.api

import com.quadelor.main.repository.net.ApiClient
import com.quadelor.main.repository.net.CISBaseApiRequest
import com.quadelor.main.repository.net.models.RequestParameter
import java.util.Locale

class UpdatesRequest(
) : CISBaseApiRequest(UpdatesResponse()) {

    override fun getParams(): MutableList<RequestParameter> {
        val list = mutableListOf<RequestParameter>()

        list.add(RequestParameter("lang", Locale.getDefault().language))
        // The country is lowercased with the default locale, so "US" becomes "us".
        list.add(RequestParameter("country",
            Locale.getDefault().country.toLowerCase(Locale.getDefault())))

        return list
    }

    override fun getRequestType() = ApiClient.RequestType.GET

    override fun getUrlEndpoint(): String = "updates"

}
