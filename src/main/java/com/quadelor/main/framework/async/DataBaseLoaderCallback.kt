package com.quadelor.main.framework.async

/**
 * A background read of the local databases: onTaskFinish when the result is complete, onTaskFinishWithError otherwise.
 */
interface DataBaseLoaderCallback {
    fun onPreExecute()
    fun runTaskBody(): DataBaseResultWrapper?
    fun onTaskFinish(wrapper: DataBaseResultWrapper)
    fun onTaskFinishWithError()
}
