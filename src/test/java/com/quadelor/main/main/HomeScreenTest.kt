/*
 * Checks the home screen's blocks as a user reaches them: HomeBlocks scrolls the home list to the
 * first block of an adapter view type and returns its view. Texts are read with texts(), which
 * skips hidden and blank views, and taps are checked through the intents MainActivity starts,
 * popped one at a time by started. One test edits the JSON held by the rule's server before the
 * app starts, so the screen loads the changed data. The horoscope tests choose a sign through the
 * sign dialog, then check userSettings and the block's name. The nearest-company test runs with
 * Ui's geocoder shadow and sets a location fix through Ui.locate.
 */
package com.quadelor.main.main

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.afollestad.materialdialogs.DialogAction
import com.quadelor.main.App
import com.quadelor.main.MainActivity
import com.quadelor.main.R
import com.quadelor.main.catalog.Ui
import com.quadelor.main.catalog.details.CatalogDetailsActivity
import com.quadelor.main.catalog.model.CatalogModel
import com.quadelor.main.host.AppHost
import com.quadelor.main.host.latestDialog
import com.quadelor.main.host.press
import com.quadelor.main.host.texts
import com.quadelor.main.main.adapter.MainPhoneAdapter
import com.quadelor.main.main.search.SearchActivity
import com.quadelor.main.news.details.NewsDetailsActivity
import com.quadelor.main.news.models.News
import com.quadelor.main.repository.StandInRule
import com.quadelor.standin.StandInData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The home screen's promo, video clip, tag cloud, horoscope, social networks and nearest company, with their taps. */
@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {

    @get:Rule
    val standIn = StandInRule()

    /**
     * Pops the next intent that MainActivity started; each tap below is checked with one call
     * right after it.
     */
    private fun started(main: MainActivity): Intent = shadowOf(main).nextStartedActivity

    @Test
    fun `the promo, the video clip, the tags and the social networks show their data, and each tap goes where it leads`() {
        val main = AppHost.start() as MainActivity
        val promo = HomeBlocks.block(main, MainPhoneAdapter.TYPE_PROMO)
        // The promo's visible texts, in order, must be exactly these two.
        assertEquals(listOf("Partner news", "The new tram line to the airport."), texts(promo))
        promo.findViewById<View>(R.id.parent_container).performClick()
        val news = started(main)
        assertEquals(NewsDetailsActivity::class.java.name, news.component!!.className)
        // Tapping the promo opens news 121 as the "selected" extra.
        assertEquals("121", news.getParcelableExtra<News>("selected")!!.id)

        val video = HomeBlocks.block(main, MainPhoneAdapter.TYPE_VIDEO)
        assertTrue(texts(video).containsAll(listOf("Economy", "Tram line extended to the airport")))
        val player = ActivityInfo().apply { packageName = "com.google.android.youtube"; name = "Player"; applicationInfo = ApplicationInfo() }
        // An activity is registered for VIEW intents with the vnd.youtube: scheme before the tap,
        // so the package manager reports an app that can handle that scheme.
        shadowOf(main.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:")), ResolveInfo().apply { activityInfo = player })
        video.findViewById<View>(R.id.clickable_layer).performClick()
        // The tap starts a view intent whose data is the vnd.youtube: scheme followed by the
        // clip's id.
        assertEquals("vnd.youtube:tram121", started(main).dataString)

        val tags = HomeBlocks.block(main, MainPhoneAdapter.TYPE_TAGS)
        assertEquals(listOf("#city_day", "#jazz", "#tram"), texts(tags))
        // Tapping the block's title, not a single tag, starts SearchActivity; its query extra must
        // be "city day".
        tags.findViewById<View>(R.id.hash_tags_title).performClick()
        val search = started(main)
        assertEquals(SearchActivity::class.java.name, search.component!!.className)
        assertEquals("city day", search.getStringExtra("query"))

        val social = HomeBlocks.block(main, MainPhoneAdapter.TYPE_SOCIAL).findViewById<ViewGroup>(R.id.social_full_container)
        // There are exactly two social network views, and the second opens its link.
        assertEquals(2, social.childCount)
        social.getChildAt(1).performClick()
        assertEquals("https://t.me/testgrad", started(main).dataString)
    }

    @Test
    fun `a promo without a title still shows its description`() {
        // The promo's title is set to an empty string in the data before AppHost.start, and the
        // block's texts must still be the same two as in the first test.
        StandInData.with(standIn.server) { it.getAsJsonObject("home").getAsJsonObject("promo_block").addProperty("title", "") }
        val promo = HomeBlocks.block(AppHost.start() as MainActivity, MainPhoneAdapter.TYPE_PROMO)
        assertEquals(listOf("Partner news", "The new tram line to the airport."), texts(promo))
    }

    /** Picks Libra, the seventh of the twelve signs, from the horoscope block's sign list. */
    private fun chooseLibra(main: MainActivity, horoscopeType: Int) {
        HomeBlocks.block(main, horoscopeType).findViewById<View>(R.id.config_button).performClick()
        val signs = latestDialog()
        // The dialog lists all twelve signs; selectedIndex 6 is the seventh, Libra, set before the
        // positive button is pressed.
        assertEquals(12, signs.items!!.size)
        signs.selectedIndex = 6
        press(DialogAction.POSITIVE)
        // The choice is kept in userSettings and shown at once in the block's name.
        assertEquals("Libra", App.injector.userSettings.horoscope)
        assertEquals("Libra", HomeBlocks.block(main, horoscopeType).findViewById<TextView>(R.id.name).text.toString())
    }

    @Test
    fun `the horoscope sign chosen is kept, and the next start shows it again`() {
        chooseLibra(AppHost.start() as MainActivity, MainPhoneAdapter.TYPE_HOROSCOPE)

        // A second start of the app reads the sign from userSettings; the block then shows its
        // name, dates and text.
        val again = AppHost.start() as MainActivity
        val block = HomeBlocks.block(again, MainPhoneAdapter.TYPE_HOROSCOPE)
        assertTrue(texts(block).containsAll(listOf("Libra", "24.09 - 23.10", "Take a walk by the river.")))
    }

    /** The tablet's adapter keeps its block types to itself; they are numbered as the phone's. */
    @Test
    @Config(qualifiers = "sw720dp-land")
    fun `on a tablet the horoscope sign chosen is kept too`() = chooseLibra(AppHost.start() as MainActivity, MainPhoneAdapter.TYPE_HOROSCOPE)

    @Test
    @Config(shadows = [Ui.PlaceGeocoder::class])
    fun `with a location fix the home shows the nearest company, whose tap opens it`() {
        val main = AppHost.start() as MainActivity
        // Coordinates are given after the app has started, so the nearest-company block is built
        // from this fix.
        Ui.locate(55.7512, 37.6184)
        val nearest = HomeBlocks.block(main, MainPhoneAdapter.TYPE_NEAREST_CATALOG)
        assertEquals("Coffee Corner", nearest.findViewById<TextView>(R.id.title).text.toString())
        // Tapping the block's container opens the company's details, with the model passed as
        // "selected".
        nearest.findViewById<View>(R.id.container).performClick()
        val opened = started(main)
        assertEquals(CatalogDetailsActivity::class.java.name, opened.component!!.className)
        assertEquals("Coffee Corner", opened.getParcelableExtra<CatalogModel>("selected")!!.name)
    }
}
