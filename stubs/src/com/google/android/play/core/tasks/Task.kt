// Stand-in for Play Core's tasks (the app store's update check is not rebuilt): a task that has its result at once
// and hands it to a success listener on the main thread, as Play Core does.
package com.google.android.play.core.tasks

import android.os.Handler
import android.os.Looper

class Task<T>(private val result: T) {
    fun addOnSuccessListener(listener: OnSuccessListener<in T>): Task<T> {
        Handler(Looper.getMainLooper()).post { listener.onSuccess(result) }
        return this
    }
}

interface OnSuccessListener<T> {
    fun onSuccess(result: T)
}
