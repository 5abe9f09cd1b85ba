/*
 * Builds a GET request to the job form-options endpoint that asks for the resume variant. The
 * reply is parsed into a JobAddingFormModel and checked by JobAddingResumeFormResponse.
 */
package com.quadelor.main.job.api

import com.quadelor.main.ApiManager
import com.quadelor.main.repository.net.ApiClient
import com.quadelor.main.repository.net.CISBaseApiRequest
import com.quadelor.main.repository.net.models.RequestParameter

class JobAddingResumeFormRequest : CISBaseApiRequest(JobAddingResumeFormResponse()) {

    override fun getUrlEndpoint() = "job/form-options"

    override fun getParams(): List<RequestParameter> {
        return ArrayList<RequestParameter>().also {
            it.add(RequestParameter("job_type", ApiManager.Job.JobType.RESUME.toString()))
        }
    }

    override fun getRequestType(): ApiClient.RequestType = ApiClient.RequestType.GET
}
