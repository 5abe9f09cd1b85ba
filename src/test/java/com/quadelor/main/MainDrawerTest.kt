/*
 * Robolectric tests of MainActivity's navigation drawer, run under StandInRule. Each test starts
 * the app through AppHost, fires drawer items with the menu's performIdentifierAction and lets
 * queued work finish with AppHost.settle. The lazy main, drawer and header properties bind one
 * started activity to each test. select, next and started wrap the tap and the read of what was
 * launched. The checks cover the fragment and title each section shows, the activities and request
 * codes of the action items, the header's sign-in views and sign-out, a city change through the
 * selection screen, and the theme chooser's restart.
 */
package com.quadelor.main

import android.app.Activity
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.afollestad.materialdialogs.DialogAction
import com.google.android.material.navigation.NavigationView
import com.google.firebase.messaging.FirebaseMessaging
import com.quadelor.main.about.AboutActivity
import com.quadelor.main.authorization.AuthorizationActivity
import com.quadelor.main.authorization.models.AuthorizedUserInfo
import com.quadelor.main.authors.AuthorsRootActivity
import com.quadelor.main.auto.AutoFragment
import com.quadelor.main.board.FullBoardFragment
import com.quadelor.main.catalog.categories.CatalogCategoriesRootFragment
import com.quadelor.main.catalog.categories.LeisureCategoriesRootFragment
import com.quadelor.main.common.cache.CacheDataWrapper
import com.quadelor.main.common.cache.CisCache
import com.quadelor.main.estate.EstateFragment
import com.quadelor.main.events.EventsFragment
import com.quadelor.main.faq.FAQFragment
import com.quadelor.main.host.AppHost
import com.quadelor.main.host.latestDialog
import com.quadelor.main.job.JobRootFragment
import com.quadelor.main.main.MainFragment
import com.quadelor.main.news.NewsRootFragment
import com.quadelor.main.offer.OfferActivity
import com.quadelor.main.offer.OfferType
import com.quadelor.main.reference.ReferenceRootFragment
import com.quadelor.main.repository.StandInRule
import com.quadelor.main.settings.SettingsActivity
import com.quadelor.main.splash.CitySelectionActivity
import com.quadelor.main.weather.WeatherRootFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem

/**
 * MainActivity's drawer against the stand-in: the sections, the action items, the header, changing the city and the
 * theme.
 */
@RunWith(RobolectricTestRunner::class)
class MainDrawerTest {

    /**
     * The rule runs around each test, and the lazy properties below are first read inside test
     * bodies, so the app always starts after the rule has set up.
     */
    @get:Rule val standIn = StandInRule()

    /**
     * Lazy, so AppHost.start runs once per test instance, and only when a test first touches the
     * activity.
     */
    private val main by lazy { AppHost.start() as MainActivity }
    private val drawer by lazy { main.findViewById<NavigationView>(R.id.navigation_view) }
    private val header by lazy { drawer.getHeaderView(0) }

    /** A tap on a drawer item, then the app runs on. */
    private fun select(item: Int) {
        // Flags 0 run the item's handler as a tap would, and settle lets the resulting fragment
        // transactions and starts finish before anything is asserted.
        drawer.menu.performIdentifierAction(item, 0)
        AppHost.settle()
    }

    /** The activity that MainActivity started last, and its request code (-1 when not for a result). */
    private fun next(): Pair<String?, Int> {
        // Reads the for-result record first and then the plain started intent, so both of the
        // shadow's records of the latest start are taken. A plain start has no for-result record
        // and gives -1.
        val forResult = shadowOf(main).nextStartedActivityForResult
        return shadowOf(main).nextStartedActivity?.component?.className to (forResult?.requestCode ?: -1)
    }

    private fun started(item: Int): Pair<String?, Int> {
        select(item)
        return next()
    }

