/*
 * Sends blocking GET, DELETE, POST, PUT and multipart form requests through one OkHttpClient and
 * returns the response body as a string. Each public request method builds a Request, applies the
 * caller's headers with buildHeaders, executes the call on the calling thread and passes the
 * response to processResponse. processResponse maps the status code to either a body string or an
 * exception, and it follows redirects itself. The shared instance uses the default timeout, while
 * getInstance(timeout) builds a separate client.
 */
package com.quadelor.main.repository.net

import android.util.Pair
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.log.NetLogger
import com.quadelor.main.repository.net.exceptions.CISValidationException
import com.quadelor.main.repository.net.exceptions.EmptyDataException
import com.quadelor.main.repository.net.exceptions.ServerNotRespondingException
import com.quadelor.main.repository.net.models.RequestHeader
import com.quadelor.main.repository.net.models.RequestParameter
import java.io.File
import java.io.IOException
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import okhttp3.FormBody
import okhttp3.Headers
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

/**
 * The constructor is private, so instances come only from the companion's instance field or
 * getInstance.
 */
class HttpOkClient private constructor() {

    /**
     * Assigned in init, and reassigned by setTimeout, which swaps in a rebuilt client.
     */
    private lateinit var okHttpClient: OkHttpClient

    init {
        val builder = OkHttpClient.Builder()
        builder.connectTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
        builder.readTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
        // With automatic redirects off, 3xx responses reach processResponse, which re-issues the
        // request and can strip credential headers when the origin changes.
        builder.followRedirects(false)

        // NetLogger is an application interceptor, so it sees each redirect hop too, because every
        // hop is a separate newCall.
        builder.addInterceptor(NetLogger)
        okHttpClient = builder.build()
    }

    private fun setTimeout(timeout: Int) {
        // newBuilder keeps the interceptor and the redirect setting; only the two timeouts change,
        // and they affect calls made after the field is replaced.
        val builder = okHttpClient.newBuilder()
        builder.connectTimeout(timeout.toLong(), TimeUnit.SECONDS)
        builder.readTimeout(timeout.toLong(), TimeUnit.SECONDS)
        okHttpClient = builder.build()
    }

    fun processGetRequest(url: String, params: List<RequestParameter>?, headers: List<RequestHeader>): String {
        // A null or empty params list leaves url unchanged; otherwise "?" is appended directly,
        // e.g. "a/b" with x=1, y=2 becomes "a/b?x=1&y=2".
        val newUrl = if (params.isNotNullOrEmpty()) {
            url + "?" + buildEncodedUrl(params!!)
        } else {
            url
        }
        val builder = Request.Builder().url(newUrl).get()

        buildHeaders(builder, headers)
        val request = builder.build()
        // execute blocks until the response arrives; IOExceptions from the call propagate to the
        // caller.
        val response = okHttpClient.newCall(request).execute()
        return processResponse(response, request)
    }

    fun processDeleteRequest(url: String, params: List<RequestParameter>, headers: List<RequestHeader>): String {
        // DELETE carries a form-encoded body built from params; an empty list yields an empty form
        // body.
        val builder = Request.Builder().url(url).delete(buildParamsBody(params))

        buildHeaders(builder, headers)
        val request = builder.build()
        val response = okHttpClient.newCall(request).execute()
        return processResponse(response, request)
    }

    fun processPostRequest(url: String, params: List<RequestParameter>, headers: List<RequestHeader>): String {
        val builder = Request.Builder().url(url).post(buildParamsBody(params))

        buildHeaders(builder, headers)
        val request = builder.build()
        val response = okHttpClient.newCall(request).execute()
        return processResponse(response, request)
    }

    fun processPutRequest(url: String, params: List<RequestParameter>, headers: List<RequestHeader>): String {
        val builder = Request.Builder().url(url).put(buildParamsBody(params))

        buildHeaders(builder, headers)
        val request = builder.build()
        val response = okHttpClient.newCall(request).execute()
        return processResponse(response, request)
    }

