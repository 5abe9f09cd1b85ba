package com.quadelor.main.host

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import com.quadelor.main.R
import com.quadelor.main.framework.utils.BusProvider
import com.quadelor.main.splash.CitySelectionActivity
import com.quadelor.main.splash.SplashActivity
import com.quadelor.main.splash.api.CityParser
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPausedAsyncTask
import java.net.URL
import java.util.concurrent.TimeUnit

/**
 * The host's part of running the app under Robolectric, as Android runs it: the process, the launcher screen, and
 * each activity the app starts itself, a result handed back to the activity that asked for it. The stand-in's
 * address comes from the system property cityListUrl (StandInRule sets it).
 */
object AppHost {

    /**
     * Lets the main thread and the app's background work run for about [steps] tenths of a second of app time: each
     * step waits for the background tasks in hand (10 s at the most in all), then runs the main thread's due work.
     */
    fun settle(steps: Int = 40) {
        ShadowPausedAsyncTask.overrideExecutor(AndroidHost.background)
        val until = System.currentTimeMillis() + 10_000
        repeat(steps) {
            do Thread.sleep(10) while (AndroidHost.background.run { completedTaskCount < taskCount } && System.currentTimeMillis() < until)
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
        ShadowPausedAsyncTask.overrideExecutor(AndroidHost.background)
        return follow(Robolectric.buildActivity(SplashActivity::class.java).setup().get(), onScreen)
    }

    /**
     * Follows the activities that [from] starts (for a result or not), as [start] does; the user grants the
     * permissions they ask for.
     */
    fun follow(from: Activity, onScreen: (Activity) -> Unit = {}): Activity {
        var activity = from
        repeat(12) {
            settle()
            onScreen(activity)
            // Robolectric lists each start twice, with its request code (-1 for none) and without: both are taken.
            val started = shadowOf(activity).nextStartedActivityForResult ?: return activity
            shadowOf(activity).nextStartedActivity
            val intent = started.intent
            if (intent.action == PackageManager.ACTION_REQUEST_PERMISSIONS) {
                grant(activity, started.requestCode, intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)!!)
                return@repeat
            }
            if (intent.component == null) {
                println("Opens outside the app: $intent")
                return activity
            }
            val child = launch(intent)
            if (child is CitySelectionActivity) pickFirstCity(child)
            settle()
            onScreen(child)
            if (!child.isFinishing || started.requestCode < 0) {
                activity = child
                return@repeat
            }
            val result = shadowOf(child)
            // What the finished screen still asked for (its permission dialog) goes with it.
            while (result.nextStartedActivityForResult != null) result.nextStartedActivity
            shadowOf(activity).receiveResult(intent, result.resultCode, result.resultIntent)
        }
        return activity
    }

    /** The user grants the permissions that [activity] asks for, as the system's dialog hands them back. */
    fun grant(activity: Activity, requestCode: Int, permissions: Array<String>) {
        shadowOf(activity.application).grantPermissions(*permissions)
        activity.onRequestPermissionsResult(requestCode, permissions, IntArray(permissions.size) { PackageManager.PERMISSION_GRANTED })
    }

    /** A user's pick on the city screen: the first city of the list, then the select button. */
    fun pickFirstCity(activity: CitySelectionActivity) = pickCity(activity, 0)

    /** A user's pick on the city screen: the city at [index] of the whole list, then the select button. */
    fun pickCity(activity: CitySelectionActivity, index: Int) {
        val city = CityParser().parseJSON(URL(System.getProperty("cityListUrl")).readText())!!.values.flatten()[index]
        BusProvider.post(CitySelectionActivity.OnCitySelectedEvent(city))
        activity.findViewById<View>(R.id.btn_select_city).performClick()
    }
}
