/*
 * A GET request for one auto by id. Unlike AutoRequest, it builds its own HTTP URL from the given
 * host, the api2 path and auto/id.
 */
package com.quadelor.main.auto.api

import com.quadelor.main.repository.net.ApiClient
import com.quadelor.main.repository.net.CISBaseApiRequest

class GetSingleAutoRequest(private val host: String, private val autoId: String) : CISBaseApiRequest(GetSingleAutoResponse()) {
    override fun getUrlEndpoint() = "auto/$autoId"

    override fun getUrl() = String.format("http://%s/api2/%s", host, getUrlEndpoint())

    override fun getRequestType(): ApiClient.RequestType = ApiClient.RequestType.GET
}
