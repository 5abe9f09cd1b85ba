/*
 * Builds the vacancy variant of the form-options GET request. It uses the same endpoint as the
 * resume request, and only job_type differs. The reply goes to JobAddingVacancyFormResponse, which
 * validates it more strictly.
 */
package com.quadelor.main.job.api

import com.quadelor.main.ApiManager
import com.quadelor.main.repository.net.ApiClient
import com.quadelor.main.repository.net.CISBaseApiRequest
import com.quadelor.main.repository.net.models.RequestParameter

class JobAddingVacancyFormRequest : CISBaseApiRequest(JobAddingVacancyFormResponse()) {

    override fun getUrlEndpoint() = "job/form-options"

    override fun getParams(): List<RequestParameter> {
        return ArrayList<RequestParameter>().also {
            it.add(RequestParameter("job_type", ApiManager.Job.JobType.VACANCY.toString()))
        }
    }

    override fun getRequestType(): ApiClient.RequestType = ApiClient.RequestType.GET
}
