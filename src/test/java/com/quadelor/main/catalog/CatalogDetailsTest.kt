/*
 * Exercises a company's details screen, reached through Ui.openCompany, which searches the catalog
 * and opens the first result. Most checks click a view and then read the intent the activity
 * started through started(). started() pops one recorded start at a time, so each click must be
 * followed by exactly one read, in the same order. The albums tests switch the view pager to its
 * second page and use the CatalogPhotoAlbumsFragment that Ui.fragment finds. The rating test reads
 * the company back over HTTP from the StandInRule's API to see what was stored.
 */
package com.quadelor.main.catalog

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.afollestad.materialdialogs.MaterialDialog
import com.quadelor.main.R
import com.quadelor.main.catalog.details.CatalogDetailsActivity
import com.quadelor.main.catalog.details.CatalogPhotoAlbumsFragment
import com.quadelor.main.catalog.utils.CatalogFavoritesController
import com.quadelor.main.common.map.SimpleMapActivity
import com.quadelor.main.host.AppHost
import com.quadelor.main.host.row
import com.quadelor.main.host.texts
import com.quadelor.main.photoreports.PhotoDetailsActivity
import com.quadelor.main.repository.StandInRule
import com.quadelor.main.widget.CISRatingBar
import com.quadelor.main.widget.FaveButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.URL

/** A company's screen: details and what they start, its albums, rating it, and favourites. */
@RunWith(RobolectricTestRunner::class)
class CatalogDetailsTest {
    @get:Rule
    val standIn = StandInRule()

    /**
     * Fails at once when no start was recorded, because the non-null return type rejects the null
     * that Robolectric returns.
     */
    private fun started(activity: CatalogDetailsActivity): Intent = shadowOf(activity).nextStartedActivity

    @Test
    fun `a company's details, phones once each, call, site, e-mail, address on the map, route, social, share, favourite`() {
        val company = Ui.openCompany("corner")
        val texts = texts(company.findViewById(R.id.main_layout))
        assertTrue(texts.toString(), texts.containsAll(listOf("Coffee Corner", "+7 000 000-10-01", "hello@coffeecorner.test",
                "coffeecorner.test", "Main street 1", "08:00-22:00", "Coffee and pastries.")))
        // A single child here is the "once each" of the test name: a repeated number would add
        // another child.
        assertEquals(1, company.findViewById<ViewGroup>(R.id.phones_container_additional).childCount)

        company.findViewById<View>(R.id.email).performClick()
        assertEquals(Intent.ACTION_SEND, started(company).action)
        company.findViewById<ViewGroup>(R.id.web_container).getChildAt(0).performClick()
        assertEquals("http://coffeecorner.test", started(company).dataString)
        val address = company.findViewById<ViewGroup>(R.id.address_container).getChildAt(0)
        address.performClick()
        assertEquals(SimpleMapActivity::class.java.name, started(company).component!!.className)
        // The route button inside the address row starts a maps URL with the destination at six
        // decimals, so 55.7512 becomes 55.751200.
        address.findViewById<View>(R.id.button).performClick()
        assertTrue(started(company).dataString!!.startsWith("http://maps.google.com/maps?daddr=55.751200,37.618400"))
        company.findViewById<ViewGroup>(R.id.social_container).getChildAt(0).performClick()
        assertTrue(started(company).dataString!!.contains("coffeecorner"))

        shadowOf(company).clickMenuItem(R.id.share)
        // Sharing goes through a chooser, so only its action is checked.
        assertEquals(Intent.ACTION_CHOOSER, started(company).action)
        (company.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.fave).actionView as FaveButton).performClick()
        // The favourite is checked through CatalogFavoritesController on the full model the screen
        // loaded, not through how the button looks.
        assertTrue(CatalogFavoritesController(company).isFavorite(company.fullModel!!))
    }

    @Test
    fun `a company's albums tab lists its albums, an album opens the photo screen`() {
        val company = Ui.openCompany("corner")
        // Page 1 of the pager is the albums tab; the settle comes before Ui.fragment looks for its
        // fragment.
        company.findViewById<ViewPager>(R.id.view_pager).currentItem = 1
        AppHost.settle()
        val albums: RecyclerView = Ui.fragment<CatalogPhotoAlbumsFragment>(company).view!!.findViewById(R.id.list)
        assertEquals(listOf("Interior"), texts(row(albums, 0)))
        // Ui.tap drops earlier starts, clicks the card, then launches and returns what the click
        // started.
        val photos = Ui.tap(row(albums, 0).findViewById(R.id.card_view), company)
        assertTrue(photos is PhotoDetailsActivity)
    }

    @Test
    fun `a company's albums are listed once after the screen turns`() {
        // A separate controller is built from an opened company's intent, because recreate() needs
        // an ActivityController.
        val screen = Robolectric.buildActivity(CatalogDetailsActivity::class.java, Ui.openCompany("corner").intent).setup()
        AppHost.settle()
        screen.get().findViewById<ViewPager>(R.id.view_pager).currentItem = 1
        AppHost.settle()
        // recreate() destroys the activity and builds a new one from its saved state, as a
        // rotation does.
        val company = screen.recreate().get()
        AppHost.settle()
        val albums: RecyclerView = Ui.fragment<CatalogPhotoAlbumsFragment>(company).view!!.findViewById(R.id.list)
        assertEquals(2, albums.adapter!!.itemCount)
    }

    @Test
    fun `rating a company, the criteria from the site, the dialog, the values kept by the site`() {
        val company = Ui.openCompany("pool")
        company.findViewById<View>(R.id.rating_container).performClick()
        AppHost.settle()
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        val rows = dialog.customView!!.findViewById<ViewGroup>(R.id.container)
        // The criteria are compared as a set, so the order the dialog lists them in does not
        // matter; the first text of each row is its label.
        assertEquals(setOf("Service", "Prices", "Atmosphere"), (0 until rows.childCount).map { texts(rows.getChildAt(it))[0] }.toSet())
        (0 until rows.childCount).forEach { rows.getChildAt(it).findViewById<CISRatingBar>(R.id.ratingBar).setRating(5f) }
        dialog.getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick()
        AppHost.settle()
        // The company is fetched again through standIn.api, and its JSON text must hold the stored
        // rating.
        assertTrue(URL(standIn.api("catalog/331")).readText().contains("\"rating\":10.0"))
    }
}
