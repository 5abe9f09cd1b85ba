// Stand-in for Play Core's in-app update check (the app store's update service is not rebuilt): it answers that no
// update is available. A test may set another answer in availability.
package com.google.android.play.core.appupdate

import android.content.Context
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.tasks.Task

object AppUpdateManagerFactory {

    @JvmStatic
    var availability = UpdateAvailability.UPDATE_NOT_AVAILABLE

    @JvmStatic
    fun create(context: Context) = AppUpdateManager()
}

class AppUpdateManager {
    val appUpdateInfo: Task<AppUpdateInfo>
        get() = Task(AppUpdateInfo(AppUpdateManagerFactory.availability))
}

class AppUpdateInfo(private val availability: Int) {
    fun updateAvailability() = availability
}
