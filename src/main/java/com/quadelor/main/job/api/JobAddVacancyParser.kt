/*
 * Reads the success flag from the response object of a create-job reply.
 */
package com.quadelor.main.job.api

import com.quadelor.main.framework.base.AbstractParser

class JobAddVacancyParser : AbstractParser<Boolean>() {

    override fun parseJSON(data: String): Boolean {
        val response = parseAsObject(data)
        // A missing or null response key yields false.
        if (hasNotNull(response, "response")) {
            val innerResponse = response["response"]
            val isSuccess = innerResponse.asJsonObject.getAsJsonPrimitive("success")
            return isSuccess.asBoolean
        }
        return false
    }
}
