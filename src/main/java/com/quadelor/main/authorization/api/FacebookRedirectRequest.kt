/*
 * Sends a GET to the given redirect URL with a fixed width and height appended as extra query
 * parameters.
 */
package com.quadelor.main.authorization.api

import com.quadelor.main.repository.net.ApiClient
import com.quadelor.main.repository.net.BaseApiRequest

class FacebookRedirectRequest(private val redirectImageUrl: String) : BaseApiRequest(FacebookRedirectResult()) {
    /**
     * The suffix begins with "&", so the given URL must already contain a "?" query part.
     */
    override fun getUrl(): String = redirectImageUrl + FacebookRedirectRequest.SIZE_PART
    override fun getRequestType(): ApiClient.RequestType = ApiClient.RequestType.GET

    companion object {
        // Requested picture size appended to the redirect URL
        private var SIZE_PART = "&width=256&height=256"
    }
}
