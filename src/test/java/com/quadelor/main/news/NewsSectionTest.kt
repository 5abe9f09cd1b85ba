/*
 * Tests the news section that MainActivity hosts: a pager of six news tabs, with tab 0 as the last
 * tab and tab 5 as the video tab. The last tab is paged with loadNextPage and filtered through its
 * options menu, which is built into a MenuBuilder and sent to onOptionsItemSelected. Other tests
 * reach the section from the video action and from a SHOW_NEWS intent. The rest stop the site's
 * server to check the error state of an empty tab, and to check that a tab with a cached list
 * keeps that list.
 */
package com.quadelor.main.news

import android.content.Intent
import androidx.appcompat.view.SupportMenuInflater
import androidx.appcompat.view.menu.MenuBuilder
import androidx.test.platform.app.InstrumentationRegistry
import androidx.viewpager.widget.ViewPager
import com.quadelor.main.MainActivity
import com.quadelor.main.R
import com.quadelor.main.framework.fourstatelayout.FourStateLayout.State
import com.quadelor.main.host.AppHost
import com.quadelor.main.repository.StandInRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The news section: its tabs, the "last" tab's pages and category filter (categories from Room), the other tabs,
 * its ways in from the app, and its empty, error and cached states.
 */
@RunWith(RobolectricTestRunner::class)
class NewsSectionTest {

    @get:Rule
    val standIn = StandInRule()

    @Test
    fun `the drawer opens the news tabs, the last tab pages and filters by category, the video tab lists videos`() {
        val main = AppHost.start() as MainActivity
        val root = NewsPath.openSection(main)
        // The pager's adapter holds six tabs.
        assertEquals(6, root.view!!.findViewById<ViewPager>(R.id.view_pager).adapter!!.count)

        val last = NewsPath.tab(root, 0)
        val list = NewsPath.list(last)
        assertEquals(15, NewsPath.news(list).size)
        last.loadNextPage()
        AppHost.settle()
        // The first page holds 15 news, and the next page adds 12 more, for 27.
        assertEquals(27, NewsPath.news(list).size)

        pickCategory(main, last, 3)
        // Category item 3 leaves six news whose ids step down by three, from 118 to 103.
        assertEquals(listOf("118", "115", "112", "109", "106", "103"), NewsPath.news(list).map { it.id })

        val video = NewsPath.tab(root, 5)
        assertEquals(listOf("121", "120", "116", "112", "108"), NewsPath.news(NewsPath.list(video)).map { it.id })
    }

    @Test
    fun `the show-news action and the home screen's links open the section, the video link on its video tab`() {
        val main = AppHost.start() as MainActivity
        main.onFullVideoNewsClick()
        AppHost.settle()
        val pager = main.supportFragmentManager.fragments.first { it is NewsRootFragment }.view!!.findViewById<ViewPager>(R.id.view_pager)
        // The video action opens the section on its video tab, at pager index 5.
        assertEquals(5, pager.currentItem)

        main.onSectionAttached(R.id.main)
        AppHost.settle()
        // The section is left first, so the SHOW_NEWS intent sent as a new intent must open it
        // again.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, Intent(".action.SHOW_NEWS"))
        AppHost.settle()
        assertTrue(main.supportFragmentManager.fragments.any { it is NewsRootFragment })
    }

    @Test
    fun `with the site down a tab with nothing cached shows the error screen`() {
        val main = AppHost.start() as MainActivity
        standIn.server.stop()
        val last = NewsPath.tab(NewsPath.openSection(main), 0)
        // The server is stopped before the tab's request goes out; settle(100) gives the failing
        // request time to finish before the state is read.
        AppHost.settle(100)
        assertEquals(State.ERROR, NewsPath.state(last))
    }

    @Test
    fun `a tab with its list cached keeps it under an alert when a category has no news or the site is down`() {
        val main = AppHost.start() as MainActivity
        val last = NewsPath.tab(NewsPath.openSection(main), 0)

        pickCategory(main, last, 4)
        // Category item 4 has no news, so an alert shows while the list keeps its 15 earlier news.
        assertEquals(main.getString(R.string.empty_error), NewsPath.alert())
        assertEquals(15, NewsPath.news(NewsPath.list(last)).size)

        standIn.server.stop()
        last.onRefresh()
        AppHost.settle(100)
        // A refresh with the server down keeps the CONTENT state and the cached 15 news, not the
        // error screen.
        assertEquals(State.CONTENT, NewsPath.state(last))
        assertEquals(15, NewsPath.news(NewsPath.list(last)).size)
    }

    /** The last tab's category menu, as the toolbar shows it, and a pick in it. */
    private fun pickCategory(main: MainActivity, last: NewsFragment, id: Int) {
        val menu = MenuBuilder(main)
        // The menu is filled as the toolbar fills it, so menu.findItem finds the category item for
        // the pick.
        last.onCreateOptionsMenu(menu, SupportMenuInflater(main))
        last.onOptionsItemSelected(menu.findItem(id))
        AppHost.settle()
    }
}
