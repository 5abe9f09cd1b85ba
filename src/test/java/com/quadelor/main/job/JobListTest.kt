/*
 * Tests the jobs section that the drawer's job item opens. JobRootFragment holds one JobFragment
 * per tab as its child fragments, and each tab's rows are read back through the JobAdapter inside
 * its list. The companion's helpers open the section, pick the job type in the toolbar spinner,
 * return the tabs in position order and list a tab's jobs; the add, details and search tests reuse
 * them. Each assertion runs after AppHost.settle, so the loads those calls start have already
 * finished.
 */
package com.quadelor.main.job

import android.view.Window
import android.widget.Spinner
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.quadelor.main.MainActivity
import com.quadelor.main.R
import com.quadelor.main.common.cache.CisCache
import com.quadelor.main.host.AppHost
import com.quadelor.main.host.openSection
import com.quadelor.main.host.adapter
import com.quadelor.main.job.adapter.JobAdapter
import com.quadelor.main.job.model.IJobModel
import com.quadelor.main.job.model.JobResumeModel
import com.quadelor.main.repository.StandInRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The jobs section (drawer job): the tabs (all and paid), paging, the vacancy/resume spinner, the categories menu
 * from Room, and each tab's own cache.
 */
@RunWith(RobolectricTestRunner::class)
class JobListTest {

    @get:Rule
    val standIn = StandInRule()

    @Test
    fun `the jobs section pages vacancies per tab, switches to resumes and filters by a category from the menu`() {
        val root = openJobSection()
        val (all, paid) = tabs(root)
        // After the first load the all tab holds 50 vacancies and the paid tab 14; loading the
        // next page appends to the same adapter, so 50 + 3 gives 53.
        assertEquals(50, jobs(all).size)
        assertEquals(14, jobs(paid).size)
        all.loadNextPage()
        AppHost.settle()
        assertEquals(53, jobs(all).size)

        // Switching the type swaps every row of the all tab: all 5 must be resumes.
        chooseType(root, 1)
        assertEquals(5, jobs(all).size)
        assertTrue(jobs(all).all { it is JobResumeModel })

        val menu = root.requireView().findViewById<Toolbar>(R.id.toolbar).menu
        // The categories submenu is found by its title, so its place in the toolbar menu does not
        // matter; single fails if two items share that title.
        val categories = (0 until menu.size()).map { menu.getItem(it) }.single { it.title == root.getString(R.string.chose_cat) }.subMenu!!
        // The first entry is the "last" string, followed by the categories.
        assertEquals(listOf(root.getString(R.string.last), "IT", "Sales", "Transport"),
                (0 until categories.size()).map { categories.getItem(it).title.toString() })
        // Item 1 is IT, the first entry after "last"; dispatching through the activity with
        // FEATURE_OPTIONS_PANEL lets the selection reach the fragments as a real options-menu tap
        // would.
        root.requireActivity().onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, categories.getItem(1))
        AppHost.settle()
        // Filtered by IT, the all tab holds exactly these two resumes, in this order.
        assertEquals(listOf("Programmer", "QA engineer"), jobs(all).map { (it as JobResumeModel).title })
    }

    @Test
    fun `each tab keeps its list under its own cache key`() {
        val (all, paid) = tabs(openJobSection())
        // Each tab writes its own list to CisCache.
        all.saveCache()
        paid.saveCache()

        // The keys end in the tab's position, 0 or 1; equal data under both keys would mean the
        // two tabs shared one list.
        assertNotEquals(CisCache.getInstance().get("JobBaseFragment0")!!.data, CisCache.getInstance().get("JobBaseFragment1")!!.data)
    }

    companion object {
        /** The app from its start, then the drawer's job item as MainActivity handles it. */
        fun openJobSection(main: MainActivity = AppHost.start() as MainActivity): JobRootFragment = main.openSection(R.id.job)

        /** Picks a job type in the toolbar's spinner: its row's view goes to the listener, as Android hands it. */
        fun chooseType(root: JobRootFragment, position: Int) {
            val spinner = root.requireView().findViewById<Spinner>(R.id.spinner_toolbar)
            // The listener gets the row view that the spinner's adapter builds for that position,
            // as Android passes it on a real selection, and not null.
            spinner.onItemSelectedListener!!.onItemSelected(spinner, spinner.adapter.getView(position, null, spinner), position, position.toLong())
            AppHost.settle()
        }

        /** The tabs' lists: all vacancies, then the paid ones. */
        fun tabs(root: JobRootFragment): List<JobFragment> =
                root.childFragmentManager.fragments.filterIsInstance<JobFragment>().sortedBy { it.arguments!!.getInt("position") }

        /**
         * Only the rows that hold jobs, in adapter order; rows for which getItemIfJob returns null
         * are dropped.
         */
        fun jobs(tab: JobFragment): List<IJobModel> {
            val adapter = adapter<JobAdapter>(tab.requireView().findViewById(R.id.list))
            return (0 until adapter.itemCount).mapNotNull { adapter.getItemIfJob(it) }
        }
    }
}
