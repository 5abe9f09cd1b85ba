/*
 * Each test starts the app and opens an event through openEvent, which finds the event's position
 * in the EventsAdapter data by id, clicks that row and follows to the page. Intents are read
 * through startedFrom, which takes the next started activity of the given activity, so each check
 * reads what the action just before it started. Session days are chosen by calling
 * onDayOfMonthSelected with a CalendarDay. Two tests change the situation mid-way, one by editing
 * the server data with StandInData and one by rebuilding the sessions screen from its saved state,
 * to check what is shown afterwards.
 */
package com.quadelor.main.events

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.quadelor.main.MainActivity
import com.quadelor.main.R
import com.quadelor.main.catalog.details.CatalogDetailsActivity
import com.quadelor.main.catalog.model.CatalogModel
import com.quadelor.main.common.events.OnBottomDialogElementSelectedEvent
import com.quadelor.main.common.view.dialog.BottomSheetDialog.DialogShareElementsProvider
import com.quadelor.main.common.view.dialog.CalendarDialog
import com.quadelor.main.common.view.fragment.CalendarFragment
import com.quadelor.main.events.adapter.EventsAdapter
import com.quadelor.main.events.details.CinemaSessionsActivity
import com.quadelor.main.events.details.EventDetailsActivity
import com.quadelor.main.events.model.EventSimpleModel
import com.quadelor.main.feedback.FeedbackListActivity
import com.quadelor.main.feedback.FeedbackSmallFragment
import com.quadelor.main.framework.utils.BusProvider
import com.quadelor.main.host.AppHost
import com.quadelor.main.host.openSection
import com.quadelor.main.host.listAdapter
import com.quadelor.main.host.row
import com.quadelor.main.host.texts
import com.quadelor.main.repository.StandInRule
import com.quadelor.main.widget.calendar.SimpleMonthAdapter.CalendarDay
import com.quadelor.standin.StandInData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * An event's page opened from the events list, phone and tablet: the cinema view with its trailer, tickets, share,
 * reviews block and cinema sessions; the other-event view with its places, sessions and reviews.
 */
@RunWith(RobolectricTestRunner::class)
class EventDetailsTest {

    @get:Rule
    val standIn = StandInRule()

    /** Taps the event [id] in the events section and follows the app to its page. */
    private fun openEvent(main: MainActivity, id: String): EventDetailsActivity {
        val events = main.openSection<EventsFragment>(R.id.events)
        // indexOfFirst gives -1 when no event has the id; the safe cast keeps items that are not
        // EventSimpleModel out of the match.
        val position = (events.listAdapter() as EventsAdapter).data.indexOfFirst { (it as? EventSimpleModel)?.id == id }
        // view!! throws when the fragment has no view yet.
        row(events.view!!.findViewById(R.id.list), position).performClick()
        return AppHost.follow(main) as EventDetailsActivity
    }

    private fun startedFrom(activity: android.app.Activity) = shadowOf(activity).nextStartedActivity

    @Test
    fun `a film's page shows the film, its trailer, tickets, share and reviews, and its cinemas for the day`() {
        val details = openEvent(AppHost.start() as MainActivity, "203")
        val page = details.window.decorView
        // Film 203's texts must all appear somewhere in the page's view tree, and its reviews
        // block is a FeedbackSmallFragment nested in a child fragment manager.
        assertTrue(texts(page).containsAll(listOf("Silent film night", "Comedy", "Charles Chaplin",
                "Charles Chaplin, Edna Purviance", "95 min", "Three silent classics with a pianist.")))
        assertTrue(details.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.any { it is FeedbackSmallFragment })

        page.findViewById<View>(R.id.buy_tickets).performClick()
        // The tickets button opens /tickets/203 on the rule's server.
        assertEquals("${standIn.server.baseUrl()}/tickets/203", startedFrom(details).dataString)
        // Robolectric's package manager knows no apps, so a player activity is registered for
        // vnd.youtube: before the trailer button is tapped; the started intent then carries
        // vnd.youtube:trailer203.
        val youTube = Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:"))
        val player = ActivityInfo().apply { packageName = "com.google.android.youtube"; name = "Player"; applicationInfo = ApplicationInfo() }
        shadowOf(details.packageManager).addResolveInfoForIntent(youTube, ResolveInfo().apply { activityInfo = player })
        page.findViewById<View>(R.id.youtube_play_button).performClick()
        assertEquals("vnd.youtube:trailer203", startedFrom(details).dataString)
        tapMenuItem(page, R.id.share, R.id.toolbar_content)
        BusProvider.post(OnBottomDialogElementSelectedEvent(DialogShareElementsProvider.SHARE_LINK))
        val shared = startedFrom(details).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The shared text is the film's title and its /afisha/203 address on two lines.
        assertEquals("Silent film night\n${standIn.server.baseUrl()}/afisha/203", shared.getStringExtra(Intent.EXTRA_TEXT))

        tapMenuItem(page, R.id.sessions, R.id.toolbar_content)
        val sessions = AppHost.follow(details) as CinemaSessionsActivity
        // The sessions screen lists each cinema with its times: Rodina at 10:00 and 20:00, Oktyabr
        // at 18:30.
        assertTrue(texts(sessions.window.decorView).containsAll(listOf("Cinema Rodina", "10:00", "20:00", "Cinema Oktyabr", "18:30")))
        tapMenuItem(sessions.window.decorView, R.id.calendar)
        // The month here is zero-based: month 0 with day 15 gives the title 15 January 2027.
        sessions.onDayOfMonthSelected(CalendarDay(2027, 0, 15))
        AppHost.settle()
        assertEquals("15 January 2027", sessions.title.toString())
        assertTrue(texts(sessions.window.decorView).contains("Cinema Rodina"))
        // The card header of the first session row opens CatalogDetailsActivity with the cinema's
        // catalog model, id 303.
        row(sessions.findViewById<RecyclerView>(R.id.list), 0).findViewById<View>(R.id.card_header).performClick()
        val catalog = startedFrom(sessions)
        assertEquals(CatalogDetailsActivity::class.java.name, catalog.component!!.className)
        assertEquals("303", catalog.getParcelableExtra<CatalogModel>("selected")!!.id)
    }

