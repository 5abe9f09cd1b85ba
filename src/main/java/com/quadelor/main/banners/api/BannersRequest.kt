/*
 * Sends a GET to the "banners" endpoint and hands the body to a new BannersResponse.
 */
package com.quadelor.main.banners.api

import com.quadelor.main.repository.net.ApiClient
import com.quadelor.main.repository.net.CISBaseApiRequest

/**
 * Получение списка баннеров
 */
class BannersRequest : CISBaseApiRequest(BannersResponse()) {

    override fun getRequestType(): ApiClient.RequestType = ApiClient.RequestType.GET

    override fun getUrlEndpoint(): String = "banners"

}
