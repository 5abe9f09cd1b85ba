/*
 * Sends a GET to the job endpoint with parameters built from the given JobRequestForm. The reply
 * is parsed by JobResponse.
 */
package com.quadelor.main.job.api

import com.quadelor.main.job.model.JobRequestForm
import com.quadelor.main.repository.net.ApiClient
import com.quadelor.main.repository.net.CISBaseApiRequest
import com.quadelor.main.repository.net.models.RequestParameter

class JobRequest(requestForm: JobRequestForm) : CISBaseApiRequest(JobResponse()) {

    /**
     * formToParams runs once, at construction, and getParams returns that same list on every call.
     */
    private val params: List<RequestParameter> = requestForm.formToParams()

    override fun getUrlEndpoint() = "job"

    override fun getParams() = params

    override fun getRequestType(): ApiClient.RequestType = ApiClient.RequestType.GET
}
