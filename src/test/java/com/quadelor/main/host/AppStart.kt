package com.quadelor.main.host

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.quadelor.standin.StandInServer
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/**
 * The start command (README): the stand-in server, then the app as Android runs it under Robolectric: the real App,
 * the launcher screen, and each screen the app starts itself. Prints each screen's visible text and saves it as a
 * PNG under target/screens. Run with: mvn -B -ntp test -Pstart
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [MainLooperReveal::class])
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

    private val screens = File("target/screens").apply { deleteRecursively(); mkdirs() }

    @Test
    fun start() {
        val shown = mutableListOf<String>()
        AppHost.start { show(it, shown) }
        println("Screens: $shown")
    }

    private fun show(activity: Activity, shown: MutableList<String>) {
        val name = activity.javaClass.simpleName
        val root = activity.window.decorView
        println("== $name: ${texts(root).joinToString(" | ") { it.trim() }}")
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
}
