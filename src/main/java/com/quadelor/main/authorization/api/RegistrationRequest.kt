package com.quadelor.main.authorization.api

import com.quadelor.main.authorization.models.RegistrationForm
import com.quadelor.main.repository.net.ApiClient
import com.quadelor.main.repository.net.CISBaseApiRequest
import com.quadelor.main.repository.net.models.RequestHeader
import com.quadelor.main.repository.net.models.RequestParameter

/**
 * Posts the registration form to "auth/signup"; the reply yields an auth token or throws
 * RegistrationError.
 */
class RegistrationRequest(form: RegistrationForm) : CISBaseApiRequest(RegistrationResponse()) {
    override val urlEndpoint: String = "auth/signup"
    override val params: MutableList<RequestParameter> = form.formToParams()
    override val requestType: ApiClient.RequestType = ApiClient.RequestType.POST

    init {
        // Sent with the same fixed auth cookie as the sign-in request.
        addHeader(RequestHeader("Cookie", "auth=auth_cookie"))
    }

}
