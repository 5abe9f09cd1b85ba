/*
 * Robolectric tests of AboutActivity under StandInRule. The first test reaches the screen from
 * MainActivity's about section after the app has saved its contacts. It checks the name, version,
 * date and office header, reads the local and global contact rows, and taps each row to see the
 * intent it starts. The second test wipes the contacts preferences first and checks that no
 * contact rows appear.
 */
package com.quadelor.main.about

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import com.quadelor.main.Config
import com.quadelor.main.MainActivity
import com.quadelor.main.R
import com.quadelor.main.host.AppHost
import com.quadelor.main.repository.StandInRule
import com.quadelor.main.widget.SectionHeaderView
import com.quadelor.main.widget.TitleValueView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * About: the app's name, version and date, the contacts the sync saved, and the rows' actions.
 */
@RunWith(RobolectricTestRunner::class)
class AboutTest {

    @get:Rule
    val standIn = StandInRule()

    @Test
    fun `the drawer's about shows the app and the contacts the sync saved, each row acting on its value`() {
        val main = AppHost.start() as MainActivity
        // Calling onSectionAttached with the about id queues the AboutActivity start, which is
        // then taken from main's shadow and launched through AppHost.
        main.onSectionAttached(R.id.about)
        AppHost.settle(5)
        val about = AppHost.launch(shadowOf(main).nextStartedActivity)

        assertEquals(about.getString(R.string.app_name), text(about, R.id.app_name))
        assertEquals(about.getString(R.string.version, "1.3.2", "20032"), text(about, R.id.app_version))
        assertEquals(about.getString(R.string.release_date_s, "09.06.2021"), text(about, R.id.app_release_date))
        assertEquals(about.getString(R.string.office) + " " + Config.HOST, about.findViewById<SectionHeaderView>(R.id.local_office).titleText)
        val local = about.findViewById<ViewGroup>(R.id.local_contacts_container)
        // The local rows are TitleValueView children, in order e-mail, phone and web; the global
        // ones are separate views with fixed ids.
        assertEquals(listOf("info@testgrad.test", "+7 000 000-00-01", "testgrad.test"), (0 until local.childCount).map { (local.getChildAt(it) as TitleValueView).value })
        assertEquals(listOf("office@portal.test", "+7 000 000-00-00", "portal.test"),
                listOf(R.id.global_email, R.id.global_phone, R.id.global_web).map { about.findViewById<TitleValueView>(it).value })

        // each row and what its tap opens
        val rows = listOf(about.findViewById<View>(R.id.global_email) to "mailto", about.findViewById<View>(R.id.global_phone) to "tel:+7 000 000-00-00",
                local.getChildAt(2) to "http://testgrad.test", about.findViewById<View>(R.id.about_main_web_site) to "http://portal.test",
                about.findViewById<View>(R.id.privacy_policy) to Config.SITE_URL + "/info/privacy-policy")
        // Each tap is settled and then takes the next started intent. The e-mail row starts
        // ACTION_SEND and is matched by the "mailto" marker; every other row is matched by its
        // data string.
        for ((row, opens) in rows) {
            row.performClick()
            AppHost.settle(1)
            val started = shadowOf(about).nextStartedActivity
            assertEquals(opens, if (started.action == Intent.ACTION_SEND) "mailto" else started.dataString)
        }
    }

    @Test
    fun `without saved contacts the contact rows stay out`() {
        // The app is started before the "contacts" preferences are cleared. commit() writes
        // synchronously, so the freshly built AboutActivity reads the empty file.
        AppHost.start()
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        app.getSharedPreferences("contacts", Context.MODE_PRIVATE).edit().clear().commit()
        // setup() drives create, start and resume directly, without going through MainActivity.
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()

        assertEquals(0, about.findViewById<ViewGroup>(R.id.local_contacts_container).childCount)
        assertEquals(View.GONE, about.findViewById<View>(R.id.global_email).visibility)
    }

    private fun text(about: android.app.Activity, id: Int) = about.findViewById<TextView>(id).text.toString()
}
