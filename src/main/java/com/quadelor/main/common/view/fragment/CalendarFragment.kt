/*
 * Shows a day picker inside a fragment and sends each single-day or range selection to a listener
 * given at creation. The fragment must come from newInstance, because onViewCreated needs
 * selectedDate to be set. onViewCreated builds the picker's controller, which passes picker
 * callbacks on to that listener. The options menu holds only a done item, which pops the back
 * stack to close the picker.
 */
package com.quadelor.main.common.view.fragment

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import butterknife.BindView
import com.quadelor.main.R
import com.quadelor.main.common.view.base.BaseFragment
import com.quadelor.main.framework.injector.InjectLayout
import com.quadelor.main.framework.injector.State
import com.quadelor.main.widget.calendar.DatePickerController
import com.quadelor.main.widget.calendar.DayPickerView
import com.quadelor.main.widget.calendar.SimpleMonthAdapter
import com.quadelor.main.widget.calendar.SimpleMonthAdapter.CalendarDay
import java.util.Calendar
import java.util.Date

@InjectLayout(R.layout.fragment_calendar_picker)
class CalendarFragment : BaseFragment() {

    @JvmField @BindView(R.id.pickerView) var pickerView: DayPickerView? = null
    @JvmField @BindView(R.id.toolbar_place_holder) var holder: FrameLayout? = null
    private  var listener: CalendarFragmentListener? = null
    @State("selected_date") private  var selectedDate: Date? = null
    /**
     * When true, the toolbar placeholder frame is made visible once the view is created. It is
     * kept only in memory, unlike selectedDate.
     */
    private var toolbarPlaceHolder: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first removes items added by the host or by other fragments, so done is the
        // only entry.
        menu.clear()
        inflater.inflate(R.menu.menu_done, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_done -> {
                // Each selection has already gone to the listener as it happened, so done only
                // closes the fragment.
                fragmentManager?.popBackStack()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The controller is built anew with each view. While listener is null, the ?. calls drop
        // selections without effect.
        pickerView?.setController(object : DatePickerController {
            override fun onDayOfMonthSelected(selectedDay: CalendarDay) {
                listener?.onDayOfMonthSelected(selectedDay)
            }

            override fun onDateRangeSelected(selectedDays: SimpleMonthAdapter.SelectedDays<CalendarDay>) {
                listener?.onDateRangeSelected(selectedDays)
            }

            // Upper bound for the picker: the year after the current one, read fresh each time the
            // picker asks.
            override fun getMaxYear(): Int = Calendar.getInstance().get(Calendar.YEAR) + 1
        })
        // Requires selectedDate from newInstance, or from the saved state after recreation.
        pickerView?.setDateToDisplay(this@CalendarFragment.selectedDate!!)
        if (toolbarPlaceHolder) {
            holder?.visibility = View.VISIBLE
        }
    }

    interface CalendarFragmentListener {
        fun onDateRangeSelected(selectedDays: SimpleMonthAdapter.SelectedDays<CalendarDay>)
        fun onDayOfMonthSelected(selectedDay: CalendarDay)
    }

    companion object {
        /**
         * Values are kept in fields, not in the arguments Bundle; only the date is saved with
         * the fragment's state.
         */
        fun newInstance(selectedDate: Date, listener: CalendarFragmentListener, toolbarPlaceHolder: Boolean): CalendarFragment {
            val fragment = CalendarFragment()
            fragment.listener = listener
            fragment.selectedDate = selectedDate
            fragment.toolbarPlaceHolder = toolbarPlaceHolder
            return fragment
        }
    }
}
