/*
 * Tests news search against the site's data, opened from the section's menu, from the main
 * activity's search call, and from a details screen's hash tag row. Queries go in through
 * onQueryTextSubmit and further pages through loadNextPage, each followed by a settle before the
 * list is read. Results are read from the search fragment's list via NewsPath, and a tap on a
 * result opens its details like any news list.
 */
package com.quadelor.main.news

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.quadelor.main.MainActivity
import com.quadelor.main.R
import com.quadelor.main.host.AppHost
import com.quadelor.main.framework.fourstatelayout.FourStateLayout.State
import com.quadelor.main.news.models.NewsContent
import com.quadelor.main.repository.StandInRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowToast

/**
 * News search: from the section's menu and from a news item's hashtag; three letters at least, pages of results,
 * a result opens its news.
 */
@RunWith(RobolectricTestRunner::class)
class NewsSearchTest {

    @get:Rule
    val standIn = StandInRule()

    @Test
    fun `the section's search finds the news page by page and a result opens it`() {
        val main = AppHost.start() as MainActivity
        // The menu item's selection is sent straight to the section fragment, and the search
        // fragment shows after the settle.
        NewsPath.openSection(main).onOptionsItemSelected(RoboMenuItem(R.id.news_search))
        AppHost.settle()
        val search = searchOf(main)

        search.onQueryTextSubmit("city")
        AppHost.settle()
        val list = NewsPath.list(search)
        // "city" gives a first page of 15 results, and the next page brings the list to 23.
        assertEquals(15, titles(list).size)
        search.loadNextPage()
        AppHost.settle()
        assertEquals(23, titles(list).size)

        // Results are ordinary news rows, so openNews taps the row of id 121 and follows the
        // details screen it starts.
        val details = NewsPath.openNews(main, list, "121")
        assertEquals("121", NewsPath.detailsAdapter(details).newsItem.id)
    }

    @Test
    fun `a search of fewer than three letters is refused and a word with no news shows the empty state`() {
        val main = AppHost.start() as MainActivity
        main.onStartNewsSearch()
        AppHost.settle()
        val search = searchOf(main)

        search.onQueryTextSubmit("ci")
        // "ci" has two letters and is refused with a toast.
        assertEquals(main.getString(R.string.short_query), ShadowToast.getTextOfLatestToast())

        search.onQueryTextSubmit("zeppelin")
        AppHost.settle()
        // A query that matches no news switches the layout to EMPTY, and the empty title shows the
        // empty_error string.
        assertEquals(State.EMPTY, NewsPath.state(search))
        assertEquals(main.getString(R.string.empty_error), search.view!!.findViewById<TextView>(R.id.empty_title).text.toString())
    }

    @Test
    fun `a news item's hashtag searches the news that carry it`() {
        val details = NewsPath.openNewest(AppHost.start() as MainActivity)
        val tags = NewsPath.row(details, NewsContent.HashTag::class.java)
        // A tap on the hash tags title starts a separate search activity, which then holds a
        // search fragment of its own.
        tags.findViewById<View>(R.id.hash_tags_title).performClick()

        val results = AppHost.follow(details) as NewsSearchActivity
        assertTrue(titles(NewsPath.list(searchOf(results))).contains("Tram line extended to the airport"))
    }

    private fun searchOf(activity: FragmentActivity) =
            activity.supportFragmentManager.fragments.first { it is NewsSearchFragment } as NewsSearchFragment

    private fun titles(list: RecyclerView) = NewsPath.news(list).map { it.name }
}
