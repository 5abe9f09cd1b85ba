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
    protected open val params: List<RequestParameter> = emptyList()
    protected open val headers: List<RequestHeader> = emptyList()

    protected open val filePart: List<Pair<String, File>>? = null
    protected open val namesForFileParts: List<String>? = null
    protected open val fileTypes: List<String>? = null
    protected open val byteFileParts: List<Pair<String, ByteArray>>? = null

    /**
     * -1 tells ApiClient to use the default client instance.
     */
    protected open val timeOut: Int
        get() = -1


    protected abstract val url: String
    protected abstract val requestType: ApiClient.RequestType


    /**
     * Build errors, network failures and exceptions thrown by processData all end up in the
     * response instead of propagating to the caller.
     */
    fun executeRequest(): BaseApiResponse {
        try {
            val result = client
                    .setRequestType(requestType)
                    .setUrl(url)
                    .setParams(params)
                    .setHeaders(headers)
                    .setByteFiles(byteFileParts)
                    .setFiles(filePart)
                    .setFileParams(namesForFileParts)
                    .setFileTypes(fileTypes)
                    .timeout(timeOut)
                    .execute()


            response.loadResponseData(result, null)

        } catch (t: Throwable) {
            response.loadResponseData(null, t)
        }

        // The same response instance is returned on every call and is refilled each time.
        return response
    }
}
