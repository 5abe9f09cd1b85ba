/*
 * Faves three companies from their details screens, opens the favourites screen from the main
 * menu, and checks that its list follows later changes and that a multi-select delete empties it.
 * fave() clicks the toolbar's FaveButton action view, so calling it on a company that is already a
 * favourite removes it. The same MainActivity is passed to each Ui.openCompany, so every screen
 * starts from one main screen.
 */
package com.quadelor.main.catalog

import androidx.appcompat.widget.Toolbar
import com.quadelor.main.MainActivity
import com.quadelor.main.R
import com.quadelor.main.catalog.details.CatalogDetailsActivity
import com.quadelor.main.host.AppHost
import com.quadelor.main.host.row
import com.quadelor.main.host.texts
import com.quadelor.main.repository.StandInRule
import com.quadelor.main.widget.FaveButton
import com.quadelor.main.widget.WowRecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Favourite companies: kept from a company's screen, listed on the favourites screen, deleted there. */
@RunWith(RobolectricTestRunner::class)
class CatalogFavoritesTest {
    @get:Rule
    val standIn = StandInRule()

    private fun fave(company: CatalogDetailsActivity) {
        (company.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.fave).actionView as FaveButton).performClick()
        AppHost.settle()
    }

    @Test
    fun `favourites from the catalog menu follow changes, and several are deleted at once`() {
        val main = AppHost.start() as MainActivity
        fave(Ui.openCompany("corner", main))
        val pool = Ui.openCompany("pool", main)
        fave(pool)
        fave(Ui.openCompany("leaf", main))

        val favourites = Ui.menu(main, R.id.favorites) as CatalogFavoritesActivity
        val list = Ui.fragment<CatalogFavoritesFragment>(favourites).view!!.findViewById<WowRecyclerView>(R.id.list)
        assertEquals(3, list.adapter!!.itemCount)

        // Unfaving the pool from its still-open screen drops the open favourites list from 3 to 2.
        fave(pool)
        assertEquals(2, list.adapter!!.itemCount)

        // The long press starts the selection on row 0 and the plain tap adds row 1, so both
        // remaining favourites are deleted together.
        row(list, 0).performLongClick()
        row(list, 1).performClick()
        Ui.tapActionItem(favourites, R.id.menu_delete)
        assertTrue(texts(favourites.window.decorView).contains(favourites.getString(R.string.no_ref_favorites)))
    }
}
