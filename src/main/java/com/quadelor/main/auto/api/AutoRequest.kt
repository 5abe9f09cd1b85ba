/*
 * Describes a GET request to the "auto" endpoint, with parameters taken from the form's
 * formToParams. Replies go through AutoResponse and therefore AutoParser.
 */
package com.quadelor.main.auto.api

import com.quadelor.main.auto.model.AutoRequestForm
import com.quadelor.main.repository.net.ApiClient
import com.quadelor.main.repository.net.CISBaseApiRequest
import com.quadelor.main.repository.net.models.RequestParameter

class AutoRequest(private val mRequestForm: AutoRequestForm) : CISBaseApiRequest(AutoResponse()) {

    override fun getUrlEndpoint(): String = "auto"

    override fun getRequestType(): ApiClient.RequestType = ApiClient.RequestType.GET

    override fun getParams(): List<RequestParameter> = this.mRequestForm.formToParams()
}
