/*
 * Drives SearchActivity's MainSearchFragment, either from the home toolbar's search item or
 * through MainActivity's onOpenSearchWithTag, then reads the shown rows through their search_title
 * views. Results are grouped into sections, each with a header row, its items, then a "More" row
 * that opens DetailsSearchFragment with the type's full list. The tall w360dp-h1600dp screen gives
 * the list room to lay out every row as a child, which the tests index directly with getChildAt.
 * Each tap is checked through the intent the search activity starts, popped from Robolectric's
 * queue.
 */
package com.quadelor.main.main.search

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quadelor.main.MainActivity
import com.quadelor.main.R
import com.quadelor.main.board.BoardDetailsActivity
import com.quadelor.main.catalog.details.CatalogDetailsActivity
import com.quadelor.main.events.details.EventDetailsActivity
import com.quadelor.main.framework.fourstatelayout.FourStateLayout
import com.quadelor.main.host.AppHost
import com.quadelor.main.main.MainFragment
import com.quadelor.main.news.details.NewsDetailsActivity
import com.quadelor.main.repository.StandInRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowToast
import java.util.Locale

/**
 * The universal search: typing, sections with their header, items and "More", the type's paged list, and each item
 * opening its details screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class UniversalSearchTest {

    @get:Rule
    val standIn = StandInRule()

    @Test
    fun `the toolbar's search finds news after a pause in typing, and More lists them all`() {
        val main = AppHost.start() as MainActivity
        // The search item starts SearchActivity, and launch runs the intent that MainActivity
        // queued.
        main.supportFragmentManager.fragments.filterIsInstance<MainFragment>().single().onOptionsItemSelected(RoboMenuItem(R.id.news_search))
        val search = AppHost.launch(shadowOf(main).nextStartedActivity) as SearchActivity
        val fragment = fragment(search)

        // After five settle steps there is no adapter yet, so typing alone has not started a
        // search; only the full settle that follows lets it run after the pause.
        fragment.onQueryTextChange("festival")
        AppHost.settle(5)
        assertNull(list(fragment).adapter)
        AppHost.settle()

        // The news header, five news, then "More" with the total.
        val rows = rows(list(fragment))
        assertEquals(search.getString(R.string.search_news), rows[0])
        // Child 6 is the "More" row: the header at 0 and five news at 1 to 5 come before it.
        list(fragment).getChildAt(6).performClick()
        AppHost.settle()

        val details = search.supportFragmentManager.fragments.filterIsInstance<DetailsSearchFragment>().single()
        // The full list holds at least the five news already shown plus one more, and the More
        // row's text gives that total, formatted with the default locale.
        val all = list(details).adapter!!.itemCount
        assertTrue(all >= 6)
        assertEquals(String.format(Locale.getDefault(), search.getString(R.string.search_in_news), all), rows[6])
        // The first news of the full list opens NewsDetailsActivity with its "selected" extra.
        list(details).getChildAt(0).performClick()
        val opened = shadowOf(search).nextStartedActivity
        assertEquals(NewsDetailsActivity::class.java.name, opened.component!!.className)
        assertTrue(opened.hasExtra("selected"))
    }

    @Test
    fun `each kind of result opens its own details screen`() {
        val main = AppHost.start() as MainActivity
        main.onOpenSearchWithTag("coffee")
        val search = AppHost.launch(shadowOf(main).nextStartedActivity) as SearchActivity
        AppHost.settle()
        val fragment = fragment(search)
        // query, its section's header, the screen its first item opens and that screen's extra
        val expected = listOf(listOf("coffee", R.string.search_catalog, CatalogDetailsActivity::class.java, "selected"),
                listOf("laptop", R.string.search_board, BoardDetailsActivity::class.java, "model"),
                listOf("jazz", R.string.search_afisha, EventDetailsActivity::class.java, "model_id"))
        // Each inner list is destructured through List's component functions, so its elements are
        // Any and need casts below.
        for ((query, header, screen, extra) in expected) {
            fragment.onQueryTextSubmit(query as String)
            AppHost.settle()
            // The row right after a section's header is that section's first item.
            list(fragment).getChildAt(rows(list(fragment)).indexOf(search.getString(header as Int)) + 1).performClick()
            val opened: Intent = shadowOf(search).nextStartedActivity
            // The query is passed as the assertion message, so a failure names the case.
            assertEquals(query, (screen as Class<*>).name, opened.component!!.className)
            assertTrue(query, opened.hasExtra(extra as String))
        }
    }

    @Test
    fun `short queries start nothing and a query without results shows the empty state`() {
        val main = AppHost.start() as MainActivity
        // An empty tag starts the search screen with no query.
        main.onOpenSearchWithTag("")
        val search = AppHost.launch(shadowOf(main).nextStartedActivity) as SearchActivity
        val fragment = fragment(search)

        // Two letters, typed or submitted, start no search: no adapter is set and the short_query
        // toast is shown.
        fragment.onQueryTextChange("fe")
        fragment.onQueryTextSubmit("fe")
        AppHost.settle()
        assertNull(list(fragment).adapter)
        assertEquals(search.getString(R.string.short_query), ShadowToast.getTextOfLatestToast())

        fragment.onQueryTextSubmit("nothing like this")
        AppHost.settle()
        // A query with no results leaves the four_state layout in EMPTY.
        assertEquals(FourStateLayout.State.EMPTY, fragment.requireView().findViewById<FourStateLayout>(R.id.four_state).currentState)
    }

    private fun fragment(search: SearchActivity) = search.supportFragmentManager.fragments.filterIsInstance<MainSearchFragment>().single()

    /**
     * list is also called on the DetailsSearchFragment, which must therefore be a
     * MainSearchFragment; both screens' lists are found by R.id.list.
     */
    private fun list(fragment: MainSearchFragment): RecyclerView = fragment.requireView().findViewById(R.id.list)

    /** The title of each row, as shown. */
    private fun rows(list: RecyclerView): List<String> =
            (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.search_title).text.toString() }
}
