package com.quadelor.main.framework.async

import android.os.AsyncTask

/**
 * A short background task that BackgroundTasksController runs in parallel.
 */
abstract class QuickTask<Params, Progress, Result> : AsyncTask<Params, Progress, Result>()
