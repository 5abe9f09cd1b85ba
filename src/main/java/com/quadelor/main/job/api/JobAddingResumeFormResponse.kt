/*
 * Parses the form-options reply with JobAddingFormParser.
 */
package com.quadelor.main.job.api

import com.quadelor.main.job.model.JobAddingFormModel
import com.quadelor.main.repository.net.JsonApiResponse

class JobAddingResumeFormResponse : JsonApiResponse<JobAddingFormModel>(JobAddingFormParser()) {

    /**
     * Returns true only when the model exists and has at least one category. Its other lists are
     * not checked.
     */
    override fun validate(result: JobAddingFormModel?): Boolean {
        return result != null && (result.categories != null && result.categories.isNotEmpty())
    }

}
