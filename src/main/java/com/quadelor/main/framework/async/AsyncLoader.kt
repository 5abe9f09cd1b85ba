/*
 * An AsyncTask that runs the callback's body on a worker thread and reports back on the main
 * thread. A thrown exception is kept in failure and becomes a null result.
 */
package com.quadelor.main.framework.async

import android.os.AsyncTask
import com.quadelor.main.repository.net.BaseApiResponse

/**
 * Runs a LoaderTaskCallback: onTaskFinish for a response without error, onTaskFinishWithError otherwise.
 */
class AsyncLoader(private val callback: LoaderTaskCallback) : AsyncTask<Void, Void, BaseApiResponse?>() {

    private var failure: Throwable? = null

    override fun onPreExecute() = callback.onPreExecute()

    override fun doInBackground(vararg params: Void?): BaseApiResponse? = try {
        callback.runTaskBody()
    } catch (t: Throwable) {
        failure = t
        null
    }

    override fun onPostExecute(response: BaseApiResponse?) {
        // A null response, whether returned or caused by a throw, is reported as INTERNAL_ERROR,
        // with the caught exception when there was one.
        when {
            response != null && !response.isResponseWithError -> callback.onTaskFinish(response)
            response != null -> callback.onTaskFinishWithError(response.errorCode, response.error ?: IllegalStateException())
            else -> callback.onTaskFinishWithError(BaseApiResponse.ErrorCodes.INTERNAL_ERROR, failure ?: IllegalStateException())
        }
    }
}
