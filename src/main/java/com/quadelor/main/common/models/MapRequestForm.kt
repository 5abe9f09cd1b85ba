/*
 * Base for map requests: each subclass names its request type, endpoint and response object, and
 * the endpoint and response may be null.
 */
package com.quadelor.main.common.models

import com.quadelor.main.repository.net.ApiClient
import com.quadelor.main.repository.net.BaseApiResponse
import com.quadelor.main.repository.net.models.BaseRequestForm

abstract class MapRequestForm : BaseRequestForm() {
    abstract val requestType: ApiClient.RequestType
    abstract val endpoint: String?
    abstract val response: BaseApiResponse?
}
