/*
 * Opens a job's details from the first tab of the jobs section and checks JobDetailsActivity
 * against the model it was started with, which is read back from the intent's "model" extra. The
 * views are read as the TitleValueView rows of a container. The taps on dial, e-mail and share are
 * checked through the intents the activity starts, each popped from Robolectric's queue right
 * after its tap. The tablet case changes only the configuration qualifiers, which must give a
 * different fragment and title view.
 */
package com.quadelor.main.job

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quadelor.main.R
import com.quadelor.main.host.AppHost
import com.quadelor.main.host.adapter
import com.quadelor.main.job.adapter.JobAdapter
import com.quadelor.main.job.details.JobDetailsActivity
import com.quadelor.main.job.details.JobResumeDetailsFragment
import com.quadelor.main.job.details.JobVacancyDetailsFragment
import com.quadelor.main.job.details.JobVacancyTabletDetailsFragment
import com.quadelor.main.job.model.JobResumeModel
import com.quadelor.main.job.model.JobVacancyModel
import com.quadelor.main.repository.StandInRule
import com.quadelor.main.widget.TitleValueView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem

/**
 * A vacancy and a resume opened from the jobs list: their rows, dial, e-mail and share; the vacancy on a tablet.
 */
@RunWith(RobolectricTestRunner::class)
class JobDetailsTest {

    @get:Rule
    val standIn = StandInRule()

    @Test
    fun `a vacancy opened from the list dials, writes and shares`() {
        val details = openFirst(JobListTest.openJobSection())
        val vacancy = details.intent.getParcelableExtra<JobVacancyModel>("model")!!
        // A lambda, so that each call pops whichever intent is next in the queue at that moment,
        // after the tap it is meant to check.
        val started = { shadowOf(details).nextStartedActivity }
        assertTrue(details.supportFragmentManager.fragments.single() is JobVacancyDetailsFragment)
        assertEquals(vacancy.title, details.findViewById<TextView>(R.id.details_title_text_view).text.toString())
        // Values are compared as a list in order, so a reordered, missing or extra row fails.
        assertEquals(listOf(vacancy.payment, vacancy.employment, vacancy.experience, vacancy.education, vacancy.age, vacancy.sex),
                rows(details, R.id.information_container).map { it.value })

        details.findViewById<View>(R.id.phone_button).performClick()
        // One settle step is enough for the phone button's intent to be queued.
        AppHost.settle(1)
        assertEquals("tel", started().data!!.scheme)
        // single picks the contact row whose value is the vacancy's one e-mail; it fails if no row
        // or several rows carry that value.
        rows(details, R.id.contacts_container).single { it.value == vacancy.emails.single() }.performClick()
        assertEquals(vacancy.emails.single(), started().getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
        // The share item goes straight to the fragment's onOptionsItemSelected as a RoboMenuItem,
        // so no menu has to be inflated; the started chooser carries the share intent in
        // EXTRA_INTENT.
        details.supportFragmentManager.fragments.single().onOptionsItemSelected(RoboMenuItem(R.id.share))
        val shared = started().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        // The shared text is passed as the assertion message, so a failure shows the whole text.
        assertTrue(shared, shared.startsWith(vacancy.title) && shared.endsWith(vacancy.url))
    }

    @Test
    fun `a resume shows the person's rows`() {
        val root = JobListTest.openJobSection()
        // Spinner position 1 switches the tabs to resumes before a row is opened.
        JobListTest.chooseType(root, 1)
        val details = openFirst(root)
        val resume = details.intent.getParcelableExtra<JobResumeModel>("model")!!

        assertTrue(details.supportFragmentManager.fragments.single() is JobResumeDetailsFragment)
        // A resume's contacts are the person's name and e-mail, in that order, and its information
        // rows omit employment and sex.
        assertEquals(listOf(resume.contactName, resume.email), rows(details, R.id.contacts_container).map { it.value })
        assertEquals(listOf(resume.payment, resume.experience, resume.education, resume.age), rows(details, R.id.information_container).map { it.value })
    }

    @Test
    @Config(qualifiers = "sw720dp-land")
    fun `on a tablet a vacancy has its own layout and binding`() {
        val details = openFirst(JobListTest.openJobSection())
        val vacancy = details.intent.getParcelableExtra<JobVacancyModel>("model")!!

        assertTrue(details.supportFragmentManager.fragments.single() is JobVacancyTabletDetailsFragment)
        assertEquals(vacancy.title, details.findViewById<TextView>(R.id.auto_title_text_view).text.toString())
    }

    /** Taps the first row of the first tab and follows the app to the details screen. */
    private fun openFirst(root: JobRootFragment): JobDetailsActivity {
        val tab = JobListTest.tabs(root).first()
        val recycler = tab.requireView().findViewById<RecyclerView>(R.id.list)
        val adapter = adapter<JobAdapter>(recycler)
        // The adapter mixes job rows with other rows, for which getItemIfJob returns null, so the
        // first position holding a job is searched for instead of assuming position 0.
        val row = (0 until adapter.itemCount).first { adapter.getItemIfJob(it) != null }
        // The list screen's own click handler is called with the recycler standing in as the view,
        // which is how the app reacts to a tapped row.
        tab.onItemClicked(recycler, row, recycler)
        return AppHost.follow(root.requireActivity()) as JobDetailsActivity
    }

    private fun rows(details: JobDetailsActivity, container: Int): List<TitleValueView> {
        val group = details.findViewById<ViewGroup>(container)
        // Only direct children that are TitleValueView count, in their order within the container;
        // any other child is skipped.
        return (0 until group.childCount).map { group.getChildAt(it) }.filterIsInstance<TitleValueView>()
    }
}