    /**
     * When headers is non-null, the caller's own list is mutated and gains the Connection header;
     * when it is null, a new list is used.
     */
    private fun processMultiPartRequest(url: String, multipartBuilder: MultipartBody.Builder, headers: MutableList<RequestHeader>?): String {
        val builder = Request.Builder().url(url).post(multipartBuilder.build())
        val newHeaders = headers ?: mutableListOf()
        // Added after the caller's headers, and buildHeaders uses add, so a caller-supplied
        // Connection header stays alongside this one.
        newHeaders.add(RequestHeader("Connection", "Keep-Alive"))
        buildHeaders(builder, newHeaders)
        val request = builder.build()
        val response = okHttpClient.newCall(request).execute()
        return processResponse(response, request)
    }

    fun processMultiPartByteArrayRequest(url: String,
                                         params: List<RequestParameter>,
                                         headers: MutableList<RequestHeader>,
                                         files: List<Pair<String, ByteArray>>,
                                         fileParams: List<String>,
                                         fileTypes: List<String>): String {
        val multipartBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
        buildStringParts(multipartBuilder, params)
        buildByteArrayFileParts(multipartBuilder, files, fileParams, fileTypes)

        return processMultiPartRequest(url, multipartBuilder, headers)
    }

    fun processMultiPartFileRequest(url: String,
                                    params: List<RequestParameter>,
                                    headers: MutableList<RequestHeader>,
                                    files: List<Pair<String, File>>,
                                    fileParams: List<String>): String {
        val multipartBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
        buildStringParts(multipartBuilder, params)
        buildFileParts(multipartBuilder, files, fileParams)

        return processMultiPartRequest(url, multipartBuilder, headers)
    }

    private fun buildParamsBody(parameters: List<RequestParameter>): RequestBody {
        val builder = FormBody.Builder()
        for (parameter in parameters) {
            builder.add(parameter.name, parameter.value)
        }
        return builder.build()
    }

    /**
     * builder.headers replaces any headers already set on the request builder; a null or empty
     * list leaves the builder untouched.
     */
    private fun buildHeaders(builder: Request.Builder, headers: List<RequestHeader>?) {
        if (headers.isNotNullOrEmpty()) {
            val headersBuilder = Headers.Builder()
            headers?.forEach {
                headersBuilder.add(it.name, it.value)
            }
            builder.headers(headersBuilder.build())
        }
    }

    private fun buildStringParts(builder: MultipartBody.Builder, params: List<RequestParameter>?) {
        if (params != null && params.isNotEmpty()) {
            for (parameter in params) {
                val partName = parameter.name
                val partValue = parameter.value
                // The body is created with a null media type, so each text part carries only its
                // Content-Disposition header.
                builder.addPart(Headers.of("Content-Disposition", "form-data; name=\"$partName\""),
                        RequestBody.create(null, partValue))
            }

        }
    }

    private fun buildFileParts(builder: MultipartBody.Builder,
                               files: List<Pair<String, File>>?,
                               fileParams: List<String>) {
        if (files.isNotNullOrEmpty()) {
            for (file in files!!) {
                // The part name comes from fileParams at the file's position, so fileParams needs
                // at least as many entries as files; every File part is sent as image/jpg.
                builder.addPart(Headers.of("Content-Disposition", "form-data; name=\"${fileParams[files.indexOf(file)]}\"; filename=\"${file.first}\""),
                        RequestBody.create(MEDIA_TYPE_JPG, file.second))
            }
        }
    }


    private fun buildByteArrayFileParts(builder: MultipartBody.Builder,
                                        files: List<Pair<String, ByteArray>>?,
                                        fileParams: List<String>,
                                        fileTypes: List<String>?) {
        if (files.isNotNullOrEmpty()) {
            for (file in files!!) {
                // The type is looked up by position, and a missing or empty entry falls back to
                // image/jpg; e.g. two files with fileTypes ["image/png"] give png for the first
                // file and jpg for the second.
                val index = files.indexOf(file)
                val type: String = if ((fileTypes != null) && (index < fileTypes.size)) {
                    fileTypes[index]
                } else ""

                val mediaType = if (type.isNotNullOrEmpty())
                    // MediaType.parse returns null for a string it cannot parse, and the part is
                    // then created without a content type.
                    MediaType.parse(type)
                else MEDIA_TYPE_JPG

                builder.addPart(Headers.of("Content-Disposition", "form-data; name=\"${fileParams[index]}\"; filename=\"${file.first}\""),
                        RequestBody.create(mediaType, file.second))
            }
        }
    }

