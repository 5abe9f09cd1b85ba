/*
 * Robolectric tests on a tall phone configuration that open the weather screen in three ways:
 * through MainActivity's section callback, through the more button of the home screen's weather
 * block, and by adding one WeatherFragment directly for a date ten days ahead. Each test starts
 * the app with AppHost.start and calls AppHost.settle after every action and before it reads any
 * view. Pages are found by their "position" argument among the root fragment's child fragments,
 * and their temperatures are read from the rows their list has laid out.
 */
package com.quadelor.main.weather

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.quadelor.main.MainActivity
import com.quadelor.main.R
import com.quadelor.main.framework.fourstatelayout.FourStateLayout
import com.quadelor.main.host.AppHost
import com.quadelor.main.main.HomeBlocks
import com.quadelor.main.main.adapter.MainPhoneAdapter
import com.quadelor.main.repository.StandInRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Calendar

/**
 * Weather: seven day tabs, each page asking pogoda for its own day's timestamp.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class WeatherTest {

    @get:Rule
    val standIn = StandInRule()

    @Test
    fun `the drawer's weather shows seven day tabs, each page that day's forecast`() {
        val main = AppHost.start() as MainActivity
        main.onSectionAttached(R.id.weather)
        AppHost.settle()

        // single() fails the test if no WeatherRootFragment is attached, or if more than one is.
        val root = main.supportFragmentManager.fragments.filterIsInstance<WeatherRootFragment>().single()
        val tabs = root.requireView().findViewById<TabLayout>(R.id.tabs)
        assertEquals(7, tabs.tabCount)
        // Only the first two tab titles are checked. They are compared with string resources, so
        // the test does not depend on literal text.
        assertEquals(listOf(main.getString(R.string.today), main.getString(R.string.tomorrow)), (0..1).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals(main.getString(R.string.title_weather), main.title)
        // These are page 0's four temperature rows. temperatures() has already dropped the banner
        // rows.
        assertEquals(listOf("+2", "+5", "+11", "+7"), temperatures(root, 0))

        // The stand-in's forecast is a degree warmer each day after today: page 3 asked for its own day.
        root.requireView().findViewById<ViewPager>(R.id.view_pager).currentItem = 3
        AppHost.settle()
        // Three days after today adds three degrees to each of page 0's values: +2→+5, +5→+8,
        // +11→+14, +7→+10.
        assertEquals(listOf("+5", "+8", "+14", "+10"), temperatures(root, 3))
    }

    @Test
    fun `the home screen's weather block opens the week's weather over the home screen`() {
        val main = AppHost.start() as MainActivity
        // Finds the home list's TYPE_WEATHER block and clicks its more_button, as a user would.
        HomeBlocks.block(main, MainPhoneAdapter.TYPE_WEATHER).findViewById<View>(R.id.more_button).performClick()
        AppHost.settle()

        // Exactly one root fragment must be attached, not one per click or one left over from the
        // home screen.
        assertEquals(1, main.supportFragmentManager.fragments.filterIsInstance<WeatherRootFragment>().size)
        assertEquals(main.getString(R.string.title_weather), main.title)
    }

    @Test
    fun `a day the site has no forecast for shows the empty state`() {
        val main = AppHost.start() as MainActivity
        // The date is in Unix seconds, because integer division drops the milliseconds. For
        // example, 1234 ms becomes 1.
        val inTenDays = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 10) }.timeInMillis / 1000
        val page = WeatherFragment.getInstance(inTenDays.toString(), 0)
        // commitNow runs the transaction at once, so the page's view exists before settle and
        // requireView.
        main.supportFragmentManager.beginTransaction().add(R.id.container, page).commitNow()
        AppHost.settle()

        // A date ten days ahead should land in FourStateLayout's EMPTY state rather than showing a
        // list.
        assertEquals(FourStateLayout.State.EMPTY, page.requireView().findViewById<FourStateLayout>(R.id.four_state).currentState)
    }

    /** The temperatures shown on a day's page, banners left out. */
    private fun temperatures(root: WeatherRootFragment, position: Int): List<String> {
        // single throws if no page with that position has been created yet, so a position must be
        // selected and settled before it is read.
        val page = root.childFragmentManager.fragments.filterIsInstance<WeatherFragment>().single { it.requireArguments().getInt("position") == position }
        val list = page.requireView().findViewById<RecyclerView>(R.id.list)
        // Only rows the RecyclerView has laid out are counted, so the tall screen qualifier on the
        // class bounds what is returned. findViewById returns null for rows without the
        // temperature view, and mapNotNull drops those rows.
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.weather_teperature_text_view)?.text?.toString() }
    }
}