    /**
     * Only VISIBLE counts; GONE and INVISIBLE both give false.
     */
    private fun shown(id: Int) = header.findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun `every section item opens its screen with its title`() {
        // Each entry is a drawer item, the title string expected afterwards (null for none) and
        // the fragment class expected in R.id.container.
        val sections = listOf(
                Triple(R.id.news, R.string.title_news, NewsRootFragment::class.java),
                Triple(R.id.company, R.string.title_company, CatalogCategoriesRootFragment::class.java),
                Triple(R.id.leisure, R.string.title_leisure, LeisureCategoriesRootFragment::class.java),
                Triple(R.id.weather, R.string.title_weather, WeatherRootFragment::class.java),
                Triple(R.id.board, R.string.title_board, FullBoardFragment::class.java),
                Triple(R.id.auto, R.string.title_auto, AutoFragment::class.java),
                Triple(R.id.estate, R.string.title_estate, EstateFragment::class.java),
                // The jobs screen clears the title: its tabs tell what it is.
                Triple(R.id.job, null, JobRootFragment::class.java),
                Triple(R.id.events, R.string.title_events, EventsFragment::class.java),
                Triple(R.id.faq, R.string.title_faq, FAQFragment::class.java),
                Triple(R.id.ref, R.string.title_ref, ReferenceRootFragment::class.java),
                Triple(R.id.main, R.string.title_main, MainFragment::class.java))
        // All sections run in one activity, so each selection replaces the previous fragment, and
        // the last entry returns to the main screen.
        for ((item, title, screen) in sections) {
            select(item)
            assertEquals(title?.let { main.getString(it) }, main.title)
            assertEquals(screen, main.supportFragmentManager.findFragmentById(R.id.container)!!.javaClass)
        }
    }

    @Test
    fun `the action items open their screens, sign-in first where they need it`() {
        // About, settings and authors are plain starts (-1), while sign-in and city change are
        // started for a result with MainActivity's request codes.
        assertEquals(AboutActivity::class.java.name to -1, started(R.id.about))
        assertEquals(SettingsActivity::class.java.name to -1, started(R.id.settings))
        assertEquals(AuthorsRootActivity::class.java.name to -1, started(R.id.authors))
        assertEquals(AuthorizationActivity::class.java.name to MainActivity.AUTHORIZATION_REQUEST, started(R.id.auth))
        assertEquals(CitySelectionActivity::class.java.name to MainActivity.CHANGE_CITY_REQUEST, started(R.id.change_city))

        // With no one signed in, offering news shows the only_auth_error dialog, and confirming it
        // starts sign-in with the news-offer request code.
        select(R.id.offer_news)
        assertEquals(main.getString(R.string.only_auth_error), latestDialog().contentView!!.text.toString())
        latestDialog().getActionButton(DialogAction.POSITIVE).performClick()
        assertEquals(AuthorizationActivity::class.java.name to MainActivity.AUTHORIZATION_REQUEST_FOR_NEWS_OFFER, next())

        // Once a user is saved, offering an event starts OfferActivity directly.
        // peekNextStartedActivity reads EXTRA_TYPE without taking the start, so next() still finds
        // it.
        App.injector.authSettings.saveUserData(AuthorizedUserInfo().apply { name = "Tester" })
        select(R.id.offer_event)
        assertEquals(OfferType.EVENT, shadowOf(main).peekNextStartedActivity().getSerializableExtra(OfferActivity.EXTRA_TYPE))
        assertEquals(OfferActivity::class.java.name to -1, next())
    }

