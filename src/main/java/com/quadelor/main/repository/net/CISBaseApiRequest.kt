/*
 * Requests to the app's API: the URL is the ApiManager base URL followed by a subclass endpoint.
 * Every request gets a fixed set of headers, plus the user token header when the user is
 * authenticated at construction time.
 */
package com.quadelor.main.repository.net

import android.os.Build

import com.quadelor.main.ApiManager
import com.quadelor.main.App
import com.quadelor.main.repository.AuthSettings
import com.quadelor.main.repository.net.models.RequestHeader

import kotlin.DeprecationLevel

/**
 * Базовый класс запроса в сеть
 *
 */
abstract class CISBaseApiRequest(response: BaseApiResponse) : BaseApiRequest(response) {

    abstract protected fun getUrlEndpoint(): String

    /**
     * Declared before the init block because Kotlin runs initializers in order and init adds to
     * this list.
     */
    private val headers: ArrayList<RequestHeader> = arrayListOf()

    /**
     * Returns the live list, so headers added through addHeader before executeRequest are sent.
     */
    final override fun getHeaders(): ArrayList<RequestHeader> = headers


    /**
     * Creates the response reflectively from its class; level ERROR stops Kotlin callers from
     * compiling against it.
     */
    @Deprecated("Only for old java code", level = DeprecationLevel.ERROR)
    constructor(resultClass: Class<out BaseApiResponse>) : this(resultClass.newInstance())

    init {
        headers.add(VERSION_CODE)
        headers.add(ANDROID_API_VERSION)
        headers.add(PACKAGE_NAME)
        headers.add(API_VERSION)

        val authSettings: AuthSettings = App.injector.authSettings
        if (authSettings.isUserAuth) {
            headers.add(RequestHeader("X-Api-Key", authSettings.userToken))
        }
    }

    /**
     * Plain concatenation, with no separator added between the base and the endpoint.
     */
    override fun getUrl(): String = "${ApiManager.getApiUrl()}${getUrlEndpoint()}"

    protected fun addHeader(header: RequestHeader) {
        headers.add(header)
    }

    companion object {
        @JvmField val API_VERSION = RequestHeader("Api-version", "2.0.6")
        @JvmField val VERSION_CODE = RequestHeader("Android-version-code", 20032.toString())
        @JvmField val ANDROID_API_VERSION = RequestHeader("Android-api-version", Build.VERSION.SDK_INT.toString())
        @JvmField val PACKAGE_NAME = RequestHeader("Android-package-name", "com.quadelor.russia")
    }
}
