/*
 * Builds a GET request to the news endpoint. The URL is the API base from ApiManager, taken for
 * the given site URL when one was set, followed by "news". The query parameters come from the
 * optional request form.
 */
package com.quadelor.main.news.api

import com.quadelor.main.ApiManager
import com.quadelor.main.news.models.NewsRequestForm
import com.quadelor.main.repository.net.ApiClient
import com.quadelor.main.repository.net.CISBaseApiRequest
import com.quadelor.main.repository.net.models.RequestParameter

class NewsRequest() : CISBaseApiRequest(
        NewsResponse()) {

    private var requestForm: NewsRequestForm? = null
    /**
     * Empty means no site was given, so getUrl falls back to the default API base.
     */
    private var siteUrl = ""

    constructor(requestForm: NewsRequestForm) : this() {
        this.requestForm = requestForm
    }

    constructor(siteUrl: String, requestForm: NewsRequestForm) : this() {
        this.requestForm = requestForm
        this.siteUrl = siteUrl
    }

    override fun getUrl(): String {
        return String.format("%s%s",
                if (siteUrl.isNotEmpty()) ApiManager.getApiUrl(siteUrl) else ApiManager.getApiUrl(),
                getUrlEndpoint())
    }

    override fun getParams(): List<RequestParameter> {
        // With no form, as after the no-argument constructor, the request sends no parameters at
        // all.
        return requestForm?.formToParams() ?: emptyList()
    }

    override fun getRequestType(): ApiClient.RequestType {
        return ApiClient.RequestType.GET
    }


    override fun getUrlEndpoint(): String {
        return "news"
    }
}
