/*
 * Opens the first ad of the estate list through the fragment's item click and follows to
 * EstateDetailsActivity, then taps each action and reads the intent the activity starts next.
 * Contact rows are found by the value they show, so the e-mail and address rows are picked by the
 * ad's own fields rather than by position. The tablet test builds the activity directly with the
 * ad as its model extra under the sw720dp-land qualifier.
 */
package com.quadelor.main.estate

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.quadelor.main.R
import com.quadelor.main.common.events.OnBottomDialogElementSelectedEvent
import com.quadelor.main.common.view.dialog.BottomSheetDialog.DialogShareElementsProvider
import com.quadelor.main.estate.adapter.EstateAdapter
import com.quadelor.main.framework.utils.BusProvider

import com.quadelor.main.host.AppHost
import com.quadelor.main.host.adapter
import com.quadelor.main.common.map.SimpleMapActivity
import com.quadelor.main.repository.StandInRule
import com.quadelor.main.widget.TitleValueView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem

/**
 * An estate ad opened from the list: its details, the dial, e-mail, map, gallery and share actions; the tablet layout.
 */
@RunWith(RobolectricTestRunner::class)
class EstateDetailsTest {

    @get:Rule
    val standIn = StandInRule()

    @Test
    fun `an ad opened from the list dials, writes, shows the map and the photos, and shares its link`() {
        val list = EstateListTest.openEstateSection()
        val recycler = list.requireView().findViewById<RecyclerView>(R.id.list)
        val adapter = adapter<EstateAdapter>(recycler)
        // The adapter mixes banner rows with ads and getItemIfEstate returns null for the others,
        // so row is the first position that holds an ad.
        val row = (0 until adapter.itemCount).first { adapter.getItemIfEstate(it) != null }
        val ad = adapter.getItemIfEstate(row)!!
        list.onItemClicked(recycler, row, recycler)
        val details = AppHost.follow(list.requireActivity()) as EstateDetailsActivity
        // Each call takes the next started intent off the queue, so each check reads the intent of
        // the action just before it.
        val started = { shadowOf(details).nextStartedActivity }
        assertEquals(ad.buildTitle(), details.findViewById<TextView>(R.id.details_title_text_view).text.toString())

        details.findViewById<View>(R.id.phone_button).performClick()
        AppHost.settle(1)
        // The dial intent is checked only by its tel scheme, not by the number.
        assertEquals("tel", started().data!!.scheme)
        contactRow(details, ad.email).performClick()
        assertEquals(ad.email, started().getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
        contactRow(details, ad.address).performClick()
        assertEquals(SimpleMapActivity::class.java.name, started().component!!.className)
        // The header opens the gallery with the ad's list of medium-size photos as the images
        // extra.
        details.findViewById<View>(R.id.header_view_layout).performClick()
        assertEquals(ad.mediumPhotos, started().getStringArrayListExtra("images"))

        // The share item goes straight to the fragment as a RoboMenuItem, the share-link choice is
        // posted on the bus as the bottom dialog posts it, and the text is read from the chooser's
        // wrapped intent.
        details.supportFragmentManager.fragments.filterIsInstance<EstateDetailsFragment>().single().onOptionsItemSelected(RoboMenuItem(R.id.share))
        BusProvider.post(OnBottomDialogElementSelectedEvent(DialogShareElementsProvider.SHARE_LINK))
        val shared = started().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(shared, shared.endsWith(ad.url))
    }

    @Test
    @Config(qualifiers = "sw720dp-land")
    fun `on a tablet the details carry the estate title`() {
        val ad = EstateListTest.ads(EstateListTest.openEstateSection()).first()
        val intent = Intent(RuntimeEnvironment.getApplication(), EstateDetailsActivity::class.java).putExtra("model", ad)
        val details = Robolectric.buildActivity(EstateDetailsActivity::class.java, intent).setup().get()
        AppHost.settle(4)

        // In the tablet configuration the activity holds exactly one fragment, the tablet details
        // one.
        assertTrue(details.supportFragmentManager.fragments.single() is EstateTabletDetailsFragment)
        assertEquals(details.getString(R.string.title_estate), details.findViewById<Toolbar>(R.id.toolbar).title)
    }

    private fun contactRow(details: EstateDetailsActivity, value: String): TitleValueView {
        val contacts = details.findViewById<android.view.ViewGroup>(R.id.estate_contacts_container)
        // Only direct children of the contacts container that are TitleValueView are searched;
        // first throws when no row shows the value.
        return (0 until contacts.childCount).map { contacts.getChildAt(it) }.filterIsInstance<TitleValueView>().first { it.value == value }
    }
}