    @Test
    fun `a film without sessions that day says so`() {
        val details = openEvent(AppHost.start() as MainActivity, "204")
        tapMenuItem(details.window.decorView, R.id.sessions, R.id.toolbar_content)
        val sessions = AppHost.follow(details)
        // Film 204 has nothing on the day first shown, so the screen shows the no_sessions_2 text.
        assertTrue(texts(sessions.window.decorView).contains(sessions.getString(R.string.no_sessions_2)))
    }

    @Test
    fun `a day without sessions no longer shows the cinemas of the day before`() {
        val details = openEvent(AppHost.start() as MainActivity, "203")
        tapMenuItem(details.window.decorView, R.id.sessions, R.id.toolbar_content)
        val sessions = AppHost.follow(details) as CinemaSessionsActivity
        // Moves the end date of event 203 before any day picked, so the day chosen next has no
        // sessions, and Cinema Rodina from the first day must no longer be shown.
        StandInData.with(standIn.server) { data ->
            data.getAsJsonArray("events").map { it.asJsonObject }.first { it.get("id").asString == "203" }.addProperty("till", "2000-01-01")
        }
        sessions.onDayOfMonthSelected(CalendarDay(2027, 0, 15))
        AppHost.settle()
        assertTrue(texts(sessions.window.decorView).contains(sessions.getString(R.string.no_sessions_2)))
        assertFalse(texts(sessions.window.decorView).contains("Cinema Rodina"))
    }

    @Test
    fun `the sessions calendar is shown again when the screen is made anew`() {
        val details = openEvent(AppHost.start() as MainActivity, "203")
        tapMenuItem(details.window.decorView, R.id.sessions, R.id.toolbar_content)
        val sessions = AppHost.follow(details)
        tapMenuItem(sessions.window.decorView, R.id.calendar)
        AppHost.settle()
        // The state is saved from the running sessions screen after its calendar was opened; a new
        // CinemaSessionsActivity set up with that state and the same intent must hold a
        // CalendarFragment with a view again.
        val state = Bundle().also { InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(sessions, it) }
        val again = Robolectric.buildActivity(CinemaSessionsActivity::class.java, sessions.intent).setup(state).get()
        assertTrue(again.supportFragmentManager.fragments.any { it is CalendarFragment && it.view != null })
    }

    @Test
    fun `an event's page lists its places with times and prices, and a place opens its catalog page`() {
        val details = openEvent(AppHost.start() as MainActivity, "201")
        val page = details.window.decorView
        assertTrue(texts(page).containsAll(listOf("Spring jazz evening", "Philharmonic hall", "22 March 19:00", "500",
                "Three bands, one evening of standards.")))
        // The first child of information_container is the place row, and tapping it starts the
        // catalog page for place 303.
        page.findViewById<View>(R.id.information_container).let { it as android.view.ViewGroup }.getChildAt(0).performClick()
        assertEquals("303", startedFrom(details).getParcelableExtra<CatalogModel>("selected")!!.id)
    }

    @Test
    fun `an event's page shows its reviews, and all of them open from there`() {
        val details = openEvent(AppHost.start() as MainActivity, "201")
        val page = details.window.decorView
        assertTrue(texts(page).containsAll(listOf("Vera", "Evening review No. 6.")))
        page.findViewById<View>(R.id.all_comments).performClick()
        val reviews = (AppHost.follow(details) as FeedbackListActivity).findViewById<RecyclerView>(R.id.list)
        // The full list holds six reviews; Vera and Sergey are two of the names checked.
        assertEquals(6, reviews.adapter!!.itemCount)
        assertTrue(texts(reviews).containsAll(listOf("Vera", "Sergey")))
    }

    @Test
    @Config(qualifiers = "sw720dp-land")
    fun `on a tablet the date comes from a dialog, a film's page holds its sessions and an event's page its place`() {
        val main = AppHost.start() as MainActivity
        // On the tablet the events section's calendar item opens a CalendarDialog in the main
        // activity's fragment manager.
        tapMenuItem(main.openSection<EventsFragment>(R.id.events).view!!, R.id.calendar)
        assertTrue(main.supportFragmentManager.fragments.any { it is CalendarDialog })

        val film = openEvent(main, "203")
        // The tablet film page shows its sessions itself, with the cinemas and times on the same
        // page.
        assertTrue(texts(film.window.decorView).containsAll(listOf("Silent film night", "Cinema Rodina", "20:00", "Cinema Oktyabr")))
        // Both pages open from the same main activity, and the film page is finished before the
        // next event is opened.
        film.finish()

        val event = openEvent(main, "201")
        assertTrue(texts(event.window.decorView).containsAll(listOf("22 March 19:00", "500", "Philharmonic hall")))
        // The tablet event page carries a place button that starts the catalog page for 303.
        event.findViewById<View>(R.id.btn_place).performClick()
        assertEquals("303", startedFrom(event).getParcelableExtra<CatalogModel>("selected")!!.id)
    }
}
