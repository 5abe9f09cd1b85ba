/*
 * Checks that the Robolectric application is the app's own App class, then starts its process
 * through AndroidHost, builds the splash activity and asserts that each of its four main views
 * exists.
 */
package com.quadelor.main.splash

import android.view.View
import com.quadelor.main.App
import com.quadelor.main.R
import com.quadelor.main.host.AndroidHost
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The app starts: the real App (with its Dagger component and databases), then the launcher screen with its views.
 */
@RunWith(RobolectricTestRunner::class)
class SplashStartTest {

    @Test
    fun `the splash screen starts with the real App and shows its views`() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is App)
        AndroidHost.startProcess()
        // The value is not checked; the read only has to succeed through the injector after the
        // process has started.
        App.injector.appSettings.lastUpdateRequestTime

        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

        for (id in intArrayOf(R.id.splash_background, R.id.splash_city_icon, R.id.splash_progress_bar, R.id.splash_layout)) {
            assertNotNull(activity.findViewById<View>(id))
        }
    }
}
