/*
 * Drives the photo reports screens end to end under Robolectric. Each test starts the app through
 * AppHost and opens the list from the home screen's photo block with openList, then acts on the
 * fragments and activities directly. AppHost.settle follows every action that loads data, so the
 * counts read afterwards reflect the answers from the server that StandInRule starts. Activities
 * started with startActivity do not run by themselves: each test takes the next started intent
 * from the Robolectric shadow and, where it needs the screen, launches it through AppHost.launch.
 */
package com.quadelor.main.photoreports

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.quadelor.main.MainActivity
import com.quadelor.main.R
import com.quadelor.main.common.events.OnBottomDialogElementSelectedEvent
import com.quadelor.main.common.view.activity.GalleryActivity
import com.quadelor.main.common.view.dialog.BottomSheetDialog.DialogShareElementsProvider
import com.quadelor.main.framework.utils.BusProvider
import com.quadelor.main.host.AppHost
import com.quadelor.main.main.HomeBlocks
import com.quadelor.main.main.adapter.MainPhoneAdapter
import com.quadelor.main.repository.StandInRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem

/**
 * Photo reports: the list from the home screen's block, paging, the place filter, a report's details, gallery and
 * share.
 */
@RunWith(RobolectricTestRunner::class)
class PhotoReportsTest {

    /**
     * A rule on an instance field runs around each test, so every test gets its own freshly
     * started server and city list property.
     */
    @get:Rule
    val standIn = StandInRule()

    @Test
    fun `the home screen's photo block opens the list, which pages on`() {
        val main = AppHost.start() as MainActivity
        val list = openList(main)

        // The first page holds 15 reports and loadNextPage appends 2 more, giving the 17 checked
        // below; both numbers follow the served data and must change with it.
        assertEquals(main.getString(R.string.title_photo), main.title)
        assertEquals(15, list.adapter!!.itemCount)
        list.getChildAt(0).let {
            assertEquals("Spring fair", it.findViewById<TextView>(R.id.title_text_view).text.toString())
        }
        // The next page is asked for on the fragment itself instead of by scrolling, and settle
        // lets the request finish before the count is read again.
        fragment(main).loadNextPage()
        AppHost.settle()
        assertEquals(17, list.adapter!!.itemCount)
    }

    @Test
    fun `a place picked among the places filters the list by that place's id`() {
        val main = AppHost.start() as MainActivity
        openList(main)
        // Selecting the places item only starts PhotoPlacesActivity; the test launches it by hand
        // from the intent the home activity recorded.
        fragment(main).onOptionsItemSelected(RoboMenuItem(R.id.photo_places))
        val places = AppHost.launch(shadowOf(main).nextStartedActivity) as PhotoPlacesActivity
        AppHost.settle()
        val placesFragment = places.supportFragmentManager.fragments.filterIsInstance<PhotoPlacesFragment>().single()
        val placesList = placesFragment.requireView().findViewById<RecyclerView>(R.id.list)
        assertEquals(3, placesList.adapter!!.itemCount)

        // The query narrows the 3 places to 1, and settle is given 5 here, unlike the plain calls
        // elsewhere, before that count is checked.
        placesFragment.onQueryTextChange("embank")
        AppHost.settle(5)
        assertEquals(1, placesList.adapter!!.itemCount)
        // Clicking the one remaining place must both finish the places screen and refilter the
        // home list, which then holds 6 reports.
        placesList.getChildAt(0).performClick()
        AppHost.settle()

        assertTrue(places.isFinishing)
        val list = fragment(main).requireView().findViewById<RecyclerView>(R.id.list)
        assertEquals(6, list.adapter!!.itemCount)
        // Each visible row's subtitle must name the chosen place, and the toolbar takes that
        // place's name as its title.
        assertTrue((0 until list.childCount).all { list.getChildAt(it).findViewById<TextView>(R.id.sub_title_text_view).text.contains("City embankment") })
        assertEquals("City embankment", fragment(main).requireView().findViewById<Toolbar>(R.id.toolbar).title)
    }

    @Test
    fun `a report opens its details, its photos the gallery, and share sends its link`() {
        val main = AppHost.start() as MainActivity
        // Tapping the first report starts the details screen; its component is checked before the
        // test launches it.
        openList(main).getChildAt(0).performClick()
        val started = shadowOf(main).nextStartedActivity
        assertEquals(PhotoDetailsActivity::class.java.name, started.component!!.className)
        val details = AppHost.launch(started) as PhotoDetailsActivity
        AppHost.settle()
        assertEquals("Spring fair", details.findViewById<TextView>(R.id.details_title_text_view).text.toString())
        val photos = details.findViewById<RecyclerView>(R.id.list)
        assertEquals(3, photos.adapter!!.itemCount)

        // The second photo, at index 1, is tapped, so the gallery intent must carry 1 as the
        // selected index along with all 3 images.
        photos.getChildAt(1).performClick()
        val gallery = shadowOf(details).nextStartedActivity
        assertEquals(GalleryActivity::class.java.name, gallery.component!!.className)
        assertEquals(1, gallery.getIntExtra("image_selected", -1))
        assertEquals(3, gallery.getStringArrayListExtra("images")!!.size)

        val detailsFragment = details.supportFragmentManager.fragments.filterIsInstance<PhotoDetailsFragment>().single()
        // The share item opens a bottom dialog; instead of tapping in it, the test posts the
        // share-link selection on the bus, and the details screen answers with a chooser that
        // wraps the text intent.
        detailsFragment.onOptionsItemSelected(RoboMenuItem(R.id.share))
        BusProvider.post(OnBottomDialogElementSelectedEvent(DialogShareElementsProvider.SHARE_LINK))
        val chooser = shadowOf(details).nextStartedActivity
        val shared = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        // The shared text is passed as the assertion message, so a failure prints the whole link
        // that was sent.
        assertTrue(shared, shared.endsWith("/catalog/301"))
    }

    /**
     * Finds the photo block among the home blocks, presses its more button and returns the list of
     * the PhotoFragment that opens; the settle call means callers can read its rows at once.
     */
    private fun openList(main: MainActivity): RecyclerView {
        HomeBlocks.block(main, MainPhoneAdapter.TYPE_PHOTO).findViewById<View>(R.id.more_button).performClick()
        AppHost.settle()
        return fragment(main).requireView().findViewById(R.id.list)
    }

    /**
     * single() throws if no PhotoFragment or more than one is attached, so every lookup also
     * checks that exactly one is shown.
     */
    private fun fragment(main: MainActivity) = main.supportFragmentManager.fragments.filterIsInstance<PhotoFragment>().single()
}
