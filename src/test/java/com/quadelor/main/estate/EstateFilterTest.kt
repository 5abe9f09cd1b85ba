/*
 * Opens EstateFilterActivity from the estate list's filter menu item and works it with Steps:
 * selectors are tapped and a row picked, and the area dialog's list is measured and laid out by
 * hand so its rows exist. The search button ends the filter, and the same list fragment is read
 * afterwards to see what the filter's parameters fetched.
 */
package com.quadelor.main.estate

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.quadelor.main.R
import com.quadelor.main.host.AppHost
import com.quadelor.main.repository.StandInRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.fakes.RoboMenuItem

/**
 * The estate filter (menu estate_filter): the site's options for each type, areas picked in their dialog, the list
 * reloaded with the filter's parameters.
 */
@RunWith(RobolectricTestRunner::class)
class EstateFilterTest {

    @get:Rule
    val standIn = StandInRule()

    @Test
    fun `the filter shows the sections of the chosen type, takes areas from their dialog and reloads the list`() {
        val list = EstateListTest.openEstateSection()
        list.onOptionsItemSelected(RoboMenuItem(R.id.estate_filter))
        val filter = AppHost.follow(list.requireActivity()) as EstateFilterActivity

        Steps.select(filter, R.id.type_selector, "Garages")
        AppHost.settle()
        // Garages shows the autoplace section and hides floor; switching to Apartments brings
        // floor back, so the sections follow the chosen type.
        assertEquals(View.VISIBLE, filter.findViewById<View>(R.id.autoplace_container).visibility)
        assertEquals(View.GONE, filter.findViewById<View>(R.id.floor_container).visibility)
        Steps.select(filter, R.id.type_selector, "Apartments")
        AppHost.settle()
        assertEquals(View.VISIBLE, filter.findViewById<View>(R.id.floor_container).visibility)

        Steps.tap(filter.findViewById(R.id.area_selector), R.id.area_selector)
        val areas = filter.supportFragmentManager.fragments.filterIsInstance<SelectAreaDialog>().single()
        // Without measure and layout the RecyclerView binds no rows and
        // findViewHolderForAdapterPosition(1) returns null.
        val rows = areas.mList!!.apply { measure(0, 0); layout(0, 0, 480, 800) }
        rows.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        areas.mDoneButton!!.performClick()
        filter.findViewById<View>(R.id.btn_seach).performClick()
        AppHost.settle()

        assertTrue(filter.isFinishing)
        val ads = EstateListTest.ads(list)
        // Area row 1 is North in this data: the reloaded list holds just ads 4401, 4407 and 4413,
        // each one a North flat.
        assertEquals(listOf("4401", "4407", "4413"), ads.map { it.number })
        assertTrue(ads.all { it.region == "North" && it.estateType == "Flat" })
    }

    @Test
    fun `a price beyond two billion goes to the search`() {
        val list = EstateListTest.openEstateSection()
        list.onOptionsItemSelected(RoboMenuItem(R.id.estate_filter))
        val filter = AppHost.follow(list.requireActivity()) as EstateFilterActivity
        // 3000000000 is above the Int maximum of 2147483647, and the filter must still take it and
        // finish.
        filter.findViewById<EditText>(R.id.price_from_edit_text).setText("3000000000")
        filter.findViewById<View>(R.id.btn_seach).performClick()
        AppHost.settle()
        assertTrue(filter.isFinishing)
    }
}