    private fun buildEncodedUrl(parameters: List<RequestParameter>): String {
        val url = StringBuilder()
        for (parameter in parameters) {
            url.append(URLEncoder.encode(parameter.name, "utf-8"))
            url.append("=")
            url.append(URLEncoder.encode(parameter.value, "utf-8"))
            // The "&" goes between pairs but not after the last one; both names and values are
            // form-encoded as UTF-8.
            if (parameters.indexOf(parameter) < parameters.size - 1) {
                url.append("&")
            }
        }
        return url.toString()
    }

    /**
     * 2xx returns the body, 3xx with a Location header is followed, 403 returns the body like a
     * success, 406 throws CISValidationException carrying the body, 404 throws EmptyDataException,
     * and anything else throws ServerNotRespondingException.
     */
    private fun processResponse(response: Response, originalRequest: Request): String {
        if (response.isSuccessful) {
            // string() reads the whole body and closes it.
            return response.body()!!.string()

        } else if (response.isRedirect) {
            val redirect = response.header("Location")
            // Closing before the follow-up call releases the first response's connection.
            response.close()
            return if (redirect == null || redirect.isEmpty()) {
                throw ServerNotRespondingException()
            } else {
                val redirectUrl = originalRequest.url().resolve(redirect)
                        ?: throw ServerNotRespondingException()
                // newBuilder keeps the method, body and headers, so a redirected POST is re-sent
                // as a POST with the same form body.
                val requestBuilder = originalRequest.newBuilder().url(redirectUrl)
                // Origins differ if scheme, host or port differ, so a hop from https to http on
                // the same host also drops Authorization, Proxy-Authorization, Cookie and the
                // user's X-Api-Key.
                if (!isSameOrigin(originalRequest.url(), redirectUrl)) {
                    requestBuilder.removeHeader("Authorization")
                    requestBuilder.removeHeader("X-Api-Key")
                    requestBuilder.removeHeader("Proxy-Authorization")
                    requestBuilder.removeHeader("Cookie")
                }
                val request = requestBuilder.build()
                val response1 = okHttpClient.newCall(request).execute()
                // The follow-up response goes through the same status mapping, so a further
                // redirect is handled the same way.
                processResponse(response1, request)
            }

        } else if (response.code() == 403) {
            return response.body()!!.string()

        } else if (response.code() == 406) {
            throw CISValidationException(response.body()!!.string())

        } else if (response.code() == 404) {
            response.close()
            throw EmptyDataException()

        } else {
            response.close()
            throw ServerNotRespondingException()
        }
    }

    private fun isSameOrigin(first: HttpUrl, second: HttpUrl): Boolean {
        return first.scheme() == second.scheme() &&
                first.host() == second.host() &&
                first.port() == second.port()
    }

    /**
     * Returns true only for a 2xx answer; because redirects are not followed, a 3xx answer gives
     * false.
     */
    fun pingGoogle(): Boolean {
        return try {
            val goog = URL("http://google.com")
            val request = Request.Builder().url(goog).get().build()
            val response = okHttpClient.newCall(request).execute()
            // use closes the response whether or not the check succeeds.
            response.use { it.isSuccessful }
        } catch (e: IOException) {
            // Generally thrown if can not connect
            false
        }
    }

    companion object {

        /**
         * Timeout in seconds, read by init for every client and then overridden in clients made by
         * getInstance.
         */
        private var TIME_OUT = 30

        val JSON = MediaType.parse("application/json; charset=utf-8")
        val TEXT = MediaType.parse("text/plain; charset=utf-8")
        private val MEDIA_TYPE_JPG = MediaType.parse("image/jpg")

        /**
         * Created once when the companion initialises, with the 30-second timeout.
         */
        val instance = HttpOkClient()

        /**
         * The timeout is applied to a separate client, so the shared instance keeps its default
         * timeout.
         */
        fun getInstance(timeout: Int): HttpOkClient {
            // Each call builds and returns a new client; nothing is cached, so callers should
            // reuse the result.
            val client = HttpOkClient()
            client.setTimeout(timeout)
            return client
        }
    }
}
