/*
 * Turns a job-list JSON reply into a JobResponse.Result. It derives the page count from the total,
 * picks the model class from job_type, and maps each jobs entry through AbstractParser.fromJson.
 */
package com.quadelor.main.job.api

import com.quadelor.main.framework.base.AbstractParser
import com.quadelor.main.job.model.IJobModel
import com.quadelor.main.job.model.JobResumeModel
import com.quadelor.main.job.model.JobVacancyModel
import com.google.gson.JsonElement
import kotlin.reflect.KClass

class JobParser : AbstractParser<JobResponse.Result>() {

    override fun parseJSON(data: String): JobResponse.Result {
        val result = ArrayList<IJobModel>()
        val response = getResponse(data)

        // The total count is turned into pages of 50, so 120 items give 3 pages.
        val pagesCount = itemsToPages(response.get("count_job").asInt)

        // Any job_type other than resume or vacancy throws, so the whole reply fails instead of
        // being parsed as a mixed list.
        val actualClass = when(response.get("job_type").asString){
            "resume" -> JobResumeModel::class
            "vacancy" -> JobVacancyModel::class
            else -> throw IllegalStateException("Unsupported job type ")
        }

        val jobs = response.get("jobs")
        // A JSON null jobs value leaves the list empty, which JobResponse.validate then rejects.
        if (!jobs.isJsonNull) {
            // Items for which parseJobItem returns null are skipped.
            jobs.asJsonArray.forEach { jsonElement ->
                parseJobItem(jsonElement, actualClass)?.let { result.add(it) }
            }
        }

        return JobResponse.Result(result, pagesCount)
    }

    companion object {

        fun parseJobItem(item: JsonElement, modelClass: KClass<out IJobModel>) = AbstractParser.fromJson(item, modelClass)
    }

    /**
     * Rounds up: 100 gives 2, 101 gives 3, and 0 gives 0.
     */
    private fun itemsToPages(itemsCount: Int) : Int {
        return (itemsCount / 50).let { pages ->
            if (itemsCount % 50 == 0) pages else pages + 1
        }
    }
}
