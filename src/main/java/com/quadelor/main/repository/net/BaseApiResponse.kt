package com.quadelor.main.repository.net

import com.quadelor.main.repository.net.exceptions.CISValidationException
import com.quadelor.main.repository.net.exceptions.EmptyDataException
import com.quadelor.main.repository.net.exceptions.NetworkException
import com.quadelor.main.repository.net.exceptions.ServerNotRespondingException

abstract class BaseApiResponse {

    /**
     * Внутренний код ошибки, для человеко-понятийной обработки
     * */
    var errorCode: Int = 0
    /**
     * Результат, получаемый от сервера, представлен в виде json строки
     * */
    var jsonResponse: String? = null
        protected set
    /**
     * Ошибка, вылетевшая при выполнении запроса
     * */
    protected var mError: Throwable? = null

    val error: Throwable?
        get() = mError
    /**
     * Сам ли этот обьект является ошибкой при парсинге Json ответа
     * @return true - есть ошибка, false нет
     */
    val isResponseWithError: Boolean
        get() = mError != null

    /**
     * Имеет ли ответ внутри данные
     * @return true - есть, false нет
     */
    val isResponseWithData: Boolean
        get() = jsonResponse != null

    /**
     * Записываем ошибку для парсинга ошибки
     * @param error принемаемая ошибка
     */
    fun setError(error: Throwable?) {
        // Passing null clears the error but still sets errorCode to INTERNAL_ERROR.
        this.mError = error
        processError(error)
    }

    /**
     *
     * Заполняет поля ответа
     * @param jsonResponse - json строка в виде ответа сервера
     * @param error        - объект какой то ошибки. Null если нет ошибок.
     */
    fun loadResponseData(jsonResponse: String?, error: Throwable?) {
        this.mError = error
        // jsonResponse is stored even when an error is present, so isResponseWithData and
        // isResponseWithError can both be true.
        this.jsonResponse = jsonResponse
        // A null body without an exception is still treated as an error: processError(null) yields
        // INTERNAL_ERROR.
        if (!isResponseWithError && jsonResponse != null) {
            processData(jsonResponse)
        } else {
            processError(this.mError)
        }
    }

    /**
     * Метод для переиопределения, который парсит ответ
     * @param data ответ в виде String
     */
    protected abstract fun processData(data: String)

    /**
     * Метод обрабатыет ошибку
     * @param error принимаемая ошибка
     */
    protected fun processError(error: Throwable?) {
        // Any exception type not listed here, and null, falls back to INTERNAL_ERROR.
        errorCode = when (error) {
            is EmptyDataException -> ErrorCodes.EMPTY_DATA_ERROR
            is ServerNotRespondingException -> ErrorCodes.SERVER_NOT_RESPONSE
            is NetworkException -> ErrorCodes.CONNECTION_ERROR
            is CISValidationException -> ErrorCodes.VALIDATION_ERROR
            else -> ErrorCodes.INTERNAL_ERROR
        }
    }

    /**
     * Константы ошибок
     */
    object ErrorCodes {
        @JvmField var EMPTY_DATA_ERROR = 101
        @JvmField var SERVER_NOT_RESPONSE = 102
        @JvmField var CONNECTION_ERROR = 103
        @JvmField var VALIDATION_ERROR = 104
        @JvmField var INTERNAL_ERROR = 12222111
    }

    fun setResultSuccessful() {
        // Marks the response as having data without calling processData.
        jsonResponse = "successful"
    }

    fun setInternalError(throwable: Throwable) {
        // Unlike setError, this skips the type mapping, so the code is INTERNAL_ERROR whatever the
        // throwable is.
        mError = throwable
        errorCode = ErrorCodes.INTERNAL_ERROR
    }
}
