/*
 * Drives the board section through Robolectric. Each test opens the board with AdsHost.section,
 * acts on its views and toolbar menu as a user would, and checks the screens it starts and the
 * text they show. The private extension helpers read the fragment's list and menu from its
 * inflated view, so they work only after the fragment has a view. Any step that changes what is
 * loaded is followed by AppHost.settle() before an assertion reads the adapter or the list's
 * children. The StandInRule field gives every test the same ads, so titles such as the laptop and
 * the table can be asserted by name.
 */
package com.quadelor.main.board

import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.quadelor.main.MainActivity
import com.quadelor.main.R
import com.quadelor.main.board.model.BoardModel
import com.quadelor.main.common.events.OnBottomDialogElementSelectedEvent
import com.quadelor.main.common.view.activity.GalleryActivity
import com.quadelor.main.common.view.activity.MainInterceptorActivity
import com.quadelor.main.common.view.dialog.BottomSheetDialog.DialogShareElementsProvider
import com.quadelor.main.framework.utils.BusProvider
import com.quadelor.main.host.AndroidHost
import com.quadelor.main.host.AppHost
import com.quadelor.main.repository.StandInRule
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * The classified ads from the drawer: the list with its paging and category menu, search, an ad's details and an ad
 * opened from a site link, against the stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class BoardListTest {

    @get:Rule val standIn = StandInRule()

    private fun openBoard() = AdsHost.section<FullBoardFragment>(R.id.board)

    private fun FullBoardFragment.list() = view!!.findViewById<RecyclerView>(R.id.list)

    private fun FullBoardFragment.menu() = view!!.findViewById<Toolbar>(R.id.toolbar).menu

    /**
     * Finds the one menu item that has a sub-menu and returns that sub-menu; single() throws if
     * the menu has none or more than one, so a second item with a sub-menu fails every test that
     * uses this helper.
     */
    private fun FullBoardFragment.categories() = menu().let { menu -> (0 until menu.size()).map { menu.getItem(it) }.single { it.hasSubMenu() }.subMenu!! }

    /**
     * Reads titles only from children the RecyclerView has laid out and skips rows without the
     * title view, so the result covers the visible rows, not the whole adapter.
     */
    private fun titles(list: RecyclerView) = (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.board_title_text_view)?.text?.toString() }

    @Test
    fun `the board lists the newest ads first, pages on scrolling and filters by a category from the menu`() {
        val (main, board) = openBoard()
        assertEquals(main.getString(R.string.title_board), main.title)
        val list = board.list()
        assertEquals("Laptop, almost new", titles(list).first())
        // The first page's size is kept so the paging check below does not depend on the page
        // length.
        val firstPage = list.adapter!!.itemCount

        // Scrolling to the last loaded item is expected to load the next page; the check asks only
        // for at least three more items than before.
        list.scrollToPosition(firstPage - 1)
        AppHost.settle()
        assertTrue("${list.adapter!!.itemCount} after $firstPage", list.adapter!!.itemCount >= firstPage + 3)

        val categories = board.categories()
        // The category sub-menu lists the "last" entry first, then the categories in this order.
        assertEquals(listOf(main.getString(R.string.last), "Electronics", "Furniture"), (0 until categories.size()).map { categories.getItem(it).title.toString() })
        board.menu().performIdentifierAction(2, 0)
        AppHost.settle()
        assertTrue(titles(list).contains("Oak dining table"))
        // After filtering, the laptop must be gone from the visible rows.
        assertFalse(titles(list).contains("Laptop, almost new"))
    }

    @Test
    fun `the categories are listed once after the screen is recreated`() {
        val (main, board) = openBoard()
        // The state is saved from the live fragment and handed to a fresh instance, which restores
        // from it as after the screen is recreated.
        val state = main.supportFragmentManager.saveFragmentInstanceState(board)
        val recreated = FullBoardFragment.getInstance("last", 0).apply { setInitialSavedState(state) }
        main.showSectionFragment(recreated)
        AppHost.settle()
        // Three items means the restored menu did not add its categories a second time.
        assertEquals(3, recreated.categories().size())
    }

    @Test
    fun `board search finds ads by their words and opens one, short queries are refused`() {
        val (main, board) = openBoard()
        board.menu().performIdentifierAction(R.id.news_search, 0)
        AppHost.settle()
        val search = main.supportFragmentManager.fragments.filterIsInstance<BoardSearchFragment>().single()
        // A two-letter query is refused with a toast; the assertion reads the latest toast's text.
        search.onQueryTextSubmit("ta")
        assertEquals(main.getString(R.string.short_query), ShadowToast.getTextOfLatestToast())

        search.onQueryTextSubmit("table")
        AppHost.settle()
        val list = search.view!!.findViewById<RecyclerView>(R.id.list)
        // Only titles containing "table" are compared, in list order, so other rows in the results
        // do not affect the check.
        assertEquals(listOf("Oak dining table", "Coffee table, glass", "Bedside table"), titles(list).filter { it.contains("table") })
        AdsHost.find(list, "Oak dining table")!!.performClick()
        val details = AppHost.follow(main)
        assertEquals("Oak dining table", details.findViewById<TextView>(R.id.board_details_title_text_view).text.toString())
    }

    @Test
    fun `an ad's details call, write, show the photos and share the link`() {
        val (main, board) = openBoard()
        AdsHost.find(board.list(), "Laptop, almost new")!!.performClick()
        val details = AppHost.follow(main) as BoardDetailsActivity
        assertTrue(details.findViewById<TextView>(R.id.board_content_text_view).text.startsWith("Used for a month, with charger."))

        details.findViewById<View>(R.id.board_phone_button).performClick()
        // The phone button starts an intent whose data is a tel: URI with the number as the ad
        // gives it.
        assertEquals("tel:+7 000 000-20-01", shadowOf(details).nextStartedActivity.data.toString())
        AdsHost.click(details, "ivan@mail.test")
        assertEquals("ivan@mail.test", shadowOf(details).nextStartedActivity.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
        details.findViewById<View>(R.id.board_header_view_layout).performClick()
        val gallery = shadowOf(details).nextStartedActivity
        assertEquals(GalleryActivity::class.java.name, gallery.component!!.className)
        assertTrue(gallery.getStringArrayListExtra("images")!!.single().endsWith("/images/ad-401.png"))

        // Posting the share-link event on the bus has the same effect as picking that entry in the
        // bottom sheet, without opening the dialog.
        BusProvider.post(OnBottomDialogElementSelectedEvent(DialogShareElementsProvider.SHARE_LINK))
        // A share may arrive wrapped in a chooser that carries the real intent in EXTRA_INTENT;
        // the elvis falls back to the started intent when it is not wrapped.
        val shared = shadowOf(details).nextStartedActivity.let { it.getParcelableExtra<Intent>(Intent.EXTRA_INTENT) ?: it }
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("/doska/401"))
    }

    @Test
    fun `a site link opens its ad, and a link to no ad shows the error`() {
        AppHost.start()
        // The link host is taken from the API URL, so the links below point at the host the app's
        // API uses.
        val host = Uri.parse(standIn.api("")).authority
        val details = AppHost.follow(AppHost.launch(Intent(Intent.ACTION_VIEW, Uri.parse("http://$host/doska/402"), RuntimeEnvironment.getApplication(), MainInterceptorActivity::class.java)))
        assertTrue(details is BoardDetailsActivity)
        assertEquals("Oak dining table", details.findViewById<TextView>(R.id.board_details_title_text_view).text.toString())

        // An id with no ad leaves the user on the interceptor screen, with its retry button shown.
        val missing = AppHost.follow(AppHost.launch(Intent(Intent.ACTION_VIEW, Uri.parse("http://$host/doska/999"), RuntimeEnvironment.getApplication(), MainInterceptorActivity::class.java)))
        assertTrue(missing is BoardInterceptorActivity)
        assertTrue(missing.findViewById<View>(R.id.btn_try_again).isShown)
    }

    /**
     * The qualifiers give an 800dp-wide screen, so the tablet resources are used for the details
     * layout.
     */
    @Test
    @Config(qualifiers = "sw800dp-w800dp-h1280dp")
    fun `tablet details without a phone show no phone button`() {
        AndroidHost.startProcess()
        val model = Gson().fromJson("""{"id": "7", "name": "Free sofa", "txt": "Pick it up", "phone": ""}""", BoardModel::class.java)
        // The cast picks the Parcelable overload of putExtra, and throws ClassCastException if
        // BoardModel is not Parcelable.
        val details = AppHost.launch(Intent(RuntimeEnvironment.getApplication(), BoardDetailsActivity::class.java).putExtra("model", model as Parcelable))
        AppHost.settle()
        // takeIf turns a hidden button into null, so the check passes whether the button is absent
        // or present but not shown.
        assertNull(details.findViewById<View>(R.id.phone_button)?.takeIf { it.isShown })
        assertNotNull(details.findViewById<View>(R.id.title_text_view))
    }
}
