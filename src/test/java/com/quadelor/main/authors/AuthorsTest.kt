/*
 * Drives the authors screens under Robolectric from the app's start: the drawer's authors section,
 * its paged list, an author's page with its tab pager, and the news details reached from there. A
 * second test checks the empty state for an author id the server has no author for. Views are read
 * only after AppHost.settle, so the requests have finished by then. AppHost.follow returns the
 * activity that the previous step started.
 */
package com.quadelor.main.authors

import android.content.Intent
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.quadelor.main.MainActivity
import com.quadelor.main.R
import com.quadelor.main.framework.fourstatelayout.FourStateLayout.State
import com.quadelor.main.host.AppHost
import com.quadelor.main.host.adapter
import com.quadelor.main.host.texts
import com.quadelor.main.news.NewsPath
import com.quadelor.main.news.details.NewsDetailsActivity
import com.quadelor.main.repository.StandInRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Authors: the list from the drawer, paged by its _meta block, and an author's page with the about tab and the
 * author's news.
 */
@RunWith(RobolectricTestRunner::class)
class AuthorsTest {

    /**
     * The annotation targets the getter, so JUnit sees StandInRule as a rule and applies it around
     * each test method.
     */
    @get:Rule
    val standIn = StandInRule()

    @Test
    fun `the drawer's authors page through the list, an author's page tells about them and opens their news`() {
        val main = AppHost.start() as MainActivity
        main.onSectionAttached(R.id.authors)
        val authors = AppHost.follow(main) as AuthorsRootActivity
        // The predicate picks the list's fragment among all attached fragments; first throws if
        // none is there.
        val fragment = authors.supportFragmentManager.fragments.first { it is AuthorsRootFragment } as AuthorsRootFragment
        val list = NewsPath.list(fragment)
        // The first page holds 20 authors. After loadNextPage and a settle the count is 22, so the
        // second page adds 2 and is appended rather than replacing the first.
        assertEquals(20, adapter<AuthorsListAdapter>(list).itemCount)
        fragment.loadNextPage()
        AppHost.settle()
        assertEquals(22, adapter<AuthorsListAdapter>(list).itemCount)

        // The holder at position 0 must already be laid out, hence the !!.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val author = AppHost.follow(authors) as AuthorDetailActivity
        assertEquals("Anna Petrova", author.findViewById<TextView>(R.id.name).text.toString())
        val pager = author.findViewById<ViewPager>(R.id.pager)
        assertTrue(texts(pager).contains("4 years"))
        // Tab 1 holds the author's news; settle(4) gives its fragment and request several rounds
        // before the texts are read.
        pager.currentItem = 1
        AppHost.settle(4)
        val titles = texts(pager)
        // Only titles starting with Tram or Bridge are kept, so other texts in the pager don't
        // matter, but their order is checked.
        assertEquals(listOf("Tram line extended to the airport", "Bridge repairs finish ahead of schedule"), titles.filter { it.startsWith("Tram") || it.startsWith("Bridge") })
        find(pager, "Tram line extended to the airport").performClick()
        val news = AppHost.follow(author) as NewsDetailsActivity
        // The details adapter's item id 121 ties the opened screen to the tapped title.
        assertEquals("121", NewsPath.detailsAdapter(news).newsItem.id)
    }

    @Test
    fun `an author the site doesn't know shows the empty state`() {
        val main = AppHost.start() as MainActivity
        // Launched directly with author_id 99 instead of through the list, so the screen asks for
        // an author that does not exist.
        val author = AppHost.launch(Intent(main, AuthorDetailActivity::class.java).putExtra("author_id", 99))
        AppHost.settle()
        val fragment = (author as AuthorDetailActivity).supportFragmentManager.fragments.first { it is AuthorDetailsFragment }
        assertEquals(State.EMPTY, NewsPath.state(fragment))
    }

    /**
     * Depth-first search. A matching TextView is returned. Any other view that is not a ViewGroup
     * fails the cast, and runCatching turns that into null. A child subtree without the text
     * throws from first(), which the parent's runCatching also absorbs. At the root, no match
     * throws NoSuchElementException.
     */
    private fun find(view: android.view.View, text: String): android.view.View =
            if (view is TextView && view.text.toString() == text) view
            else (0 until (view as android.view.ViewGroup).childCount).asSequence()
                    .mapNotNull { runCatching { find(view.getChildAt(it), text) }.getOrNull() }.first()
}
