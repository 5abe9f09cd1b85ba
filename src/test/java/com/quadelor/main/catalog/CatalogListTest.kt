/*
 * Walks the catalog from the drawer into the Coffee houses sub-category through
 * Ui.openCoffeeHouses, then checks the lists that screen and its search show. The full list puts a
 * hashtag row at position 0 ahead of the companies, so every company sits one position later.
 * Paging is checked by asking for the last loaded row with row() and settling, then reading the
 * adapter's count.
 */
package com.quadelor.main.catalog

import android.content.Intent
import com.quadelor.main.R
import com.quadelor.main.catalog.search.CatalogSearchActivity
import com.quadelor.main.catalog.search.CatalogSearchFragment
import com.quadelor.main.host.AppHost
import com.quadelor.main.host.row
import com.quadelor.main.host.texts
import com.quadelor.main.repository.StandInRule
import com.quadelor.main.widget.WowRecyclerView
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import androidx.viewpager.widget.ViewPager

/**
 * The catalog from the drawer: categories and sub-categories from Room, the list by rating with paging, the call
 * button and the hashtag row, and the search it starts.
 */
@RunWith(RobolectricTestRunner::class)
class CatalogListTest {
    @get:Rule
    val standIn = StandInRule()

    @Test
    fun `drawer company, a category and a sub-category open its companies by rating, 25 a page`() {
        val list = Ui.fragment<CatalogFullListFragment>(Ui.openCoffeeHouses()).view!!.findViewById<WowRecyclerView>(R.id.list)
        assertEquals(listOf("#espresso", "#pastries"), texts(row(list, 0)))
        assertEquals("Coffee house No. 9", texts(row(list, 1))[0])
        // The hashtag row and the first 25 companies.
        assertEquals(1 + 25, list.adapter!!.itemCount)

        // Row 25 is the last of the first page; asking for it is expected to bring one more
        // company, taking the count from 1 + 25 to 1 + 26.
        row(list, 25)
        AppHost.settle()
        assertEquals(1 + 26, list.adapter!!.itemCount)
    }

    @Test
    fun `a row's call button dials, a hashtag starts a search, a search pages its results`() {
        val catalog = Ui.openCoffeeHouses()
        val list = Ui.fragment<CatalogFullListFragment>(catalog).view!!.findViewById<WowRecyclerView>(R.id.list)
        // Row 2 is the second company, because row 0 is the hashtag row.
        row(list, 2).findViewById<android.view.View>(R.id.call_button).performClick()
        val dial = shadowOf(catalog).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)

        val tags = row(list, 0)
        // Tapping the hashtag opens the search screen, which lists 7 companies for that tag.
        val search = Ui.tap(tags.findViewById<android.view.View>(R.id.tv_text), catalog) as CatalogSearchActivity
        val fragment = Ui.fragment<CatalogSearchFragment>(search)
        val results = fragment.view!!.findViewById<WowRecyclerView>(R.id.list)
        assertEquals(7, results.adapter!!.itemCount)

        fragment.onQueryTextSubmit("coffee")
        AppHost.settle()
        // A query's results start with a full page of 25; asking for row 24, the last of them,
        // brings one more, for 26.
        assertEquals(25, results.adapter!!.itemCount)
        row(results, 24)
        AppHost.settle()
        assertEquals(26, results.adapter!!.itemCount)
    }

    /**
     * The geocoder shadow makes every reverse lookup return "Main street 1", which the nearest tab
     * shows in its first row.
     */
    @Test
    @Config(shadows = [Ui.PlaceGeocoder::class])
    fun `the nearest tab lists companies by distance from the location, its address above`() {
        val catalog = Ui.openCoffeeHouses()
        catalog.findViewById<ViewPager>(R.id.view_pager).currentItem = 1
        // The fix is sent after the tab is shown, at the coordinates the details test routes to
        // for Coffee Corner, so that company comes first.
        Ui.locate(55.7512, 37.6184)
        val list = Ui.fragment<CatalogGeoListFragment>(catalog).view!!.findViewById<WowRecyclerView>(R.id.list)
        assertEquals(listOf("Main street 1"), texts(row(list, 0)).take(1))
        assertEquals("Coffee Corner", texts(row(list, 1))[0])
        assertEquals("Coffee house No. 3", texts(row(list, 2))[0])
    }
}
