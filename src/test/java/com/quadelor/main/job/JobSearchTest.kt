/*
 * Opens JobSearchFragment from the jobs section's search menu item, submits queries and reads the
 * results through the JobAdapter in the fragment's list. The query is submitted once directly and
 * once as the event that MainActivity posts on the bus. The visible state is then read from the
 * first FourStateLayout in the view tree.
 */
package com.quadelor.main.job

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quadelor.main.R
import com.quadelor.main.common.events.OnSearchQuerySubmitEvent
import com.quadelor.main.framework.fourstatelayout.FourStateLayout
import com.quadelor.main.framework.utils.BusProvider
import com.quadelor.main.host.AppHost
import com.quadelor.main.host.adapter
import com.quadelor.main.job.adapter.JobAdapter
import com.quadelor.main.job.model.JobVacancyModel
import com.quadelor.main.repository.StandInRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowToast

/**
 * The job search from the section's menu: palma=search with the query, run once per query; short queries refused.
 */
@RunWith(RobolectricTestRunner::class)
class JobSearchTest {

    @get:Rule
    val standIn = StandInRule()

    @Test
    fun `the search finds the vacancies by their text, once per query`() {
        val root = JobListTest.openJobSection()
        // The search screen is added to the activity's fragment manager, not to the root
        // fragment's children, which is why it is looked up there.
        root.onOptionsItemSelected(RoboMenuItem(R.id.news_search))
        AppHost.settle()
        val search = root.requireActivity().supportFragmentManager.fragments.filterIsInstance<JobSearchFragment>().single()

        // A two-letter query is refused with the short_query toast; three letters, as in "dri",
        // are accepted.
        search.onQueryTextSubmit("dr")
        assertEquals(search.getString(R.string.short_query), ShadowToast.getTextOfLatestToast())
        search.onQueryTextSubmit("dri")
        AppHost.settle()
        // The search view's submit comes back through MainActivity as this event.
        BusProvider.post(OnSearchQuerySubmitEvent("dri"))

        // CONTENT means results are shown rather than the empty, error or progress state.
        assertEquals(FourStateLayout.State.CONTENT, fourStates(search.requireView())!!.currentState)
        val adapter = adapter<JobAdapter>(search.requireView().findViewById(R.id.list))
        val found = (0 until adapter.itemCount).mapNotNull { adapter.getItemIfJob(it) as? JobVacancyModel }
        // All 8 found vacancies must have titles starting with "Driver".
        assertEquals(8, found.size)
        assertEquals(true, found.all { it.title.startsWith("Driver") })
    }

    /**
     * Depth-first search that checks the view itself first, then each child in order, returning
     * the first FourStateLayout found, or null if there is none.
     */
    private fun fourStates(view: View): FourStateLayout? =
            view as? FourStateLayout ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { fourStates(group.getChildAt(it)) } }
}
