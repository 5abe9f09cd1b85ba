/*
 * Drives CloudMessagesService the way push delivery does and reads the outcome from Robolectric's
 * shadow of the application's NotificationManager. Each test starts the app through AppHost, then
 * calls deliver, which builds a new service for each message and passes it a RemoteMessage made
 * from a top-news map with the test's fields laid over it. Because the fields replace defaults of
 * the same key, a single pair changes one thing about an otherwise complete message. Both manager
 * and notifications are getters, so each read fetches the application's current manager.
 */
package com.quadelor.main.cloudmessages

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import com.google.firebase.messaging.RemoteMessage
import com.quadelor.main.App
import com.quadelor.main.host.AppHost
import com.quadelor.main.news.details.NewsDetailsActivity
import com.quadelor.main.repository.StandInRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Push messages: a top-news message becomes a notification that opens the news item, once per news id.
 */
@RunWith(RobolectricTestRunner::class)
class CloudMessagesTest {

    @get:Rule
    val standIn = StandInRule()

    private val manager get() = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    private val notifications get() = shadowOf(manager)

    @Test
    fun `a top-news push shows a notification that opens the news item`() {
        AppHost.start()
        deliver("id" to "105")

        // single() fails when the delivery shows no notification or more than one, so this also
        // checks that one message yields exactly one notification.
        val shown = notifications.allNotifications.single()
        assertEquals("New tram line", shown.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("The line opens today.", shown.extras.getString(Notification.EXTRA_TEXT))
        // The notification's PendingIntent is unwrapped through its shadow to the Intent it would
        // fire; its component and id extra show that a tap opens NewsDetailsActivity on news 105.
        val opens = shadowOf(shown.contentIntent).savedIntent
        assertEquals(NewsDetailsActivity::class.java.name, opens.component!!.className)
        assertEquals("105", opens.getStringExtra("id"))
    }

    @Test
    fun `a news id already notified, other types, test messages and switched-off notices show nothing`() {
        AppHost.start()
        deliver("id" to "105")
        // Cancelling clears what the first delivery showed, so the repeated 105 below shows
        // nothing only if the notified id is remembered apart from the shown notifications.
        manager.cancelAll()

        deliver("id" to "105")
        deliver("id" to "106", "type" to "other")
        deliver("id" to "107", "testMode" to "1")
        deliver("id" to "")
        // Five deliveries, from the repeated 105 to 108 with the setting off, must together leave
        // the manager empty; the count is checked once after all of them.
        App.injector.userSettings.isGetImportantNotify = false
        deliver("id" to "108")
        assertEquals(0, notifications.allNotifications.size)

        App.injector.userSettings.isGetImportantNotify = true
        // 108 was refused only while the setting was off, so with it back on the same id now shows
        // exactly one notification.
        deliver("id" to "108")
        assertEquals(1, notifications.allNotifications.size)
    }

    /** Hands a message to the service, as push delivery does: a top-news message changed by [fields]. */
    private fun deliver(vararg fields: Pair<String, String>) {
        // Map plus keeps the right-hand value for a duplicate key, so a call such as deliver("id"
        // to "106", "type" to "other") sends type other with the default name, description and
        // testMode 0.
        val data = mapOf("type" to "top_news", "name" to "New tram line", "description" to "The line opens today.", "testMode" to "0") + fields
        Robolectric.buildService(CloudMessagesService::class.java).create().get().onMessageReceived(RemoteMessage(data))
        AppHost.settle(1)
    }
}
