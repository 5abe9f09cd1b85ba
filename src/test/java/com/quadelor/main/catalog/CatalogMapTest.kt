/*
 * Checks the catalog's map tab from the outside, since its map never becomes ready here. mapTab
 * opens page 2 of the Coffee houses pager and returns the activity with its CatalogMapFragment.
 * points reads the fragment's marker list through reflection, and openFilter opens the filter
 * screen the way the hidden button would. Each test sends a location fix with Ui.locate and then
 * reads the points. Whether the fix comes before or after the filter search changes what the list
 * holds.
 */
package com.quadelor.main.catalog

import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.appyvet.rangebar.RangeBar
import com.quadelor.main.R
import com.quadelor.main.catalog.details.CatalogDetailsActivity
import com.quadelor.main.catalog.search.MapFilterActivity
import com.quadelor.main.common.map.SimpleMapFragment
import com.quadelor.main.common.models.GeoPoint
import com.quadelor.main.host.AppHost
import com.quadelor.main.repository.StandInRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The map tab. Play services can't run here, so the map itself never gets ready: the tests check the points the tab
 * gets for its markers, a marker card's action, and the filter screen the tab's filter button opens.
 */
@RunWith(RobolectricTestRunner::class)
class CatalogMapTest {
    @get:Rule
    val standIn = StandInRule()

    /**
     * Pager page 2 is the map tab.
     */
    private fun mapTab(): Pair<CatalogListActivity, CatalogMapFragment> {
        val catalog = Ui.openCoffeeHouses()
        catalog.findViewById<ViewPager>(R.id.view_pager).currentItem = 2
        AppHost.settle()
        return catalog to Ui.fragment(catalog)
    }

    /** The points the tab shows as markers. */
    @Suppress("UNCHECKED_CAST")
    private fun points(map: CatalogMapFragment): List<GeoPoint<*>> =
            SimpleMapFragment::class.java.getDeclaredMethod("getGeoPointList").apply { isAccessible = true }.invoke(map) as List<GeoPoint<*>>

    /** The tab's filter button (whose view stays hidden without Play services) opens the filter screen. */
    private fun openFilter(catalog: CatalogListActivity, map: CatalogMapFragment): MapFilterActivity {
        // Earlier starts are dropped so that Ui.next returns the filter screen and not a screen
        // started before.
        Ui.drain(catalog)
        // onFilterButtonClick is private, so it is called through reflection with access turned
        // on; getDeclaredMethod finds only methods declared on the class it is called on, here
        // CatalogMapFragment.
        CatalogMapFragment::class.java.getDeclaredMethod("onFilterButtonClick").apply { isAccessible = true }.invoke(map)
        return Ui.next(catalog) as MapFilterActivity
    }

    @Test
    fun `the map tab gets the companies near the location as points, a point's card opens the company`() {
        val (catalog, map) = mapTab()
        Ui.locate(55.7512, 37.6184)
        val points = points(map)
        // 26 companies near the fix come back as points.
        assertEquals(26, points.size)

        Ui.drain(catalog)
        // The marker card's action is called directly with the point named Coffee Corner; first
        // throws if no point has that name.
        map.onViewFullItemIClick(points.first { it.name == "Coffee Corner" })
        val company = Ui.next(catalog) as CatalogDetailsActivity
        assertEquals("Coffee Corner", company.findViewById<TextView>(R.id.company_name).text.toString())
    }

    @Test
    fun `the map filter sends text, distance, photo and phones, then keeps companies open on the chosen hours`() {
        val (catalog, map) = mapTab()
        Ui.locate(55.7512, 37.6184)
        val filter = openFilter(catalog, map)
        filter.findViewById<EditText>(R.id.et_key_words).setText("coffee")
        // Both pins at index 0 select the range bar's first step.
        filter.findViewById<RangeBar>(R.id.sb_remoteness).setRangePinsByIndices(0, 0)
        filter.findViewById<CheckBox>(R.id.cb_with_photo).isChecked = true
        filter.findViewById<CheckBox>(R.id.cb_with_work_time).isChecked = true
        filter.findViewById<android.view.View>(R.id.btn_search).performClick()
        AppHost.settle()
        // The names are sorted before comparing, so the order of the points does not matter.
        assertEquals(listOf("Coffee house No. 5", "Coffee house No. 7"), points(map).map { it.name }.sorted())
    }

    @Test
    fun `the map filter used before a location fix waits for it`() {
        val (catalog, map) = mapTab()
        val filter = openFilter(catalog, map)
        filter.findViewById<android.view.View>(R.id.btn_search).performClick()
        AppHost.settle()
        // With no fix yet, the filter's search yields no points.
        assertEquals(0, points(map).size)

        Ui.locate(55.7512, 37.6184)
        // The fix sent afterwards brings the same 26 points the plain tab shows.
        assertEquals(26, points(map).size)
    }
}
