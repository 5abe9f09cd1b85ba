/*
 * Parses the options for the job posting form: five lookup tables such as categories and
 * currencies, each turned from a JSON object into a map. Categories are required and the other
 * tables are optional.
 */
package com.quadelor.main.job.api

import com.quadelor.main.framework.base.AbstractParser
import com.quadelor.main.job.model.JobAddingFormModel
import com.quadelor.main.repository.net.exceptions.EmptyDataException
import com.google.gson.JsonObject

class JobAddingFormParser : AbstractParser<JobAddingFormModel>() {

    companion object {
        // KEY
        private const val TAG_ID = "id"
        private const val TAG_NAME = "name"
        // FIELDS
        private var TAG_CATEGORIES = "jobs_cats"
        private var TAG_EMPLOYMENT = "jobs_graph"
        private var TAG_EXPERIENCE = "jobs_experience"
        private var TAG_EDUCATION = "jobs_education"
        private var TAG_CURRENCIES = "jobs_currencies"
    }

    override fun parseJSON(data: String): JobAddingFormModel {
        val model = JobAddingFormModel()

        val response = getResponse(data)

        // Each table is read only when its key is present and not null, and an absent one leaves
        // its model field as constructed.
        if (hasNotNull(response, TAG_CATEGORIES)) {
            val categoriesObject = response[TAG_CATEGORIES].asJsonObject
            model.categories = parseData(categoriesObject)
        }
        if (hasNotNull(response, TAG_EMPLOYMENT)) {
            val employmentObject = response[TAG_EMPLOYMENT].asJsonObject
            model.employment = parseData(employmentObject)
        }
        if (hasNotNull(response, TAG_EXPERIENCE)) {
            val experienceObject = response[TAG_EXPERIENCE].asJsonObject
            model.experience = parseData(experienceObject)
        }
        if (hasNotNull(response, TAG_EDUCATION)) {
            val educationObject = response[TAG_EDUCATION].asJsonObject
            model.education = parseData(educationObject)
        }
        if (hasNotNull(response, TAG_CURRENCIES)) {
            val currenciesObject = response[TAG_CURRENCIES].asJsonObject
            model.currencies = parseData(currenciesObject)
        }

        // This check runs after all tables are read, so a reply with no categories, or an empty
        // categories object, fails with EmptyDataException.
        if (model.categories == null || model.categories!!.isEmpty()) {
            throw EmptyDataException()
        }

        return model
    }

    /**
     * Swaps keys and values, so an entry "5": "IT" becomes the map entry IT to 5. If two entries
     * share a value, the later one in iteration order replaces the earlier one.
     */
    private fun parseData(data: JsonObject): Map<String, String> {
        val dataMap = HashMap<String, String>()
        data.entrySet().forEach {
            dataMap.put(it.value.asString, it.key)
        }
        return dataMap
    }
}
