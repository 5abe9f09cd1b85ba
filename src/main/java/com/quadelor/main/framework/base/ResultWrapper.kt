package com.quadelor.main.framework.base

import com.quadelor.main.repository.net.BaseApiResponse

/**
 * A response that holds results made on this side (a local load) by index.
 */
class ResultWrapper : BaseApiResponse() {

    private val results = HashMap<Int, Any?>()

    fun addResult(index: Int, value: Any?) {
        results[index] = value
    }

    fun getResult(index: Int): Any? = results[index]

    override fun processData(data: String) {}
}
