/*
 * Builds and runs one HTTP request. Callers set the type, URL, parameters, headers, files and
 * timeout through chained setters that return the same instance. Then execute calls the
 * HttpOkClient method that matches the type and returns its string result. A setter given null
 * keeps the previous value, so lists that are never set stay empty. EmptyDataException and
 * CISValidationException pass through unchanged, and every other failure becomes
 * ServerNotRespondingException or NetworkException, depending on a ping check.
 */
package com.quadelor.main.repository.net

import android.util.Pair

import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.log.log
import com.quadelor.main.repository.net.exceptions.CISValidationException
import com.quadelor.main.repository.net.exceptions.EmptyDataException
import com.quadelor.main.repository.net.exceptions.NetworkException
import com.quadelor.main.repository.net.exceptions.ServerNotRespondingException
import com.quadelor.main.repository.net.models.RequestHeader
import com.quadelor.main.repository.net.models.RequestParameter

import java.io.File

class ApiClient {
    //Константы
    enum class RequestType {
        GET, POST, DELETE, PUT, MULTI_PART_FILE_BYTE, MULTI_PART_FILE
    }

    /**
     * Null until setRequestType is called; while it is null, execute sends nothing and returns the
     * stored result, which is null on a fresh instance.
     */
    private var requestType: RequestType? = null
    private var url: String = ""
    private var params: List<RequestParameter> = emptyList()
    private var headers: List<RequestHeader> = ArrayList()
    private var byteFiles: List<Pair<String, ByteArray>> = emptyList()
    private var files: List<Pair<String, File>> = emptyList()
    private var fileParams: List<String> = emptyList()
    private var fileTypes: List<String> = emptyList()
    /**
     * Zero unless timeout() is called; the value -1 makes client() use the shared HttpOkClient
     * instance.
     */
    private var timeout: Int = 0

    private var result: String? = null

    fun execute(): String? {
        try {
            requestType?.let {
                when (it) {
                    RequestType.GET -> result = client().processGetRequest(url, params, headers)
                    RequestType.POST -> result = client().processPostRequest(url, params, headers)
                    RequestType.DELETE -> result = client().processDeleteRequest(url, params, headers)
                    RequestType.PUT -> result = client().processPutRequest(url, params, headers)
                    // The multipart calls get a mutable copy of the headers from toMutableList, so
                    // the stored list is not handed over. Only the byte variant receives
                    // fileTypes; the File variant gets fileParams alone.
                    RequestType.MULTI_PART_FILE_BYTE -> result = client().processMultiPartByteArrayRequest(url, params, headers.toMutableList(), byteFiles, fileParams, fileTypes)
                    RequestType.MULTI_PART_FILE -> result = client().processMultiPartFileRequest(url, params, headers.toMutableList(), files, fileParams)
                }
            }
        } catch (t: Throwable) {
            log(t.toString())
            when (t) {
                is EmptyDataException -> throw t
                is CISValidationException -> throw t
                else -> {
                    // Any other Throwable loses its type here: if the ping check returns true the
                    // server is blamed, otherwise the connection.
                    if (client().pingGoogle()) {
                        throw ServerNotRespondingException()
                    } else {
                        throw NetworkException()
                    }
                }
            }
        }
        return this.result
    }

    /**
     * Вырезка создания запроса
     */

    private fun client(): HttpOkClient {
        // For example, BaseApiRequest passes -1 by default, which gives HttpOkClient.instance; a
        // value of 30 calls getInstance(30) instead.
        return if (timeout != -1) HttpOkClient.getInstance(timeout) else HttpOkClient.instance
    }

    /**
     * Установка url
     * @param url Url для запроса
     */

    fun setUrl(url: String?): ApiClient {
        // Rejects null and any string the isNotNullOrEmpty extension treats as empty, and keeps
        // the previous URL in that case.
        if (url == null || !url.isNotNullOrEmpty()) throw IllegalArgumentException("Url must by not empty")
        else this.url = url
        return this
    }

    /**
     * Установка параметров
     * @param params для запроса
     */

    fun setParams(params: List<RequestParameter>): ApiClient {
        this.params = params
        return this
    }

    /**
     * Установка типа операции запроса
     */

    internal fun setRequestType(requestType: RequestType?): ApiClient {
        if (requestType == null) throw IllegalArgumentException("Request type must by not empty")
        this.requestType = requestType
        return this
    }

    /**
     * Установка хедеров
     */

    internal fun setHeaders(headers: List<RequestHeader>?): ApiClient {
        headers?.let { this.headers = it }
        return this
    }

    /**
     * Установка файлов
     */

    internal fun setFiles(files: List<Pair<String, File>>?): ApiClient {
        files?.let { this.files = it }
        return this
    }

    /**
     * Установка имени файлов
     */

    internal fun setFileParams(fileParams: List<String>?): ApiClient {
        fileParams?.let { this.fileParams = it }
        return this
    }

    /**
     * Установка типов файлов
     */

    internal fun setFileTypes(fileTypes: List<String>?): ApiClient {
        fileTypes?.let { this.fileTypes = it }
        return this
    }

    /**
     * Установка байтовых файлов
     */

    internal fun setByteFiles(byteFiles: List<Pair<String, ByteArray>>?): ApiClient {
        byteFiles?.let { this.byteFiles = it }
        return this
    }

    /**
     * Установка времени запроса
     */

    internal fun timeout(timeout: Int): ApiClient {
        this.timeout = timeout
        return this
    }
}
