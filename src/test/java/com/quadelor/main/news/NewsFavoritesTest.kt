/*
 * Tests the favourites end to end: a details screen's star adds or removes the news, and the
 * favourites tab at index 4 of the news section shows the stored list. Each star tap is made by
 * building the details fragment's options menu into a MenuBuilder and clicking its FaveButton. A
 * long press on a favourites row starts selection, and the selection bar is found by searching the
 * window's views for an ActionMenuView that holds the wanted action. After each step the test
 * settles before reading ids from the list. One test starts from a version 1 database to check
 * that favourites are still stored after it is replaced.
 */
package com.quadelor.main.news

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.view.SupportMenuInflater
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.ActionMenuView
import androidx.recyclerview.widget.RecyclerView
import com.quadelor.main.MainActivity
import com.quadelor.main.R
import com.quadelor.main.host.AppHost
import com.quadelor.main.news.details.AbstractNewsDetailsFragment
import com.quadelor.main.news.details.NewsDetailsActivity
import com.quadelor.main.repository.StandInRule
import com.quadelor.main.widget.FaveButton
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/**
 * Favourites: added and removed from the details menu, listed in their tab, updated from the site or deleted by a
 * long-press selection.
 */
@RunWith(RobolectricTestRunner::class)
class NewsFavoritesTest {

    @get:Rule
    val standIn = StandInRule()

    @Test
    fun `the details menu adds and removes a favourite and the favourites tab follows`() {
        val main = AppHost.start() as MainActivity
        val details = NewsPath.openNewest(main)
        // Tab 4 of the section is the favourites list; it is taken before the star is tapped, and
        // the same fragment is read after each change.
        val favorites = NewsPath.tab(main.supportFragmentManager.fragments.first { it is NewsRootFragment }, 4)

        fave(details)
        assertEquals(main.getString(R.string.fav_add_success), ShadowToast.getTextOfLatestToast())
        AppHost.settle()
        assertEquals(listOf("121"), ids(NewsPath.list(favorites)))

        // A second tap on the same news removes it, and the tab follows with an empty list.
        fave(details)
        assertEquals(main.getString(R.string.fav_del_success), ShadowToast.getTextOfLatestToast())
        AppHost.settle()
        assertEquals(emptyList<String>(), ids(NewsPath.list(favorites)))
    }

    @Test
    fun `a long-press selection updates the favourites from the site without doubling them, or deletes them`() {
        val main = AppHost.start() as MainActivity
        val root = NewsPath.openSection(main)
        // Tab 0 is the last tab; both news are opened from its rows, so favourites hold 121, then
        // 120.
        val last = NewsPath.list(NewsPath.tab(root, 0))
        fave(NewsPath.openNews(main, last, "121"))
        fave(NewsPath.openNews(main, last, "120"))
        AppHost.settle()
        val favorites = NewsPath.tab(root, 4)
        val list = NewsPath.list(favorites)
        assertEquals(listOf("121", "120"), ids(list))

        // Updating from the site leaves the same two ids, each once, with no copies added.
        pick(main, list, R.id.menu_update)
        assertEquals(listOf("121", "120"), ids(list))

        // The long press hits row 0 (news 121), so deleting leaves only 120.
        pick(main, list, R.id.menu_delete)
        assertEquals(listOf("120"), ids(list))
        // Going to the main section and back rebuilds the news section, so this check reads the
        // stored favourites again instead of the list already on screen.
        main.onSectionAttached(R.id.main)
        AppHost.settle()
        assertEquals(listOf("120"), ids(NewsPath.list(NewsPath.tab(NewsPath.openSection(main), 4))))
    }

    @Test
    fun `the version 1 database of an earlier build is replaced, and favourites are kept again`() {
        // Creates the app's database at version 1 before the app starts, so the app meets an older
        // version on its first open.
        RuntimeEnvironment.getApplication().openOrCreateDatabase("LongliveData", 0, null).use { it.version = 1 }
        val main = AppHost.start() as MainActivity
        val details = NewsPath.openNewest(main)
        val favorites = NewsPath.tab(main.supportFragmentManager.fragments.first { it is NewsRootFragment }, 4)

        fave(details)
        AppHost.settle()
        assertEquals(listOf("121"), ids(NewsPath.list(favorites)))
    }

    /** A tap on the star of the details menu. */
    private fun fave(details: NewsDetailsActivity) {
        val menu = MenuBuilder(details)
        // The options menu is built as the toolbar would build it; the star is the action view of
        // the fave item.
        details.supportFragmentManager.fragments.first { it is AbstractNewsDetailsFragment }.onCreateOptionsMenu(menu, SupportMenuInflater(details))
        (menu.findItem(R.id.fave).actionView as FaveButton).performClick()
    }

    /** A long press on the first row, then an action of the selection bar. */
    private fun pick(main: MainActivity, list: RecyclerView, action: Int) {
        // A long press on row 0 starts selection mode, and the selection bar shows after the
        // settle.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        AppHost.settle(4)
        val bar = find(main.window.decorView) { it is ActionMenuView && it.menu.findItem(action) != null } as ActionMenuView
        bar.menu.performIdentifierAction(action, 0)
        AppHost.settle()
    }

    /**
     * Depth-first and in pre-order: a view is checked before its children, and the first match
     * found is returned; null if none matches.
     */
    private fun find(view: View, match: (View) -> Boolean): View? = when {
        match(view) -> view
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it), match) }.firstOrNull()
        else -> null
    }

    private fun ids(list: RecyclerView) = NewsPath.news(list).map { it.id }
}