    @Test
    fun `the header shows the city logo and the sign-in state, and signs out`() {
        // At start the header has the city logo and the signed-out views, and the auth item reads
        // title_auth.
        assertNotNull(header.findViewById<ImageView>(R.id.splash_city_icon).drawable)
        assertTrue(shown(R.id.menu_header_not_auth) && !shown(R.id.menu_header_auth))
        assertEquals(main.getString(R.string.title_auth), drawer.menu.findItem(R.id.auth).title)

        // The user is saved first, and the header is checked only after the home button's action
        // has run.
        App.injector.authSettings.saveUserData(AuthorizedUserInfo().apply { name = "Tester"; email = "tester@example.com" })
        main.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        assertTrue(shown(R.id.menu_header_auth) && !shown(R.id.menu_header_not_auth))
        assertEquals("Tester", header.findViewById<TextView>(R.id.menu_header_user_name).text.toString())
        assertEquals(main.getString(R.string.title_exit), drawer.menu.findItem(R.id.auth).title)

        // While signed in, the auth item asks to confirm sign-out, and the positive button returns
        // the header and the item title to their signed-out state.
        select(R.id.auth)
        assertEquals(main.getString(R.string.auth_exit), latestDialog().contentView!!.text.toString())
        latestDialog().getActionButton(DialogAction.POSITIVE).performClick()
        assertTrue(shown(R.id.menu_header_not_auth))
        assertEquals(main.getString(R.string.title_auth), drawer.menu.findItem(R.id.auth).title)
    }

    @Test
    fun `changing the city reloads the app through the splash with the new city, synced`() {
        // Order matters: the change_city start is queued, the sync time is noted, a probe entry is
        // cached, and then the selection screen is launched from the recorded intent.
        select(R.id.change_city)
        val settings = App.injector.appSettings
        val synced = settings.lastUpdateRequestTime
        val cache = CisCache.getInstance()
        cache.put("probe", CacheDataWrapper.from("probe", "[]"))
        val request = shadowOf(main).nextStartedActivityForResult
        // Takes the plain record of the same start, so later reads see only newer starts.
        shadowOf(main).nextStartedActivity
        val selection = AppHost.launch(request.intent) as CitySelectionActivity
        AppHost.settle()
        // Picks the entry at index 1, then hands the selection screen's result code and intent
        // back to main as its activity result.
        AppHost.pickCity(selection, 1)
        shadowOf(main).receiveResult(request.intent, shadowOf(selection).resultCode, shadowOf(selection).resultIntent)

        // Runs what main started next until the activity it reaches.
        val reloaded: Activity = AppHost.follow(main)

        assertTrue(main.isFinishing)
        assertTrue(reloaded is MainActivity && reloaded !== main)
        assertEquals("2" to "Samplesk", Config.SITE_ID to Config.CITY)
        // Reads the messaging instance's private topics set by reflection, to check that the new
        // city's topic was subscribed and the old one dropped.
        val topics = FirebaseMessaging::class.java.getDeclaredField("topics").apply { isAccessible = true }
        val subscribed = topics.get(FirebaseMessaging.getInstance()) as Set<*>
        assertTrue(subscribed.contains("city-2") && !subscribed.contains("city-1"))
        // The probe entry is gone, so the cache was emptied, and the later sync time shows a new
        // sync ran.
        assertTrue(cache.isEmpty("probe"))
        assertTrue(settings.lastUpdateRequestTime > synced)
    }

    @Test
    fun `the theme button offers light, dark and system, and restarts under the choice`() {
        header.findViewById<View>(R.id.theme_button).performClick()
        AppHost.settle(2)
        val dialog = latestDialog()
        // The chooser lists light, dark and system, in that order.
        assertEquals(listOf(R.string.theme_light, R.string.theme_dark, R.string.theme_system).map { main.getString(it) },
                dialog.items!!.map { it.toString() })

        // Taps position 1, the dark entry, through the dialog's RecyclerView holder.
        dialog.recyclerView.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val restarted = AppHost.follow(main)

        assertTrue(main.isFinishing)
        assertNotSame(main, restarted)
        assertEquals(R.style.CisTheme_Dark, App.injector.userSettings.currentThemeId)
        // With resolveRefs true, windowBackground resolves to the colour value itself, which is
        // compared with dark_background.
        val background = TypedValue().also { restarted.theme.resolveAttribute(android.R.attr.windowBackground, it, true) }
        assertEquals(ContextCompat.getColor(restarted, R.color.dark_background), background.data)
    }
}
