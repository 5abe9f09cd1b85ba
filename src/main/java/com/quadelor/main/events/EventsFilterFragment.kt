/*
 * Lets the user pick an event category and a date, then sends them back in an EventsRequestForm.
 * The selections live in two restorable fields, categorySelectedId and selectedDate, and in
 * requestForm, which comes from the arguments. onCreate loads the categories, adds an "All" entry
 * and sets defaults, and fillUI then shows whatever the form already holds. Picking a category
 * goes through a list dialog; picking a date goes through the host activity's calendar, which
 * calls back onDayOfMonthSelected. Search copies the fields into the form, posts it as an
 * OnUpdateFromFilterEvent and finishes the activity.
 */
package com.quadelor.main.events

import android.app.Activity
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import com.afollestad.materialdialogs.MaterialDialog
import com.quadelor.main.R
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.view.base.BaseFragment
import com.quadelor.main.common.view.fragment.CalendarFragment
import com.quadelor.main.events.event.OnUpdateFromFilterEvent
import com.quadelor.main.events.model.EventsRequestForm
import com.quadelor.main.framework.injector.Arg
import com.quadelor.main.framework.injector.InjectLayout
import com.quadelor.main.framework.injector.State
import com.quadelor.main.framework.utils.DateFormatter
import com.quadelor.main.repository.databases.dao.CategoryDataController
import com.quadelor.main.splash.models.EventsCategory
import com.quadelor.main.widget.calendar.SimpleMonthAdapter

import java.util.Calendar
import java.util.Date

import javax.inject.Inject

@InjectLayout(R.layout.fragment_events_filter)
class EventsFilterFragment : BaseFragment(), CalendarFragment.CalendarFragmentListener {

    @BindView(R.id.category_selector)
    @JvmField
    var categorySelector: TextView? = null

    @BindView(R.id.date_selector)
    @JvmField
    var dateSelector: TextView? = null

    @BindView(R.id.date_selector_container)
    @JvmField
    var dateSelectorContainer: RelativeLayout? = null

    /**
     * extract from request form Model
     */
    @State("category_id")
    internal var categorySelectedId: String? = null

    /**
     * extract from request form Model
     */
    @State("date")
    internal var selectedDate: Date? = null

    /**
     * Comes from the fragment arguments under "request_form" (see getInstance) and is also kept as
     * saved state; onCreate creates an empty form if neither supplied one.
     */
    @Arg("request_form")
    @State("request_form")
    protected var requestForm: EventsRequestForm? = null

    /**
     * Filled once in onCreate, with the synthetic "All" entry at index 0.
     */
    internal val categoryList = ArrayList<EventsCategory>()

    @Inject
    lateinit var mEventsDataController: CategoryDataController

    private var listener: EventsFilterFragmentListener? = null

    /**
     * Taken once in onCreate and used as "now" for the default date, the clear-button check and
     * the reset in clearData.
     */
    private var calendar: Calendar? = null

    /**
     * Shared by the category selector and the date container; the view id picks the branch.
     */
    private val onSelectorClick: View.OnClickListener = View.OnClickListener {
        when (it.id) {
            R.id.category_selector -> {
                if (baseActivity != null && !categoryList.isEmpty()) {
                    baseActivity!!.showListDialog(getString(R.string.select_categories), getCategoriesForListDialog(), object : MaterialDialog.ListCallback {
                        override fun onSelection(dialog: MaterialDialog, view: View, position: Int, sequence: CharSequence) {
                            // The dialog was built from getCategoriesForListDialog, which skips
                            // blank names, so position indexes this same filtered list and not
                            // categoryList; both filters must stay the same or the wrong category
                            // is chosen.
                            val shownCategories = categoryList.filter { it.categoryName.isNotNullOrEmpty() }
                            categorySelector!!.text = shownCategories[position].categoryName
                            categorySelectedId = shownCategories[position].categoryId
                            // Rebuilds the menu so the clear item's visibility is checked again.
                            activity!!.supportInvalidateOptionsMenu()
                        }
                    })
                }
            }
            R.id.date_selector_container -> {
                // Passes this fragment as the calendar listener, so the picked day comes back
                // through onDayOfMonthSelected.
                listener?.onCalendarSelectorClick(selectedDate, this)
            }
        }
    }

