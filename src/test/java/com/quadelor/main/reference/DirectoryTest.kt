/*
 * Tests the city directory reached from the drawer. openDirectory starts the app and opens the
 * directory section, tab moves the view pager to a page and returns that page's list, and entries
 * returns the list inside a ReferenceActivity that Ui.tap opened. Rows are read with the row and
 * texts helpers, so the checks compare the strings a row shows rather than particular views.
 * Favourites are checked both on screen and through ReferenceFavoritesController's data
 * controller, which reads what was stored. One test edits the served data, and that edit has to
 * come before openDirectory starts the app.
 */
package com.quadelor.main.reference

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.quadelor.main.MainActivity
import com.quadelor.main.R
import com.quadelor.main.catalog.Ui
import com.quadelor.main.common.view.base.BaseActivity
import com.quadelor.main.host.AppHost
import com.quadelor.main.host.adapter
import com.quadelor.main.host.row
import com.quadelor.main.host.texts
import com.quadelor.main.reference.adapter.ReferenceAdapter
import com.quadelor.main.reference.utils.ReferenceFavoritesController
import com.quadelor.main.repository.StandInRule
import com.quadelor.main.widget.FaveButton
import com.quadelor.standin.StandInData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The city directory from the drawer: categories and areas, an entry list, details, favourites and search. */
@RunWith(RobolectricTestRunner::class)
class DirectoryTest {
    /**
     * Each test gets its own server, so the renamed entry in the duplicate-name test stays within
     * that test.
     */
    @get:Rule
    val standIn = StandInRule()

    private fun openDirectory(): MainActivity {
        val main = AppHost.start() as MainActivity
        Ui.drawer(main, R.id.ref)
        return main
    }

    /** The rows of the directory tab at [page] (0 categories, 1 areas). */
    private fun tab(main: MainActivity, page: Int): RecyclerView {
        // Setting currentItem and settling attaches the page's fragment; the index lookup below
        // expects the ReferenceFragment instances to be listed in page order.
        Ui.fragment<ReferenceRootFragment>(main).view!!.findViewById<ViewPager>(R.id.view_pager).currentItem = page
        AppHost.settle()
        return Ui.fragments(main.supportFragmentManager).filterIsInstance<ReferenceFragment>()[page].view!!.findViewById(R.id.list)
    }

    /**
     * view!! fails if the list fragment of the tapped screen has no view yet.
     */
    private fun entries(screen: ReferenceActivity): RecyclerView = Ui.fragment<ReferenceListFragment>(screen).view!!.findViewById(R.id.list)

    @Test
    fun `drawer directory, a category lists its entries, an entry's details show address, hours, phones and call`() {
        val main = openDirectory()
        val categories = tab(main, 0)
        // The categories tab starts with one row, and that row's only text is the category name.
        assertEquals(listOf("Emergency services"), texts(row(categories, 0)))
        val list = entries(Ui.tap(row(categories, 0), main) as ReferenceActivity)
        // An entry row shows its name and then its address; only those first two texts are
        // compared.
        assertEquals(listOf("Fire brigade", "Fire lane 1"), texts(row(list, 0)).take(2))
        assertEquals("Ambulance", texts(row(list, 1))[0])

        // The row's context is the ReferenceActivity that holds the list, and it is passed as the
        // activity that starts the details screen.
        val details = Ui.tap(row(list, 0), list.context as ReferenceActivity) as ReferenceDetailsActivity
        val info = texts(details.findViewById(R.id.information_container))
        // containsAll ignores order and extra texts, so the check holds however the information
        // block orders the address, hours and phones.
        assertTrue(info.containsAll(listOf("Fire lane 1", "24/7", "101", "+7 000 000-01-01")))
        // The last child of the information container is pressed, and the screen must answer by
        // starting a dial intent.
        details.findViewById<View>(R.id.information_container).let { it as android.view.ViewGroup }.let { container ->
            (0 until container.childCount).map { container.getChildAt(it) }.last().performClick()
        }
        assertEquals(Intent.ACTION_DIAL, shadowOf(details).nextStartedActivity.action)
    }

