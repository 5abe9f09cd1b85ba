package com.quadelor.main.photoreports.api

import com.quadelor.main.photoreports.model.PhotoRequestForm
import com.quadelor.main.repository.net.ApiClient
import com.quadelor.main.repository.net.BaseApiResponse
import com.quadelor.main.repository.net.CISBaseApiRequest
import com.quadelor.main.repository.net.models.RequestParameter

/**
 * clazz needs an accessible no-argument constructor for newInstance.
 */
internal class PhotoRequest(
    clazz: Class<out BaseApiResponse>,
    requestForm: PhotoRequestForm
) : CISBaseApiRequest(clazz.newInstance()) {

    override val urlEndpoint
        get() = "photo"

    /**
     * Evaluated once at construction, so later form edits are not sent.
     */
    override val params = requestForm.formToParams()

    override val requestType: ApiClient.RequestType
        get() = ApiClient.RequestType.GET

}
