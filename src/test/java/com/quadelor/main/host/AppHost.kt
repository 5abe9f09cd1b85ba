package com.quadelor.main.host

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import com.quadelor.main.R
import com.quadelor.main.framework.utils.BusProvider
import com.quadelor.main.splash.CitySelectionActivity
import com.quadelor.main.splash.SplashActivity
import com.quadelor.main.splash.api.CityParser
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.net.URL
import java.util.concurrent.TimeUnit

/**
 * The host's part of running the app under Robolectric, as Android runs it: the process, the launcher screen, and
 * each activity the app starts itself, a result handed back to the activity that asked for it. The stand-in's
 * address comes from the system property cityListUrl (StandInRule sets it).
 */
object AppHost {

    /** Lets the main thread and the app's background work run for about [steps] tenths of a second of app time. */
    fun settle(steps: Int = 40) {
        repeat(steps) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun launch(intent: Intent): Activity =
            Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<out Activity>, intent).setup().get()

    /**
     * Starts the process and the launcher activity and follows the app until it starts nothing more inside itself;
     * [onScreen] sees each screen reached. On the city screen the user picks the first city. Returns the last screen.
     */
    fun start(onScreen: (Activity) -> Unit = {}): Activity {
        AndroidHost.startProcess()
        return follow(Robolectric.buildActivity(SplashActivity::class.java).setup().get(), onScreen)
    }

    /** Follows the activities that [from] starts (for a result or not), as [start] does. */
    fun follow(from: Activity, onScreen: (Activity) -> Unit = {}): Activity {
        var activity = from
        repeat(12) {
            settle()
            onScreen(activity)
            val forResult = shadowOf(activity).nextStartedActivityForResult
            if (forResult != null && forResult.intent.component != null) {
                val child = launch(forResult.intent)
                if (child is CitySelectionActivity) pickFirstCity(child)
                settle()
                onScreen(child)
                if (!child.isFinishing) {
                    activity = child
                    return@repeat
                }
                val result = shadowOf(child)
                shadowOf(activity).receiveResult(forResult.intent, result.resultCode, result.resultIntent)
                return@repeat
            }
            val started = shadowOf(activity).nextStartedActivity ?: forResult?.intent ?: return activity
            if (started.component == null) {
                println("Opens outside the app: $started")
                return activity
            }
            activity = launch(started)
        }
        return activity
    }

    /** A user's pick on the city screen: the first city of the list, then the select button. */
    fun pickFirstCity(activity: CitySelectionActivity) {
        val city = CityParser().parseJSON(URL(System.getProperty("cityListUrl")).readText())!!.values.first().first()
        BusProvider.post(CitySelectionActivity.OnCitySelectedEvent(city))
        activity.findViewById<View>(R.id.btn_select_city).performClick()
    }
}
