/*
 * Builds the sign-up POST to "auth/signup" from the registration form; RegistrationResponse turns
 * the reply into a token or a RegistrationError.
 */
package com.quadelor.main.authorization.api

import com.quadelor.main.authorization.models.RegistrationForm
import com.quadelor.main.repository.net.ApiClient
import com.quadelor.main.repository.net.CISBaseApiRequest
import com.quadelor.main.repository.net.models.RequestHeader
import com.quadelor.main.repository.net.models.RequestParameter

class RegistrationRequest(private val form: RegistrationForm) : CISBaseApiRequest(RegistrationResponse()) {
    override fun getUrlEndpoint(): String = "auth/signup"
    override fun getParams(): List<RequestParameter> = form.formToParams()
    override fun getRequestType(): ApiClient.RequestType = ApiClient.RequestType.POST

    /**
     * The fixed cookie header is attached at construction, before the request can be sent.
     */
    init {
        addHeader(RequestHeader("Cookie", "auth=auth_cookie"))
    }

}
