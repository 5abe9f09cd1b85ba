/*
 * Drives posting a vacancy or a resume through the real screens under Robolectric. A test reaches
 * JobAdditionActivity either by the user's path (the add button, the sign-in gate, then the type
 * choice) or through openForm, which signs in and launches the form with its type already set.
 * Each test fills the EditTexts and the selectors through Steps, clicks btn_send and calls
 * AppHost.settle so the queued work runs before the toast, the form's finishing or the dialog text
 * is checked. The last test calls the request form's formToParams directly, with no screen.
 */
package com.quadelor.main.job

import android.content.Intent
import android.view.View
import android.widget.EditText
import com.afollestad.materialdialogs.DialogAction
import com.quadelor.main.App
import com.quadelor.main.MainActivity
import com.quadelor.main.R
import com.quadelor.main.authorization.AuthorizationActivity
import com.quadelor.main.estate.Steps
import com.quadelor.main.estate.signIn
import com.quadelor.main.host.AppHost
import com.quadelor.main.host.latestDialog
import com.quadelor.main.host.press
import com.quadelor.main.job.model.JobAddVacancyRequestForm
import com.quadelor.main.repository.StandInRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Posting a vacancy or a resume: the sign-in gate, the type choice, the form's options from the site, categories,
 * the multipart post, the site's validation errors and its refusal.
 */
@RunWith(RobolectricTestRunner::class)
class JobAddTest {

    @get:Rule
    val standIn = StandInRule()

    @Test
    fun `a signed-out user is sent to sign in, then chooses a vacancy and posts it, and it leads the list`() {
        val root = JobListTest.openJobSection()
        val main = root.requireActivity() as MainActivity
        root.requireView().findViewById<View>(R.id.add_button).performClick()
        // While signed out, the add button leaves a dialog, and pressing its positive button with
        // 4 settle steps starts the sign-in screen for a result, as the next two lines check.
        press(DialogAction.POSITIVE, 4)
        val signInScreen = shadowOf(main).nextStartedActivityForResult
        assertEquals(AuthorizationActivity::class.java.name, signInScreen.intent.component!!.className)
        // Dropping the queued sign-in screen means the next started activity read further down is
        // the one the type choice starts, not the sign-in screen.
        shadowOf(main).clearNextStartedActivities()
        // Once signed in, the same add button leads to the type choice instead of the sign-in
        // dialog.
        signIn()
        root.requireView().findViewById<View>(R.id.add_button).performClick()
        Steps.pick(main.getString(R.string.vacancy), main)
        // follow runs the activity that main has just started; the cast fails if picking the
        // vacancy type started anything other than the form.
        val form = AppHost.follow(main) as JobAdditionActivity

        fillVacancy(form)
        // Employment is left out of fillVacancy and set only here, because the validation test
        // needs a vacancy that has none.
        Steps.select(form, R.id.employment, "Full day")
        form.findViewById<View>(R.id.btn_send).performClick()
        AppHost.settle()

        assertEquals(form.getString(R.string.board_success), ShadowToast.getTextOfLatestToast())
        assertTrue(form.isFinishing)
        // tabs sorts by the "position" argument, so first() is the all-vacancies tab; refreshing
        // and settling reloads it, and the new posting must then lead the list under the title
        // that fillVacancy typed.
        val all = JobListTest.tabs(root).first()
        all.onRefresh()
        AppHost.settle()
        assertEquals("Night driver", JobListTest.jobs(all).first().title)
    }

    @Test
    fun `a resume is posted with the name, position, text, contacts and category it needs`() {
        val form = openForm(R.string.resume)
        form.findViewById<EditText>(R.id.full_name).setText("Anna Smirnova")
        form.findViewById<EditText>(R.id.position).setText("Designer")
        form.findViewById<EditText>(R.id.description).setText("Five years of print and web design")
        form.findViewById<EditText>(R.id.telephone).setText("+7 000 000 44 55")
        form.findViewById<EditText>(R.id.email).setText("anna@mail.test")
        // A resume needs a category as a vacancy does, but it has its own name field and takes no
        // currency or employment.
        Steps.select(form, R.id.category_selector, "IT")
        form.findViewById<View>(R.id.btn_send).performClick()
        AppHost.settle()

        assertEquals(form.getString(R.string.board_success), ShadowToast.getTextOfLatestToast())
        assertTrue(form.isFinishing)
    }

    @Test
    fun `the site's validation errors are shown, and a refused post is not reported as sent`() {
        val form = openForm(R.string.vacancy)
        fillVacancy(form)
        form.findViewById<View>(R.id.btn_send).performClick()
        AppHost.settle()
        // With no employment chosen, the site's message is shown in the latest dialog, newline
        // included, rather than as a toast.
        assertEquals("Choose the employment\n", latestDialog().contentView!!.text.toString())

        Steps.select(form, R.id.employment, "Remote")
        // With this token the next post is refused; the form must then stay open, and since no
        // toast has been shown in this test, the latest toast text must still be null.
        App.injector.authSettings.userToken = "expired"
        form.findViewById<View>(R.id.btn_send).performClick()
        AppHost.settle()
        assertFalse(form.isFinishing)
        assertEquals(null, ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun `the employment goes out as graph_job alone`() {
        // Filtering the parameters by the value "2" keeps every parameter that carries it, so the
        // check fails if employment is also sent under a second name, or if any other parameter
        // has that value.
        val form = JobAddVacancyRequestForm().apply { employment = "2" }

        assertEquals(listOf("graph_job"), form.formToParams().filter { it.value == "2" }.map { it.name })
    }

    /** The app started and signed in, then the add screen of the type the user picks ([type] is its label). */
    private fun openForm(type: Int): JobAdditionActivity {
        val main = AppHost.start()
        signIn()
        // The type goes in under KEY_TYPE as its label text, read from the resource, and not as
        // the resource id itself.
        val form = AppHost.launch(Intent(main, JobAdditionActivity::class.java).putExtra(JobAdditionActivity.KEY_TYPE, main.getString(type)))
        AppHost.settle()
        return form as JobAdditionActivity
    }

    /**
     * Fills each field a vacancy needs except employment, which each caller sets or leaves out as
     * its case requires.
     */
    private fun fillVacancy(form: JobAdditionActivity) {
        form.findViewById<EditText>(R.id.position).setText("Night driver")
        form.findViewById<EditText>(R.id.description).setText("Night routes across the city")
        form.findViewById<EditText>(R.id.employer).setText("City Taxi")
        form.findViewById<EditText>(R.id.telephone).setText("+7 000 000 22 33")
        form.findViewById<EditText>(R.id.email).setText("hr@citytaxi.test")
        Steps.select(form, R.id.currency, "RUB")
        Steps.select(form, R.id.category_selector, "Transport")
    }
}
