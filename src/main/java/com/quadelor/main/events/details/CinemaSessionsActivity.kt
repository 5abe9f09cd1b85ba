/*
 * Hosts the cinema sessions list for one event and date, both read from the launching intent, and
 * answers the list's callbacks. The calendar button shows a calendar in calendar_container.
 * Picking a day hides the calendar and hands the day to the hosted fragment. Clicking a place
 * opens CatalogDetailsActivity for that place. Pressing Home closes an open calendar first and
 * finishes the activity only when no calendar is shown.
 */
package com.quadelor.main.events.details

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

import com.quadelor.main.R
import com.quadelor.main.catalog.details.CatalogDetailsActivity
import com.quadelor.main.catalog.model.CatalogModel
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.view.base.SingleFragmentActivity
import com.quadelor.main.common.view.fragment.CalendarFragment
import com.quadelor.main.events.adapter.EventsCinemaSessionsAdapter
import com.quadelor.main.events.model.EventSimpleModel
import com.quadelor.main.framework.utils.UIController
import com.quadelor.main.widget.calendar.SimpleMonthAdapter

import java.util.Date

class CinemaSessionsActivity : SingleFragmentActivity(), EventsCinemaSessionsAdapter.OnPlaceClickListener,
        CinemaSessionsFragment.CinemaSessionFragmentListener, CalendarFragment.CalendarFragmentListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_calendar)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        initToolbar(toolbar)
        UIController.colorizeToolbarActions(toolbar, R.attr.toolbarIconColor)
    }

    override fun createFragment(): Fragment {
        // Both extras are required. A missing "event_short_model" throws at !!, and a missing
        // "date" fails the cast to Date.
        val model = intent.getParcelableExtra<EventSimpleModel>("event_short_model")!!
        val date = intent.getSerializableExtra("date") as Date
        return CinemaSessionsFragment.getInstance(model, date)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The first Home press with the calendar open only hides it. A second press finishes
            // the activity.
            if (isCalendarShown) {
                hideCalendar()
            } else {
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Handle place clicks. Provide information about concrete place to CatalogDetailsActivity.
     *
     * @param placeId Places id.
     */
    override fun onClick(placeId: String, isCommented: String) {
        // Nothing happens unless both values are non-empty. isCommented becomes true only for "1"
        // and false for any other text, so "0" and "yes" both give false.
        if (isNotNullOrEmpty(placeId) && isNotNullOrEmpty(isCommented)) {
            val model = CatalogModel()
            model.isCommented = isCommented.equals("1", ignoreCase = true)
            model.id = placeId

            val intent = Intent(this, CatalogDetailsActivity::class.java)
                    .putExtra("selected", model)
            startActivity(intent)
        }
    }

    override fun onCalendarButtonClick(currentDaySelected: Date?) {
        // The date comes from the fragment, which sets it in onCreate, so the !! holds once the
        // fragment is created.
        showCalendarInLayout(R.id.calendar_container, currentDaySelected!!, this, false)
    }

    override fun onDayOfMonthSelected(selectedDay: SimpleMonthAdapter.CalendarDay) {
        hideCalendar()

        // The cast relies on createFragment having produced a CinemaSessionsFragment.
        if (fragment != null) {
            val fragment = fragment
            (fragment as CinemaSessionsFragment).setNewDataSelected(selectedDay)
        }
    }

    /**
     * Range selection is ignored, because the calendar is shown with range selection off.
     */
    override fun onDateRangeSelected(selectedDays: SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay>) {

    }
}
