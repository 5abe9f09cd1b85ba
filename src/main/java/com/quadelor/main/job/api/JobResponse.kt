/*
 * Wraps JobParser's output.
 */
package com.quadelor.main.job.api

import com.quadelor.main.job.model.IJobModel
import com.quadelor.main.repository.net.JsonApiResponse

class JobResponse : JsonApiResponse<JobResponse.Result>(JobParser()) {

    /**
     * Accepts the result only when at least one job was parsed.
     */
    override fun validate(result: Result?) = result != null && result.data.isNotEmpty()

    data class Result(
        val data: List<IJobModel>,
        val pagesLimit: Int
    )
}
