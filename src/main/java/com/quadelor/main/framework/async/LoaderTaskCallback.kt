package com.quadelor.main.framework.async

import com.quadelor.main.repository.net.BaseApiResponse

/**
 * A background job: runTaskBody runs on a worker thread, the other methods on the main thread.
 */
interface LoaderTaskCallback {
    fun onPreExecute()
    fun runTaskBody(): BaseApiResponse?
    fun onTaskFinish(response: BaseApiResponse)
    fun onTaskFinishWithError(errorCode: Int, e: Throwable)
}
