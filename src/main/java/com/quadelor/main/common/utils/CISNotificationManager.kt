/*
 * Builds and posts app notifications. Constructing an instance first registers the high-importance
 * message channel on Android O and later. send() then builds a notification from the stored title,
 * text and optional tap intent and posts it under a fixed id, with notifyNews in the companion as
 * the entry point for news. A separate silent channel and notification are prepared for a service,
 * and the caller posts that notification itself.
 */
package com.quadelor.main.common.utils

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import com.quadelor.main.App
import com.quadelor.main.R
import com.quadelor.main.news.details.NewsDetailsActivity
import com.quadelor.main.repository.UserSettings

class CISNotificationManager private constructor(private val context: Context, private val title: String,
                                                 private val description: String?, private val intent: Intent? = null) {
    /**
     * The settings are read in build(), so the vibration and sound choices are taken at each send,
     * not at construction.
     */
    private val settings: UserSettings = App.injector.userSettings
    private val manager: NotificationManager? = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    init {
        configureNotificationChannel()
    }

    /**
     * Runs on every construction. Recreating a channel with an existing id leaves the user's own
     * changes to that channel in place.
     */
    @SuppressLint("NewApi")
    private fun configureNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(CHANNEL_MESSAGE, context.getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_HIGH)
            notificationChannel.enableLights(true)
            notificationChannel.lightColor = Color.GREEN
            notificationChannel.vibrationPattern = VIBRATE_PATTERN
            notificationChannel.enableVibration(true)

            notificationChannel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), null)
            manager?.createNotificationChannel(notificationChannel)
        }
    }

    fun send() {
        // Every message uses MESSAGE_ID, so a newer notification replaces the one still showing
        // instead of stacking.
        manager?.notify(MESSAGE_ID, build())
    }

    private fun build(): Notification {
        val builder = NotificationCompat.Builder(context, CISNotificationManager.CHANNEL_MESSAGE).apply {
            setContentTitle(title)
            setContentText(description)
            setSmallIcon(R.drawable.ic_notification)
            setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher))
            // The green light stays on for 3000 ms and off for 3000 ms.
            setLights(Color.GREEN, 3000, 3000)
            setAutoCancel(true)
            if (intent != null) {
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and replaces
                // its extras, so a tap on the message opens the most recently sent news id.
                setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT))
            }
        }

        // These per-notification settings apply before Android O. From O on, the channel's own
        // vibration and sound, set in configureNotificationChannel, govern instead.
        if (settings.isNotificationVibrateEnabled) {
            builder.setVibrate(VIBRATE_PATTERN)
        }
        if (settings.isNotificationSoundEnabled) {
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
        }

        return builder.build()
    }

    companion object {
        private const val CHANNEL_SERVICE = "CIS-Channel-Service"

        private const val CHANNEL_MESSAGE = "CIS-Channel-Message"
        const val SERVICE_ID = 1
        const val MESSAGE_ID = 2


        fun notifyNews(context: Context, title: String, description: String?, newsId: Long)
        {
            val intent = Intent(context, NewsDetailsActivity::class.java)
            intent.putExtra("id", newsId.toString())
            CISNotificationManager(context, title, description, intent)
                    .send()
        }

        /**
         * Only callable on Android O and later. It registers a channel of importance NONE and
         * returns the notification without posting it.
         */
        @TargetApi(Build.VERSION_CODES.O)
        fun createServiceNotification(context: Context): Notification {
            // Create the NotificationChannel
            val name = context.getString(R.string.app_name)
            val mChannel = NotificationChannel(CHANNEL_SERVICE, name, NotificationManager.IMPORTANCE_NONE)

            val mNotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            mNotificationManager.createNotificationChannel(mChannel)

            val mBuilder = Notification.Builder(context, CHANNEL_SERVICE)
                    .setContentTitle(context.resources.getString(R.string.app_name))
                    .setSmallIcon(R.drawable.ic_menu_info)
                    .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher))
            return mBuilder.build()
        }

        /**
         * Vibration pattern in milliseconds: no initial delay, 400 on, 300 off, 400 on.
         */
        private val VIBRATE_PATTERN = longArrayOf(0, 400, 300, 400)
    }

}
