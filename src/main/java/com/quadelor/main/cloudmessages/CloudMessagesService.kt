/*
 * Receives push messages, shows a notification for each top news message at most once per target
 * id, and then shuts itself down. On Android O and later it enters the foreground when it is
 * created. It is stopped both by a delayed stop two seconds after creation and by the finally
 * block of onMessageReceived. Fields are read from the message's data map under the Key names,
 * MessageType chooses the branch, and the injected data controller remembers which news ids were
 * already shown.
 */
package com.quadelor.main.cloudmessages

import android.os.Handler
import com.quadelor.main.App
import com.quadelor.main.Config
import com.quadelor.main.common.log.log
import com.quadelor.main.common.utils.CISNotificationManager
import com.quadelor.main.repository.databases.dao.CloudMessageDataController
import com.quadelor.main.repository.preferences.CISPrefs
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import javax.inject.Inject

class CloudMessagesService : FirebaseMessagingService() {

    @Inject
    lateinit var dataController: CloudMessageDataController

    override fun onCreate() {
        super.onCreate()
        App.injector.inject(this)
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
            startForeground(1, CISNotificationManager.createServiceNotification(baseContext))
        // Handler() binds to the looper of the thread running onCreate, so the stop runs there
        // after 2000 ms whether or not a message has been handled.
        Handler().postDelayed({ stopSelfNow() }, 2000)
    }

    private fun stopSelfNow() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            stopForeground(true)
        }
        stopSelf()
    }

    override fun onMessageReceived(msg: RemoteMessage) {
        try {
            if (Config.DEBUG) log(msg)
            val prefs = CISPrefs(applicationContext)
            // A missing id becomes -1 and the message is skipped. A non-numeric id throws instead,
            // which the catch below swallows before the finally block stops the service.
            val targetID = getTargetID(msg)?.toLong() ?: -1L
            if (targetID == -1L || getNotificationTitle(msg) == null)
                return

            // In release builds only messages whose testMode is "0" pass; debug builds also accept
            // test messages.
            if (!getNotTestable(msg) && !Config.DEBUG)
                return
            when (MessageType.getByValue(msg.data[Key.TYPE])) {
                MessageType.TOP_NEWS -> {
                    if (prefs.isGetImportantNotify) {
                        if (!dataController.isNewsReceived(targetID)) {
                            CISNotificationManager.notifyNews(applicationContext, getNotificationTitle(msg)!!,
                                    getNotificationDescription(msg), targetID)
                            // The id is recorded after notifying, so a repeated delivery of the
                            // same id is caught by the isNewsReceived check above.
                            dataController.addReceivedTopNews(targetID)
                        }

                    }
                }
                MessageType.UNKNOWN -> {
                }
            }
        } catch (e: Throwable) {
            if (Config.DEBUG) e.printStackTrace()
        } finally {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                stopForeground(true)
                stopSelf()
            } else {
                stopSelf()
            }
        }
    }

    private fun log(msg: RemoteMessage) {
        kotlin.run {
            val builder = StringBuilder()
                    .append("Cloud message:\n")
            val it = msg.data.entries.iterator()
            while (it.hasNext()) {
                val data = it.next()
                builder.append(data.key + ": " + data.value).append("\n")
            }
            log(builder.toString())
        }
    }

    private object Key {
        const val TYPE = "type"
        const val TITLE = "name"
        const val DESCRIPTION = "description"
        const val ID = "id"
        const val TEST_MODE = "testMode"
    }

    /**
     * A missing testMode key counts as a test message, so such messages are dropped outside debug
     * builds.
     */
    private fun getNotTestable(msg: RemoteMessage) = msg.data[Key.TEST_MODE] == "0"
    private fun getNotificationTitle(msg: RemoteMessage) = msg.data[Key.TITLE]
    private fun getNotificationDescription(msg: RemoteMessage) = msg.data[Key.DESCRIPTION]
    private fun getTargetID(msg: RemoteMessage) = msg.data[Key.ID]

}
