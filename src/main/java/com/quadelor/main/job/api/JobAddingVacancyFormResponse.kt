/*
 * Parses the vacancy form-options reply with the same parser as the resume form, but demands more
 * of it.
 */
package com.quadelor.main.job.api

import com.quadelor.main.job.model.JobAddingFormModel
import com.quadelor.main.repository.net.JsonApiResponse

class JobAddingVacancyFormResponse : JsonApiResponse<JobAddingFormModel>(JobAddingFormParser()) {

    override fun validate(result: JobAddingFormModel?): Boolean {
        // Returns true only if all five lists are non-null and non-empty: categories, employment,
        // education, experience and currencies. A reply lacking any one of them, for example one
        // with empty currencies, is rejected.
        return result != null &&
                (result.categories != null && result.categories.isNotEmpty()) &&
                (result.employment != null && result.employment.isNotEmpty()) &&
                (result.education != null && result.education.isNotEmpty()) &&
                (result.experience != null && result.experience.isNotEmpty()) &&
                (result.currencies != null && result.currencies.isNotEmpty())
    }

}
