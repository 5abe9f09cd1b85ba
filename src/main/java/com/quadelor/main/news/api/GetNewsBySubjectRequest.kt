/*
 * Describes a GET request to the news/subject endpoint that sends the constructor's subject id as
 * its one query parameter, subject_id, and gives CISBaseApiRequest a new NewsResponse to receive
 * the reply.
 */
package com.quadelor.main.news.api

import com.quadelor.main.repository.net.ApiClient
import com.quadelor.main.repository.net.CISBaseApiRequest
import com.quadelor.main.repository.net.models.RequestParameter

class GetNewsBySubjectRequest(private val subjectId: String) :
    CISBaseApiRequest(response = NewsResponse()) {

    override fun getUrlEndpoint(): String = "%s/%s".format("news", "subject")

    override fun getRequestType(): ApiClient.RequestType {
        return ApiClient.RequestType.GET
    }

    override fun getParams(): MutableList<RequestParameter> {
        val list = mutableListOf<RequestParameter>()

        list.add(RequestParameter("subject_id", subjectId))

        return list
    }

}
