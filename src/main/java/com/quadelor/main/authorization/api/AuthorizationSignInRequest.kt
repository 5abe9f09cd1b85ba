/*
 * Builds the sign-in POST to "auth/signin" from the sign-in form; AuthorizationSignInResponse
 * parses the reply.
 */
package com.quadelor.main.authorization.api

import com.quadelor.main.authorization.models.SignInForm
import com.quadelor.main.repository.net.ApiClient
import com.quadelor.main.repository.net.CISBaseApiRequest
import com.quadelor.main.repository.net.models.RequestHeader
import com.quadelor.main.repository.net.models.RequestParameter

class AuthorizationSignInRequest(private val form: SignInForm) : CISBaseApiRequest(AuthorizationSignInResponse()) {
    override fun getUrlEndpoint(): String = "auth/signin"
    override fun getParams(): List<RequestParameter> = form.formToParams()
    override fun getRequestType(): ApiClient.RequestType = ApiClient.RequestType.POST

    /**
     * The fixed cookie header is added when the request is constructed, so it goes out with every
     * sign-in request.
     */
    init {
        addHeader(RequestHeader("Cookie", "auth=auth_cookie"))
    }
}