    /**
     * Keeps list order and drops entries with blank names; an empty category list gives an empty
     * array.
     */
    protected fun getCategoriesForListDialog(): Array<String> {
        val categories: MutableList<String> = java.util.ArrayList()
        for (ce in categoryList) {
            if (ce.categoryName.isNotNullOrEmpty()) {
                categories.add(ce.categoryName)
            }
        }
        return categories.toTypedArray()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        injector.inject(this)
        // The check keeps the database read and the "All" entry from being added twice if onCreate
        // runs again on the same instance; "All" gets id "-100", the same id used as the default
        // below and in clearData.
        if (categoryList.isEmpty()) {
            categoryList.addAll(mEventsDataController.findAllEventsCategories())
            val allCategory = EventsCategory()
            allCategory.categoryName = getString(R.string.all)
            allCategory.categoryId = "-100"
            categoryList.add(0, allCategory)
        }
        calendar = Calendar.getInstance()
        if (selectedDate == null) {
            selectedDate = calendar!!.time
        }
        if (requestForm == null) {
            requestForm = EventsRequestForm()
        }
        if (categorySelectedId.isNullOrEmpty()) {
            categorySelectedId = "-100"
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // On restore, the saved state fields are copied into the form first, because fillUI reads
        // the form and would otherwise replace the restored picks with the form's older values.
        if (savedInstanceState != null) {
            fillRequestForm()
        }
        fillUI()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_clear_filter, menu)
        val item = menu.findItem(R.id.filter_clear)
        // Runs on every supportInvalidateOptionsMenu call, so the item follows the current
        // selection.
        item.isVisible = shouldVisibleClear()
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.filter_clear) {
            clearData()
            activity!!.supportInvalidateOptionsMenu()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The form's category and date take precedence over the fields; a category id with no match,
     * or one with a blank name, leaves the selector text as it is.
     */
    private fun fillUI() {
        categorySelector!!.setOnClickListener(onSelectorClick)
        dateSelectorContainer!!.setOnClickListener(onSelectorClick)

        /*
        fill category selector
         */
        if (requestForm!!.categoryId.isNotNullOrEmpty()) {
            categorySelectedId = requestForm!!.categoryId
            val selectedEventCategory = findCategoryById(categorySelectedId!!)
            if (selectedEventCategory != null && selectedEventCategory.categoryName.isNotNullOrEmpty()) {
                categorySelector!!.text = selectedEventCategory.categoryName
            }
        }
        if (requestForm!!.date != null) {
            selectedDate = requestForm!!.date
        }
        val dtfmt_day = DateFormatter.formatDateWithFullMonthNameAndYear(selectedDate, null)
        dateSelector!!.text = dtfmt_day
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if (activity is EventsFilterFragmentListener) {
            this.listener = activity
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * Hides the calendar, stores the day and shows it in the selector, then rebuilds the menu for
     * the clear check.
     */
    override fun onDayOfMonthSelected(selectedDay: SimpleMonthAdapter.CalendarDay) {
        baseActivity!!.hideCalendar()
        selectedDate = selectedDay.date
        val dtfmt_day = DateFormatter.formatDateWithFullMonthNameAndYear(selectedDate, null)
        dateSelector!!.text = dtfmt_day
        activity!!.supportInvalidateOptionsMenu()
    }

    override fun onDateRangeSelected(selectedDays: SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay>) {}
    @OnClick(R.id.btn_search)
    internal fun onSearchButtonClick() {
        // Order matters: the form is filled before it is posted, and the activity is finished only
        // after posting.
        fillRequestForm()
        postEvent(OnUpdateFromFilterEvent(requestForm!!))
        activity!!.finish()
    }

    private fun fillRequestForm() {
        if (requestForm != null) {
            // categorySelectedId is not null here because onCreate sets "-100" whenever it is null
            // or empty.
            requestForm!!.categoryId = categorySelectedId!!
            requestForm!!.date = selectedDate
        }
    }

    /**
     * Clear is hidden only when the selector reads "All" (case ignored) and the date is at most
     * 3,600,000 ms after calendar; for example a date one day later differs by 86,400,000 ms, so
     * clear is shown.
     */
    private fun shouldVisibleClear(): Boolean {
        val clearInvisible = (categorySelector!!.text.toString().equals(getString(R.string.all), ignoreCase = true) &&
                selectedDate!!.time - calendar!!.time.time <= 3600000)
        return !clearInvisible
    }

    private fun clearData() {
        // Resets the form, both fields and both selector texts to the same defaults onCreate uses.
        requestForm!!.clear()
        selectedDate = calendar!!.time
        categorySelectedId = "-100"
        categorySelector!!.text = getString(R.string.all)
        val dtfmt_day = DateFormatter.formatDateWithFullMonthNameAndYear(selectedDate, null)
        dateSelector!!.text = dtfmt_day
    }

    /**
     * Compares ids ignoring case and returns the first match, or null when nothing matches.
     */
    private fun findCategoryById(id: String): EventsCategory? {
        if (!categoryList.isEmpty()) {
            for (ec in categoryList) {
                if (ec.categoryId.equals(id, ignoreCase = true)) {
                    return ec
                }
            }
        }
        return null
    }

    /**
     * The host activity implements this; onAttach keeps it only if it does, so without it the date
     * container click does nothing.
     */
    interface EventsFilterFragmentListener {
        fun onCalendarSelectorClick(currentDaySelected: Date?, listener: CalendarFragment.CalendarFragmentListener)
    }

    companion object {

        fun getInstance(requestForm: EventsRequestForm): EventsFilterFragment {
            val fragment = EventsFilterFragment()
            val bundle = Bundle()
            bundle.putParcelable("request_form", requestForm)
            fragment.arguments = bundle
            return fragment
        }
    }
}
