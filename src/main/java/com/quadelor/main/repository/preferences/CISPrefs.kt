/*
 * Keeps the app's user and app settings as properties that each read and write one stored key with
 * a fixed default, in storage named by filename. Most members are plain delegated properties. The
 * logic sits in useByDefault, which restores the defaults of some user settings, and in
 * shouldSyncUpdates, which decides on a sync from the last request time and from
 * isAppVersionChanged. Reading isAppVersionChanged also records the installed version, so the
 * order of these calls changes what later reads return.
 */
package com.quadelor.main.repository.preferences

import android.content.Context
import android.content.pm.PackageManager

import com.quadelor.main.R
import com.quadelor.main.common.BasePreferences
import com.quadelor.main.common.extensions.log
import com.quadelor.main.repository.AppSettings
import com.quadelor.main.repository.UserSettings

import java.util.Date

class CISPrefs(private val context: Context) :
    BasePreferences(context),
    UserSettings,
    AppSettings
{
    companion object {

        private const val THEME_ID = "theme_id"

        private const val APP_VERSION = "app_version"

        private const val LAST_REQUEST_TIME = "request_time"
        /**
         * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
         */
        private const val MIN_SYNC_PERIOD_MILLS = 24 * 60 * 60 * 1000L

        private const val UPDATE_AUTO = "update_auto"
        private const val UPDATE_AUTO_PERIOD = "auto_update_period"

        private const val GET_IMPORTANT_NOTIFY = "get_important_notify"
        private const val GET_AUTO_UPDATE_NOTIFY = "get_auto_update_notify"
        private const val GET_GEO_NOTIFY = "get_geo_notify"
        private const val AUTO_UPDATE_DEFAULT = "auto_update_default"
        private const val NOTIFICATION_SOUND_ENABLED = "notification_sound_enabled"
        private const val NOTIFICATION_VIBRATE_ENABLED = "notification_vibrate_enabled"
        private const val WRITE_LOG = "write_log"
        private const val NEWS_FONT_SIZE = "news_font_size"
        private const val COMMENTS_FONT_SIZE = "comment_font_size"
        private const val NEWS_FONT_NAME = "news_font_name"
        private const val COMMENTS_FONT_NAME = "comment_font_name"

        private const val SHOW_NEWS_COMMENTS = "show_news_comments"

        private const val GEOFENCE_LAST_REFRESH_TIME = "geofence_last_refresh_time"
        private const val GEOFENCE_COUNT_OF_SHOWN_POINTS = "geofence_count_of_shown_points"

        private const val HOROSCOPE = "horoscope_sign"

        /**
         * These public strings serve directly as the storage keys of the showcase flags below, so
         * they must stay distinct from each other and from the other keys.
         */
        val SHOWCASE_NEWS_COMMENTS_ID = "0"
        val SHOWCASE_SETTINGS_COMMENTS_ID = "1"
        val SHOWCASE_BOARD_ADD_ID = "2"
        val SHOWCASE_BOARD_ADD_PAID_ID = "3"
    }

    override val filename = "CISPrefs"

    override var currentThemeId by IntDelegate(THEME_ID, R.style.CisTheme_Light)
    override var isGetImportantNotify by BooleanDelegate(GET_IMPORTANT_NOTIFY, true)
    override var isNeedGeoNotification by BooleanDelegate(GET_GEO_NOTIFY, true)
    override var isNotificationSoundEnabled by BooleanDelegate(NOTIFICATION_SOUND_ENABLED, true)
    override var isNotificationVibrateEnabled by BooleanDelegate(NOTIFICATION_VIBRATE_ENABLED, true)

    // The default is computed once, at construction, from a dimension resource converted to whole
    // pixels, so it depends on the device's screen density.
    override var newsFontSize by IntDelegate(NEWS_FONT_SIZE, context.resources
            .getDimensionPixelSize(R.dimen.news_font_default))
    override var commentsFontSize by IntDelegate(COMMENTS_FONT_SIZE, context.resources
            .getDimensionPixelSize(R.dimen.comment_font_default))

    override var isShowNewsComments by BooleanDelegate(SHOW_NEWS_COMMENTS, true)
    override var horoscope by StringDelegate(HOROSCOPE, "")

    override var geofenceLastRefreshTime by LongDelegate(GEOFENCE_LAST_REFRESH_TIME, 0)

    override var geofenceCountOfShownPoint by IntDelegate(GEOFENCE_COUNT_OF_SHOWN_POINTS, 0)

    override var isShowCaseNewsCommentsShown by BooleanDelegate(SHOWCASE_NEWS_COMMENTS_ID, false)
    override var isShowCaseSettingsCommentsShown by BooleanDelegate(SHOWCASE_SETTINGS_COMMENTS_ID,
            false)
    override var isShowCaseBoardAddShown by BooleanDelegate(SHOWCASE_BOARD_ADD_ID, false)
    override var isShowCaseBoardPaidAddShown by BooleanDelegate(SHOWCASE_BOARD_ADD_PAID_ID, false)

    // With the default of 0, the elapsed time in shouldSyncUpdates equals the current epoch time,
    // so the first check always asks for a sync.
    override var lastUpdateRequestTime by LongDelegate(LAST_REQUEST_TIME, 0)
    override var currentAppVersion: Int by IntDelegate(APP_VERSION, 0)

    // Resets only notification, font size and comment visibility settings; theme, horoscope,
    // showcase flags, geofence data, request time and stored version keep their values.
    override fun useByDefault() {
        isGetImportantNotify = true
        isNeedGeoNotification = true
        isNotificationVibrateEnabled = true
        isNotificationSoundEnabled = true
        newsFontSize = context.resources.getDimensionPixelSize(R.dimen.news_font_default)
        commentsFontSize = context.resources.getDimensionPixelSize(R.dimen.comment_font_default)
        isShowNewsComments = true
    }

    // Example: if the last request was at T, a call at T + 86,400,001 ms returns true. Because ||
    // short-circuits, isAppVersionChanged and its write run only when no more than a day has
    // passed. This method never writes lastUpdateRequestTime, so the caller must set it after
    // syncing.
    override fun shouldSyncUpdates(): Boolean {
        return (Date().time - lastUpdateRequestTime) > MIN_SYNC_PERIOD_MILLS
                || isAppVersionChanged
    }

    // Reading this has a side effect: when the installed versionCode differs from the stored one,
    // it stores the new code and returns true, so an immediate second read returns false.
    override val isAppVersionChanged: Boolean get() {
        try {
            val pm = context.packageManager
            val pi = pm.getPackageInfo(context.packageName, 0)

            val isChanged = currentAppVersion != pi.versionCode
            if (isChanged) {
                currentAppVersion = pi.versionCode
            }

            return isChanged
        } catch (e: PackageManager.NameNotFoundException) {
            e.log()
            return true
        }
    }
}