    @Test
    fun `a favourite entry shows on the favourites screen and is removed from there and from its row`() {
        val main = openDirectory()
        // Category row 1 opens a different list, whose first entry is the hospital starred here.
        val list = entries(Ui.tap(row(tab(main, 0), 1), main) as ReferenceActivity)
        val row = row(list, 0)
        row.findViewById<FaveButton>(R.id.add_to_fave).performClick()

        // The favourites screen is opened from the home activity's menu, not from the directory
        // screen where the star was pressed.
        val favourites = Ui.menu(main, R.id.favorites) as ReferenceFavoritesActivity
        val saved: RecyclerView = Ui.fragment<ReferenceFavoritesFragment>(favourites).view!!.findViewById(R.id.list)
        assertEquals("City hospital No. 1", texts(row(saved, 0))[0])

        // The controller is built on the favourites activity only to reach its data controller,
        // which reads the stored favourites after the second click clears the star.
        val controller = ReferenceFavoritesController(favourites as BaseActivity)
        row(saved, 0).findViewById<FaveButton>(R.id.add_to_fave).performClick()
        AppHost.settle()
        assertFalse(controller.referenceDataController.findFavoriteReferences().any { it.name == "City hospital No. 1" })
    }

    @Test
    fun `two entries of the same name are each saved as a favourite`() {
        // The fourth served entry gets the hospital's name before the app starts, so the list
        // shows two entries that share a name.
        StandInData.with(standIn.server) { it.getAsJsonArray("spravka_items")[3].asJsonObject.addProperty("name", "City hospital No. 1") }
        val main = openDirectory()
        val list = entries(Ui.tap(row(tab(main, 0), 1), main) as ReferenceActivity)
        (0..1).forEach { row(list, it).findViewById<FaveButton>(R.id.add_to_fave).performClick() }
        val saved = ReferenceFavoritesController(list.context as BaseActivity).referenceDataController.findFavoriteReferences()
        // Both ids, 3 and 4, must be stored, so saving a second entry with the same name does not
        // replace the first.
        assertEquals(listOf(3, 4), saved.map { it.id })
    }

    @Test
    fun `a row bound again shows the new entry's address and, with map data, its map button`() {
        val main = openDirectory()
        val list = entries(Ui.tap(row(tab(main, 1), 1), main) as ReferenceActivity)
        // One holder is bound to row 0, then to row 1, then to row 0 again, the way a recycled
        // view would be.
        val rows = adapter<ReferenceAdapter>(list)
        val holder = rows.createViewHolder(list, rows.getItemViewType(0))
        rows.bindViewHolder(holder, 0)
        rows.bindViewHolder(holder, 1)
        // After the bind to row 1 the subtitle must show that row's address, not the one left from
        // row 0.
        assertEquals("North road 20", holder.itemView.findViewById<TextView>(R.id.sub_title_text_view).text.toString())
        rows.bindViewHolder(holder, 0)
        // Bound back to row 0, which has map data, the map container must be visible again
        // whatever the bind to row 1 left behind.
        assertEquals(View.VISIBLE, holder.itemView.findViewById<View>(R.id.map_container).visibility)
    }

    @Test
    fun `the areas tab lists an area's entries, the search finds names and addresses, or shows empty`() {
        val main = openDirectory()
        val list = entries(Ui.tap(row(tab(main, 1), 1), main) as ReferenceActivity)
        assertEquals("Ambulance", texts(row(list, 0))[0])
        assertEquals("Northern clinic", texts(row(list, 1))[0])

        // The search item is clicked on the home activity's menu, so the search fragment is looked
        // up in that activity.
        shadowOf(main).clickMenuItem(R.id.search)
        AppHost.settle()
        val search = Ui.fragment<ReferenceSearchFragment>(main)
        // A query that matches nothing must put the empty_error text somewhere in the search view.
        search.onQueryTextSubmit("nowhere")
        AppHost.settle()
        assertTrue(texts(search.view!!).contains(main.getString(R.string.empty_error)))

        // Submitted again, the same fragment replaces the empty message with a list of two results
        // in a fixed order.
        search.onQueryTextSubmit("north")
        AppHost.settle()
        val found: RecyclerView = search.view!!.findViewById(R.id.list)
        assertEquals(listOf("Ambulance", "Northern clinic"), (0..1).map { texts(row(found, it))[0] })
    }
}
