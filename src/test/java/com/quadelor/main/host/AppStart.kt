package com.quadelor.main.host

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quadelor.main.R
import com.quadelor.main.framework.utils.BusProvider
import com.quadelor.main.splash.CitySelectionActivity
import com.quadelor.main.splash.SplashActivity
import com.quadelor.main.splash.api.CityParser
import com.quadelor.main.splash.models.City
import com.quadelor.standin.StandInServer
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import java.util.concurrent.TimeUnit

/**
 * The start command (README): the stand-in server, then the app as Android runs it under Robolectric: the real App,
 * the launcher screen, and each screen the app starts itself. Prints each screen's visible text and saves it as a
 * PNG under target/screens. Run with: mvn -B -ntp test -Pstart
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
class AppStart {

    companion object {
        lateinit var server: StandInServer

        @BeforeClass @JvmStatic
        fun startServer() {
            server = StandInServer(0).start()
            System.setProperty("cityListUrl", server.cityListUrl())
        }

        @AfterClass @JvmStatic
        fun stopServer() = server.stop()
    }

    private val screens = File("target/screens").apply { mkdirs() }

    @Test
    fun start() {
        AndroidHost.startProcess()
        var activity: Activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val shown = mutableListOf<String>()
        while (shown.size < 12) {
            run()
            show(activity, shown)
            val forResult = shadowOf(activity).nextStartedActivityForResult
            if (forResult != null && forResult.intent.component != null) {
                val child = start(forResult.intent)
                if (child is CitySelectionActivity) pickFirstCity(child)
                run()
                show(child, shown)
                if (!child.isFinishing) {
                    activity = child
                    continue
                }
                val result = shadowOf(child)
                shadowOf(activity).receiveResult(forResult.intent, result.resultCode, result.resultIntent)
                continue
            }
            val started = shadowOf(activity).nextStartedActivity ?: forResult?.intent ?: break
            if (started.component == null) {
                println("Opens outside the app: $started")
                break
            }
            activity = start(started)
        }
        println("Screens: $shown")
    }

    private fun start(intent: Intent): Activity =
            Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<out Activity>, intent).setup().get()

    /** Lets the main thread and the app's background work run for a few seconds of the app's time. */
    private fun run() {
        repeat(40) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
        }
    }

    /** A user's pick on the city screen: the first city of the list, then the select button. */
    private fun pickFirstCity(activity: CitySelectionActivity) {
        val cities = CityParser().parseJSON(URL(server.cityListUrl()).readText())!!
        val city: City = cities.values.first().first()
        BusProvider.post(CitySelectionActivity.OnCitySelectedEvent(city))
        activity.findViewById<View>(R.id.btn_select_city).performClick()
    }

    private fun show(activity: Activity, shown: MutableList<String>) {
        val name = activity.javaClass.simpleName
        val root = activity.window.decorView
        val texts = mutableListOf<String>()
        collect(root, texts)
        println("== $name: ${texts.joinToString(" | ")}")
        val width = 1080
        val height = 1920
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, width, height)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File(screens, "${shown.size + 1}-$name.png")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        shown.add(name)
    }

    private fun collect(view: View, texts: MutableList<String>) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) texts.add(view.text.toString().trim())
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), texts)
    }
}
