/*
 * Template for one request: subclasses supply the URL and request type and may override the other
 * getters. executeRequest loads all of them into a single ApiClient and passes the outcome to the
 * response given at construction.
 */
package com.quadelor.main.repository.net

import android.util.Pair

import com.quadelor.main.repository.net.models.RequestHeader
import com.quadelor.main.repository.net.models.RequestParameter

import java.io.File

/*
*
* Класс отвечает за обработку ошибок и ответа от сервера
* Надо переопределить, если надо работать с файлами или хедеры
*
* */

abstract class BaseApiRequest(private val response: BaseApiResponse) {

    private val client = ApiClient()
    protected open fun getParams(): List<RequestParameter> = emptyList()
    protected open fun getHeaders(): List<RequestHeader> = emptyList()

    protected open fun getFilePart(): List<Pair<String, File>>? = null
    protected open fun getNamesForFileParts(): List<String>? = null
    protected open fun getFileTypes(): List<String>? = null
    protected open fun getByteFileParts(): List<Pair<String, ByteArray>>? = null

    /**
     * The value -1 selects the shared HttpOkClient instance in ApiClient.client().
     */
    protected open fun getTimeOut(): Int = -1


    protected abstract fun getUrl(): String
    protected abstract fun getRequestType(): ApiClient.RequestType


    /**
     * Every Throwable ends up in loadResponseData as an error, including IllegalArgumentException
     * from an empty URL, and it maps to INTERNAL_ERROR. A null result with no error also reaches
     * processError(null) and gives INTERNAL_ERROR. The same response instance is filled and
     * returned on each call.
     */
    open fun executeRequest(): BaseApiResponse {
        try {
            val result = client
                    .setRequestType(getRequestType())
                    .setUrl(getUrl())
                    .setParams(getParams())
                    .setHeaders(getHeaders())
                    .setByteFiles(getByteFileParts())
                    .setFiles(getFilePart())
                    .setFileParams(getNamesForFileParts())
                    .setFileTypes(getFileTypes())
                    .timeout(getTimeOut())
                    .execute()


            response.loadResponseData(result, null)

        } catch (t: Throwable) {
            response.loadResponseData(null, t)
        }

        return response
    }
}
