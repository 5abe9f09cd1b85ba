/*
 * Wraps each callback or task in an AsyncTask and starts it. execute() uses AsyncTask's default
 * executor, while every executeAsync overload uses THREAD_POOL_EXECUTOR.
 */
package com.quadelor.main.framework.async

import android.os.AsyncTask

/**
 * Starts the background jobs: execute() one after another, executeAsync() in parallel.
 */
class BackgroundTasksController {

    fun execute(callback: LoaderTaskCallback) {
        AsyncLoader(callback).execute()
    }

    fun executeAsync(callback: LoaderTaskCallback) {
        AsyncLoader(callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    fun executeAsync(quickTask: QuickTask<*, *, *>) {
        quickTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    fun executeAsync(callback: DataBaseLoaderCallback) {
        object : AsyncTask<Void, Void, DataBaseResultWrapper?>() {
            override fun onPreExecute() = callback.onPreExecute()

            /**
             * Any Exception from the body becomes a null result. A null or incomplete result then
             * calls onTaskFinishWithError, which carries no detail.
             */
            override fun doInBackground(vararg params: Void?): DataBaseResultWrapper? = try { callback.runTaskBody() } catch (e: Exception) { null }

            override fun onPostExecute(result: DataBaseResultWrapper?) {
                if (result != null && result.isComplete) callback.onTaskFinish(result) else callback.onTaskFinishWithError()
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }
}
