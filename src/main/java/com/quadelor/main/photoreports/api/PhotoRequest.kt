/*
 * Describes a GET request to the "photo" endpoint whose parameters come from a PhotoRequestForm,
 * with the response object built from the passed class.
 */
package com.quadelor.main.photoreports.api

import com.quadelor.main.photoreports.model.PhotoRequestForm
import com.quadelor.main.repository.net.ApiClient
import com.quadelor.main.repository.net.BaseApiResponse
import com.quadelor.main.repository.net.CISBaseApiRequest
import com.quadelor.main.repository.net.models.RequestParameter

internal class PhotoRequest(
    clazz: Class<out BaseApiResponse>,
    private val requestForm: PhotoRequestForm
) : CISBaseApiRequest(clazz.newInstance()) {

    override fun getUrlEndpoint() = "photo"

    /**
     * Evaluated when the request runs.
     */
    override fun getParams() = requestForm.formToParams()

    override fun getRequestType(): ApiClient.RequestType = ApiClient.RequestType.GET

}
