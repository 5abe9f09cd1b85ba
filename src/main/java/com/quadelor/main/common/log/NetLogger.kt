/*
 * An OkHttp interceptor that logs each call as a numbered request entry and a matching response
 * entry, both using one id taken from the shared counter under a lock. Request logging copies the
 * body into a buffer and prints it only when its first code points look like text. Response
 * logging peeks at most 2000 bytes, so the body is still readable further down the chain. Failures
 * are logged with their id and then rethrown.
 */
package com.quadelor.main.common.log

import java.io.EOFException
import java.nio.charset.Charset
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okio.Buffer

object NetLogger : Interceptor {
    /**
     * Next id to hand out; intercept increments it under the object's lock, so concurrent calls
     * get distinct ids.
     */
    var lastId = 1
    override fun intercept(chain: Interceptor.Chain): Response {
        val loggerId = synchronized(this) { lastId++ }
        try {
            handleRequest(chain.request(), loggerId)
            val response = chain.proceed(chain.request())
            handleResponse(response, loggerId)
            return response
        } catch (t: Throwable) {
            log("NET REQUEST  id: $loggerId   ${chain.request().url()} interrupted with error:\n${t.message}")
            throw t
        }
    }

    private fun handleRequest(request: Request, id: Int) {
        val builder = StringBuilder()
        builder.append("NET REQUEST id: $id\n")
        builder.append("${request.method()}  ${request.url()}\n")
        if (request.headers().size() > 0) {
            builder.append("Headers:\n")
            for (name in request.headers().names()) {
                builder.append("$name : ${request.headers()[name]}\n")
            }
        }
        logRequestBody(builder, request.body())
        log(builder.toString())
    }

    private fun logRequestBody(builder: StringBuilder, body: RequestBody?) {
        if (body == null) return

        val buffer = Buffer()
        body.writeTo(buffer)

        val contentType = body.contentType()
        // When the content type yields no charset, the method returns without appending the body.
        val charset: Charset = if (contentType != null) contentType.charset(Charsets.UTF_8) ?: return else Charsets.UTF_8

        if (buffer.isPlaintext()) {
           // Splitting on "--.*" drops every run from "--" to the end of that line, such as
           // multipart boundary lines, and the pieces are joined back without separators.
           buffer.readString(charset).split("--.*".toRegex()).toTypedArray().forEach {
               builder.append("$it")
           }
        } else {
            builder.append("(binary " + body.contentLength() + "-byte body omitted)")
        }
    }

    private fun Buffer.isPlaintext(): Boolean {
        return try {
            val prefix = Buffer()
            // Only the first 64 bytes are inspected, and at most 16 code points of them; any ISO
            // control character other than whitespace marks the body as binary.
            val byteCount = if (this.size() < 64) this.size() else 64
            this.copyTo(prefix, 0, byteCount)
            for (i in 0..15) {
                if (prefix.exhausted()) {
                    break
                }
                val codePoint = prefix.readUtf8CodePoint()
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false
                }
            }
            true
        } catch (e: EOFException) {
            false // Truncated UTF-8 sequence.
        }
    }

    private fun handleResponse(response: Response, id: Int) {
        val builder = StringBuilder()
        builder.append("NET RESPONSE  id: $id  CODE ${response.code()}\n")
        builder.append("${response.request().url()}\n")
        when {
            response.isRedirect == true -> builder.append("Redirected to  ${response.header("Location")}")
            response.isSuccessful == true -> {
                buildResponseBody(builder, response)
            }
            else -> buildResponseBody(builder, response)
        }
        log(builder.toString())
    }

    private fun buildResponseBody(builder: StringBuilder, response: Response) {
        val limit = 2000L
        builder.append("--body---").appendln()
        response.peekBody(limit).string().chunked(170).forEach {
            builder.append(it).appendln()
        }
    }
}
