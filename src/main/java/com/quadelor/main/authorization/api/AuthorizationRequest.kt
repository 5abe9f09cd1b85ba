/*
 * Builds a POST request to the "reg" endpoint from the authorization form; AuthorizationResponse
 * handles the reply.
 */
package com.quadelor.main.authorization.api

import com.quadelor.main.authorization.models.AuthorizationForm
import com.quadelor.main.repository.net.ApiClient
import com.quadelor.main.repository.net.CISBaseApiRequest
import com.quadelor.main.repository.net.models.RequestParameter

class AuthorizationRequest(private val form: AuthorizationForm) : CISBaseApiRequest(AuthorizationResponse()) {
    override fun getUrlEndpoint(): String = "reg"
    /**
     * The form is converted into parameters again on every call.
     */
    override fun getParams(): List<RequestParameter> = form.formToParams()
    override fun getRequestType(): ApiClient.RequestType = ApiClient.RequestType.POST

}
