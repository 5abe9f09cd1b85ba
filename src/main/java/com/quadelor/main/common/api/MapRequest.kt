/*
 * Adapts a MapRequestForm into a CISBaseApiRequest. The form's response must be non-null for the
 * base constructor, while the params, request type and endpoint are read once at construction and
 * served by the overrides.
 */
package com.quadelor.main.common.api

import com.quadelor.main.common.models.MapRequestForm
import com.quadelor.main.repository.net.ApiClient
import com.quadelor.main.repository.net.CISBaseApiRequest
import com.quadelor.main.repository.net.models.RequestParameter

class MapRequest(requestForm: MapRequestForm) : CISBaseApiRequest(requestForm.response!!) {
    private val params = requestForm.formToParams()
    private val requestType = requestForm.requestType
    private val urlEndpoint = requestForm.endpoint

    override fun getParams(): List<RequestParameter> = params

    override fun getRequestType(): ApiClient.RequestType = requestType

    /**
     * A null endpoint becomes an empty string.
     */
    override fun getUrlEndpoint() = urlEndpoint.orEmpty()
}
