/*
 * Checks the estate section through EstateFragment itself: its FourStateLayout state, the ads its
 * EstateAdapter holds, and its paging through WowRecyclerView.Pager. The companion helpers are
 * shared with the other estate tests; openEstateSection starts the app unless a MainActivity is
 * given, and ads leaves banner rows out.
 */
package com.quadelor.main.estate

import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.quadelor.main.MainActivity
import com.quadelor.main.R
import com.quadelor.main.common.cache.CisCache
import com.quadelor.main.estate.adapter.EstateAdapter
import com.quadelor.main.estate.model.EstateModel
import com.quadelor.main.framework.fourstatelayout.FourStateLayout
import com.quadelor.main.host.AppHost
import com.quadelor.main.host.openSection
import com.quadelor.main.host.adapter
import com.quadelor.main.repository.StandInRule
import com.quadelor.main.widget.WowRecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The estate section (drawer estate) against the stand-in: its pages, its cache, the error view.
 */
@RunWith(RobolectricTestRunner::class)
class EstateListTest {

    @get:Rule
    val standIn = StandInRule()

    @Test
    fun `the estate section lists the ads a page at a time and caches them without banner rows`() {
        val fragment = openEstateSection()
        assertEquals(FourStateLayout.State.CONTENT, fragment.state)
        // The first page holds 15 ads and the pager still wants more; the next page adds 3, making
        // 18, after which shouldLoad is false.
        assertEquals(15, ads(fragment).size)
        assertTrue((fragment as WowRecyclerView.Pager).shouldLoad())

        fragment.loadNextPage()
        AppHost.settle()

        assertEquals(18, ads(fragment).size)
        assertFalse(fragment.shouldLoad())
        fragment.saveCache()
        // The cache is read back under the EstateFragment key as a list of EstateModel; equal
        // numbers show it holds the shown ads in list order with no banner rows.
        val cached: List<EstateModel> = CisCache.getInstance().get("EstateFragment")!!.to(object : TypeToken<ArrayList<EstateModel>>() {}.type)
        assertEquals(ads(fragment).map { it.number }, cached.map { it.number })
    }

    @Test
    fun `an unreachable site shows the error view`() {
        val main = AppHost.start() as MainActivity
        // The server stops after the app started but before the section opens, so the section's
        // first load meets an unreachable site.
        standIn.server.stop()

        assertEquals(FourStateLayout.State.ERROR, openEstateSection(main).state)
    }

    companion object {
        /** The app from its start, then the drawer's estate item as MainActivity handles it. */
        fun openEstateSection(main: MainActivity = AppHost.start() as MainActivity): EstateFragment = main.openSection(R.id.estate)

        /** The ads the list shows, banner rows left out. */
        fun ads(fragment: EstateFragment): List<EstateModel> {
            val adapter = adapter<EstateAdapter>(fragment.requireView().findViewById(R.id.list))
            // mapNotNull keeps only positions where getItemIfEstate returns an ad, in adapter
            // order.
            return (0 until adapter.itemCount).mapNotNull { adapter.getItemIfEstate(it) }
        }
    }
}
