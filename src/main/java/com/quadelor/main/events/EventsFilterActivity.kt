/*
 * Hosts the events filter fragment, built from an EventsRequestForm passed in the launching intent
 * under "request_form". The activity sets up its toolbar and title, and it manages a calendar that
 * the fragment asks it to open. The Up button first closes an open calendar, and it finishes the
 * activity only when no calendar is showing.
 */
package com.quadelor.main.events

import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

import com.quadelor.main.R
import com.quadelor.main.common.utils.FAManager
import com.quadelor.main.common.view.base.SingleFragmentActivity
import com.quadelor.main.common.view.fragment.CalendarFragment
import com.quadelor.main.events.model.EventsRequestForm
import com.quadelor.main.framework.injector.InjectLayout

import java.util.Date

@InjectLayout(R.layout.activity_fragment_calendar)
class EventsFilterActivity : SingleFragmentActivity(), EventsFilterFragment.EventsFilterFragmentListener {

    override fun getSection(): FAManager.Section = FAManager.Section.EVENTS

    /**
     * Returns null when the intent carries no "request_form" extra, so no filter fragment is
     * built.
     */
    override fun createFragment(): Fragment? {
        val requestForm = intent.getParcelableExtra<EventsRequestForm>("request_form")
        return if (requestForm != null) {
            EventsFilterFragment.getInstance(requestForm)
        } else {
            null
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.quadelor.main.R.layout.activity_fragment_calendar)
        val toolbar = this.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        initToolbar(toolbar)
        val title = getString(R.string.title_events)
        this.title = title
        this.sendFAScreen()
    }

    override fun getScreenName(): String = "Filter"

    /**
     * Both branches still fall through to the superclass handler and return its result.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> if (isCalendarShown) {
                hideCalendar()
            } else {
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Called by the fragment to open the calendar in R.id.calendar_container, preselected to the
     * given day. A null day is not tolerated and throws NullPointerException instead of showing
     * the calendar.
     */
    override fun onCalendarSelectorClick(currentDaySelected: Date?,
                                         listener: CalendarFragment.CalendarFragmentListener) {
        if (currentDaySelected != null) {
            showCalendarInLayout(R.id.calendar_container, currentDaySelected, listener, false)
        } else {
            throw NullPointerException()
        }
    }
}
