/*
 * Drives the events section through AppHost as a user would. Each test starts the app, opens the
 * section from the drawer and reads the event names that the list adapter holds. Paging, refresh,
 * menu items and the calendar run through tapMenuItem, scrollToEnd and the fragment's own
 * callbacks, and each is followed by AppHost.settle so that loads finish before the asserts. The
 * counts rest on what the server behind StandInRule returns: a first page of 15, a second page of
 * 2, and the date and menu results checked below.
 */
package com.quadelor.main.events

import android.view.View
import com.quadelor.main.MainActivity
import com.quadelor.main.R
import com.quadelor.main.common.cache.CisCache
import com.quadelor.main.common.view.fragment.CalendarFragment
import com.quadelor.main.events.adapter.EventsAdapter
import com.quadelor.main.events.model.EventSimpleModel
import com.quadelor.main.events.model.EventsRequestForm
import com.quadelor.main.framework.utils.DateFormatter
import com.quadelor.main.host.AppHost
import com.quadelor.main.host.openSection
import com.quadelor.main.host.listAdapter
import com.quadelor.main.repository.StandInRule
import com.quadelor.standin.StandInServer
import com.quadelor.main.widget.calendar.SimpleMonthAdapter.CalendarDay
import com.google.gson.reflect.TypeToken
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.net.URL
import java.util.Date

/**
 * The events section from the drawer: the day's events 15 a page, the next page, refresh, a category from the
 * sub-menu, a date from the calendar; then the rules the list rests on.
 */
@RunWith(RobolectricTestRunner::class)
class EventsListTest {

    @get:Rule
    val standIn = StandInRule()

    /**
     * Keeps only EventSimpleModel rows, so any other rows the adapter holds (the banner of the
     * fourth test) are left out of both sizes and indexes.
     */
    private fun EventsFragment.names() = (listAdapter() as EventsAdapter).data.filterIsInstance<EventSimpleModel>().map { it.name }

    @Test
    fun `the drawer's events item lists the day's events by page, category and date`() {
        val main = AppHost.start() as MainActivity
        val events = main.openSection<EventsFragment>(R.id.events)
        // The first page holds 15 events.
        assertEquals(15, events.names().size)
        assertEquals("Spring jazz evening", events.names()[0])

        scrollToEnd(events.view!!.findViewById(R.id.list))
        // Scrolling to the last row loads the next page, which adds 2 (15 + 2 = 17).
        assertEquals(17, events.names().size)
        events.onRefresh()
        AppHost.settle()
        // A refresh drops the second page and loads only the first 15 again.
        assertEquals(15, events.names().size)

        // Menu item 2 replaces the 15 with the seven names below, in this order.
        tapMenuItem(events.view!!, 2)
        assertEquals(listOf("Spring jazz evening", "Organ music hour", "Choir of the city", "Rock in the park", "Piano recital",
                "Folk ensemble", "Brass band on the square"), events.names())

        tapMenuItem(events.view!!, R.id.calendar)
        assertTrue(main.supportFragmentManager.fragments.any { it is CalendarFragment })
        // The day is handed straight to the fragment's callback rather than tapped in the
        // CalendarFragment that the menu item opened.
        events.onDayOfMonthSelected(CalendarDay(2027, 0, 15))
        AppHost.settle()
        // With menu item 2 still chosen, this day gives 8 events.
        assertEquals(8, events.names().size)
        assertEquals("New Year ice show", events.names()[1])
    }

    @Test
    fun `a date chosen after more pages replaces the list, and a category without events keeps it`() {
        val main = AppHost.start() as MainActivity
        val events = main.openSection<EventsFragment>(R.id.events)
        scrollToEnd(events.view!!.findViewById(R.id.list))

        // This is the same day as in the first test, but no menu item is chosen and a second page
        // was loaded first.
        events.onDayOfMonthSelected(CalendarDay(2027, 0, 15))
        AppHost.settle()
        // The result is 15, not 17 plus new rows, because the date's result replaces the list.
        // Without the menu item it is a full page, with the ice show fourth.
        assertEquals(15, events.names().size)
        assertEquals("New Year ice show", events.names()[3])

        // Menu item 4 finds no events, so the 15 rows stay and a dialog is shown.
        tapMenuItem(events.view!!, 4)
        assertEquals(15, events.names().size)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        scrollToEnd(events.view!!.findViewById(R.id.list))
        // Paging still works on the kept list: 15 + 3 = 18.
        assertEquals(18, events.names().size)
    }

    @Test
    fun `a first load that fails offers a retry, which loads the list`() {
        val main = AppHost.start() as MainActivity
        // The port is read before the server stops, so that the new server can take the same port
        // and baseUrl stays valid.
        val port = URL(standIn.server.baseUrl()).port
        standIn.server.stop()
        // With the server down, the first load fails and the retry button is shown.
        val events = main.openSection<EventsFragment>(R.id.events)
        val retry = events.view!!.findViewById<View>(R.id.btn_try_again)
        assertTrue(retry.isShown)

        standIn.server = StandInServer(port).start()
        retry.performClick()
        AppHost.settle()
        assertEquals(15, events.names().size)
    }

    @Test
    fun `the events cache holds events only, not the banner shown among them`() {
        val main = AppHost.start() as MainActivity
        val events = main.openSection<EventsFragment>(R.id.events)
        // There are more adapter rows than event names, so the list holds at least one row that is
        // not an event.
        assertTrue((events.listAdapter() as EventsAdapter).data.size > events.names().size)

        events.saveCache()
        // The cache entry is keyed by "EventsFragment". The TypeToken subclass keeps the type
        // ArrayList<EventSimpleModel> at runtime, which a plain class literal loses to erasure.
        val cached = CisCache.getInstance().get("EventsFragment")!!
                .to<List<EventSimpleModel>>(object : TypeToken<ArrayList<EventSimpleModel>>() {}.type)!!
        // The same names in the same order show that only the event rows were written.
        assertEquals(events.names(), cached.map { it.name })
    }

    @Test
    fun `today is the day the form asks for it, whatever date another form was given`() {
        // Setting a date on another instance first makes the check fail if that date reaches the
        // new form.
        EventsRequestForm().date = Date(0)
        val form = EventsRequestForm()
        form.setTodayDate()
        assertEquals(DateFormatter.formatLocaleDateWithoutTime(Date()), form.dateParam)
    }
}
