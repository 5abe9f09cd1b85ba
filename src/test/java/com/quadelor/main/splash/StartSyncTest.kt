/*
 * Runs the app's start sequence against the server from StandInRule and checks what it leaves
 * behind: the screens shown, Config's site and city, the messaging topic, and the stored
 * categories and contacts. restart launches SplashActivity again in the same process, optionally
 * flagged as a new city, and follows it through AppHost to the activity it ends on. Tests of later
 * starts first call AppHost.start, then set lastUpdateRequestTime or other settings before each
 * restart, because those values decide whether a sync runs. The availability set on
 * AppUpdateManagerFactory is put back in a finally block, so tests that follow see no update.
 */
package com.quadelor.main.splash

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.DialogAction
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.firebase.messaging.FirebaseMessaging
import com.quadelor.main.App
import com.quadelor.main.Config
import com.quadelor.main.MainActivity
import com.quadelor.main.R
import com.quadelor.main.authorization.models.AuthorizedUserInfo
import com.quadelor.main.host.AppHost
import com.quadelor.main.host.latestDialog
import com.quadelor.main.main.MainFragment
import com.quadelor.main.repository.StandInRule
import com.quadelor.main.repository.databases.ShortliveData
import com.quadelor.main.repository.preferences.ContactsPrefs
import com.quadelor.standin.StandInData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The start against the stand-in: the city pick and the sync on the first start, when a later start syncs, a failed
 * sync, and a server that asks for a newer app.
 */
@RunWith(RobolectricTestRunner::class)
class StartSyncTest {

    @get:Rule val standIn = StandInRule()

    private val app = RuntimeEnvironment.getApplication()
    /**
     * lazy creates the controller on first use inside a test, after the rule has started the
     * server.
     */
    private val categories by lazy { ShortliveData.create(app).categoryDataController() }
    /**
     * One hour before the test began, inside the 24 hour window; subtracting 24 * 3600_000 from it
     * gives a time 25 hours back.
     */
    private val hourAgo = System.currentTimeMillis() - 3600_000L

    /** Starts the launcher screen again in the same process and follows it. */
    private fun restart(newCity: Boolean = false): Activity =
            AppHost.follow(AppHost.launch(Intent(app, SplashActivity::class.java).putExtra("new_city", newCity)))

    @Test
    fun `the first start picks a city, subscribes to it, syncs and opens the home screen`() {
        val screens = mutableListOf<String>()
        // The callback receives each activity; a repeat of the same class in a row is dropped, so
        // screens records each change of screen once.
        val main = AppHost.start { if (screens.lastOrNull() != it.javaClass.simpleName) screens.add(it.javaClass.simpleName) }

        // The splash screen appears twice: once before the city is chosen and again to sync for
        // that city.
        assertEquals(listOf("SplashActivity", "CitySelectionActivity", "SplashActivity", "MainActivity"), screens)
        assertEquals(standIn.server.baseUrl() to "Testgrad", Config.SITE_URL to Config.CITY)
        // FirebaseMessaging's topics field is read by reflection to check that the chosen city's
        // topic was subscribed.
        val topics = FirebaseMessaging::class.java.getDeclaredField("topics").apply { isAccessible = true }
        assertTrue((topics.get(FirebaseMessaging.getInstance()) as Set<*>).contains("city-1"))
        assertEquals(listOf("Politics", "Economy", "Sport", "Culture"), categories.findAllNewsCategories().map { it.categoryName })
        assertEquals("info@testgrad.test", ContactsPrefs(app).contacts!!.email)
        val home = (main as MainActivity).supportFragmentManager.findFragmentById(R.id.container) as MainFragment
        assertEquals(main.getString(R.string.title_main), main.title)
        assertTrue(home.view!!.findViewById<RecyclerView>(R.id.list).adapter!!.itemCount > 0)
    }

    @Test
    fun `a later start syncs only after 24 hours, for a new city or a new app version`() {
        AppHost.start()
        val settings = App.injector.appSettings

        // One hour after the last sync, the restart reaches MainActivity without syncing, so the
        // stored time stays unchanged.
        settings.lastUpdateRequestTime = hourAgo
        assertTrue(restart() is MainActivity)
        assertEquals(hourAgo, settings.lastUpdateRequestTime)

        // At 25 hours back, the restart syncs and stores a newer time.
        settings.lastUpdateRequestTime = hourAgo - 24 * 3600_000L
        assertTrue(restart() is MainActivity)
        assertTrue(settings.lastUpdateRequestTime > hourAgo)

        settings.lastUpdateRequestTime = hourAgo
        // A new city forces a sync even one hour after the last one.
        restart(newCity = true)
        assertTrue(settings.lastUpdateRequestTime > hourAgo)

        settings.lastUpdateRequestTime = hourAgo
        // Storing 20031 as the current app version makes the next start sync, and it signs out the
        // user saved just before.
        settings.currentAppVersion = 20031
        App.injector.authSettings.saveUserData(AuthorizedUserInfo().apply { name = "Tester" })
        restart()
        assertTrue(settings.lastUpdateRequestTime > hourAgo)
        assertFalse(App.injector.authSettings.isUserAuth)
    }

    @Test
    fun `a failed sync goes on with the stored categories, else offers a retry`() {
        AppHost.start()
        // A time of zero forces a sync, and stopping the server makes that sync fail.
        App.injector.appSettings.lastUpdateRequestTime = 0
        standIn.server.stop()

        // With categories still stored from the first start, the failed sync still ends on
        // MainActivity.
        assertTrue(restart() is MainActivity)

        categories.deleteAllCategories()
        // With no categories stored, the start stays on SplashActivity and shows a dialog ending
        // in the try-again question.
        assertTrue(restart() is SplashActivity)
        assertTrue(latestDialog().contentView!!.text.endsWith(app.getString(R.string.try_again) + "?"))
    }

    @Test
    fun `a newer minimal version asks the app store, which goes on without an update or offers one`() {
        // The served minimal version is raised before the first start, which still reaches
        // MainActivity when no update is available but stores no categories.
        StandInData.with(standIn.server) { it.getAsJsonObject("updates").getAsJsonObject("android").addProperty("min_required_version_code", 20040) }

        assertTrue(AppHost.start() is MainActivity)
        assertFalse(categories.isUpdatesTablesNotEmpty())

        // With an update available, the restart shows a prompt whose positive button opens the
        // store page for the app's package.
        AppUpdateManagerFactory.availability = UpdateAvailability.UPDATE_AVAILABLE
        try {
            val splash = restart()
            val prompt = latestDialog()
            assertEquals(app.getString(R.string.request_update, app.getString(R.string.app_name)), prompt.contentView!!.text.toString())
            prompt.getActionButton(DialogAction.POSITIVE).performClick()
            assertEquals("market://details?id=${app.packageName}", shadowOf(splash).nextStartedActivity.dataString)
        } finally {
            AppUpdateManagerFactory.availability = UpdateAvailability.UPDATE_NOT_AVAILABLE
        }
    }
}
