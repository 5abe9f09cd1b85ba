package com.quadelor.main.authorization.api

import com.quadelor.main.authorization.models.AuthorizationForm
import com.quadelor.main.repository.net.ApiClient
import com.quadelor.main.repository.net.CISBaseApiRequest
import com.quadelor.main.repository.net.models.RequestParameter

/**
 * Posts the form fields to the "reg" endpoint; AuthorizationResponse reads the reply into
 * AuthorizedUserInfo.
 */
class AuthorizationRequest(form: AuthorizationForm) : CISBaseApiRequest(AuthorizationResponse()) {
    override val urlEndpoint: String = "reg"
    override val params: MutableList<RequestParameter> = form.formToParams()
    override val requestType: ApiClient.RequestType = ApiClient.RequestType.POST

}
