/*
 * Declares persisted app-level values: the stored app version and update request time, geofence
 * refresh data, one-time showcase flags, and shouldSyncUpdates.
 */
package com.quadelor.main.repository

interface AppSettings {

    var currentAppVersion: Int
    var lastUpdateRequestTime: Long
    val isAppVersionChanged: Boolean

    var geofenceLastRefreshTime: Long
    var geofenceCountOfShownPoint: Int

    var isShowCaseSettingsCommentsShown: Boolean
    var isShowCaseNewsCommentsShown: Boolean
    var isShowCaseBoardAddShown: Boolean
    var isShowCaseBoardPaidAddShown: Boolean

    fun shouldSyncUpdates(): Boolean
}
