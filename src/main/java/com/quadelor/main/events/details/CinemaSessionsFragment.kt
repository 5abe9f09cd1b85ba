/*
 * Loads and lists the cinema sessions of one event for a selected day. The event id and the date,
 * which defaults to today, go into requestForm, and executeAsync sends that form through
 * GetCinemaSessionsRequest. The results replace the contents of the data list the adapter reads,
 * and the four-state base switches between loading, content, empty and error screens. A day picked
 * in the host's calendar updates the title and reloads the list. The data list is saved to and
 * restored from CisCache, and if it already holds items when the view is created, they are shown
 * without a new request.
 */
package com.quadelor.main.events.details

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quadelor.main.R
import com.quadelor.main.common.cache.CacheDataWrapper
import com.quadelor.main.common.cache.CisCache
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.extensions.replace
import com.quadelor.main.common.view.base.BaseFourStatesFragment
import com.quadelor.main.events.adapter.EventsCinemaSessionsAdapter
import com.quadelor.main.events.api.GetCinemaSessionsRequest
import com.quadelor.main.events.api.GetCinemaSessionsResponse
import com.quadelor.main.events.model.CinemaSessionModel
import com.quadelor.main.events.model.EventSimpleModel
import com.quadelor.main.events.model.EventsRequestForm
import com.quadelor.main.framework.async.LoaderTaskCallback
import com.quadelor.main.framework.injector.Arg
import com.quadelor.main.framework.injector.InjectContent
import com.quadelor.main.framework.injector.RestoreCache
import com.quadelor.main.framework.injector.SaveCache
import com.quadelor.main.framework.injector.State
import com.quadelor.main.framework.utils.DateFormatter
import com.quadelor.main.framework.utils.UIController
import com.quadelor.main.repository.net.BaseApiResponse
import com.quadelor.main.widget.calendar.SimpleMonthAdapter
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type
import java.util.ArrayList
import java.util.Date

@InjectContent(R.layout.fragment_cinema_sessions)
open class CinemaSessionsFragment : BaseFourStatesFragment(),
        LoaderTaskCallback {

    @Arg(value = "date")
    @State(value = "date")
    protected var selectedDate: Date? = null

    @Arg(value = "event_short_model")
    @State(value = "event_short_model")
    protected var shortModel: EventSimpleModel? = null

    /**
     * The same form is reused for every reload and holds the event id and the day to fetch.
     */
    @State("request_form")
    protected val requestForm = EventsRequestForm()
    /**
     * The adapter keeps a reference to this list, so the list is only changed in place and then
     * the adapter is notified.
     */
    protected val data: ArrayList<CinemaSessionModel> = ArrayList()

    private var listener: CinemaSessionFragmentListener? = null
    private var adapter: EventsCinemaSessionsAdapter? = null

    protected var container: LinearLayout? = null
    protected var list: RecyclerView? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        // Without a short model the form keeps its default event id.
        if (shortModel != null) {
            requestForm.eventId = shortModel!!.id
        }

        // Keeping selectedDate and requestForm.date equal makes the title, the calendar button and
        // the request agree on the day.
        if (selectedDate == null) {
            requestForm.setTodayDate()
            selectedDate = requestForm.date
        } else {
            requestForm.date = selectedDate
        }
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // A host that does not implement the listener gets no calendar clicks, because the call at
        // 251 is skipped when listener is null.
        if (activity is CinemaSessionFragmentListener) {
            listener = activity
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The calendar menu item is added only on phones.
        if (!isTablet) {
            inflater.inflate(R.menu.menu_calendar, menu)
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        UIController.colorizeToolbarActions(toolbar, R.attr.toolbarIconColor)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.calendar) {
            listener?.onCalendarButtonClick(selectedDate)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        if (view != null) {
            list = view.findViewById(R.id.list)
            this.container = view.findViewById(R.id.container)
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.setTitle(DateFormatter.formatDateWithFullMonthNameAndYear(selectedDate, null))
        // An empty list means nothing is loaded or restored yet, so it is fetched. Otherwise the
        // kept data is shown directly.
        if (data.isEmpty()) {
            executeAsync(this)
        } else {
            fillUI()
            showContent()
        }
    }

    protected open fun fillUI() {
        // The first call builds the adapter over data, with the host as the place-click listener.
        // Later calls only notify, because the adapter already sees the changed list.
        if (adapter == null) {
            adapter = EventsCinemaSessionsAdapter(data, activity!!, activity as EventsCinemaSessionsAdapter.OnPlaceClickListener)
            adapter!!.setHasStableIds(true)
            list?.layoutManager = LinearLayoutManager(baseActivity)
            list?.adapter = adapter
        } else {
            adapter!!.notifyDataSetChanged()
        }
    }

    override fun onPreExecute() {
        showLoading()
    }

    override fun runTaskBody(): BaseApiResponse? {
        // The form sent is the current one, so the date set before executeAsync is the day
        // fetched.
        return GetCinemaSessionsRequest(requestForm).executeRequest()
    }

    override fun onTaskFinish(response: BaseApiResponse) {
        // A reply that arrives after the fragment is detached is dropped, because getString and
        // the views need an attached fragment.
        if (!isAdded) return
        response as GetCinemaSessionsResponse
        // A null or empty result shows the empty state and clears the list data.
        if (isNotNullOrEmpty(response.result)) {
            replace(data, response.result!!)
            fillUI()
            showContent()
        } else {
            data.clear()
            fillUI()
            showEmpty(getString(R.string.no_sessions_2))
        }
    }

    override fun onTaskFinishWithError(errorCode: Int, e: Throwable) {
        if (!isAdded) return
        // A day without sessions clears the previous day's sessions.
        if (errorCode == BaseApiResponse.ErrorCodes.EMPTY_DATA_ERROR) {
            data.clear()
            fillUI()
        }
        // If no data is left, the user sees the empty or error screen. If older sessions are still
        // present, they stay visible and an alert shows the error. For example, a network error
        // while refetching keeps the sessions already shown.
        if (data.isEmpty()) {
            if (errorCode == BaseApiResponse.ErrorCodes.EMPTY_DATA_ERROR) {
                showEmpty(getString(R.string.no_sessions_2))
            } else {
                showError(getErrorMessage(errorCode))
            }
        } else {
            showAlert(getErrorMessage(errorCode))
            showContent()
        }
    }

    fun setNewDataSelected(selectedDay: SimpleMonthAdapter.CalendarDay?) {
        // A null day, a null date, or the already selected date triggers no reload.
        if (selectedDay != null && selectedDay.date != null && selectedDate != selectedDay.date) {
            selectedDate = selectedDay.date
            activity!!.setTitle(DateFormatter.formatDateWithFullMonthNameAndYear(selectedDate, null))

            requestForm.date = selectedDate
            executeAsync(this)
        }
    }

    override fun onRetryClick() {
        executeAsync(this)
    }

    @SaveCache
    fun saveCache() {
        CisCache.getInstance().put(cacheKey,
                CacheDataWrapper.from(cacheKey, data))
    }

    @RestoreCache
    override fun restoreCache() {
        if (!CisCache.getInstance().isEmpty(cacheKey) && !CisCache.getInstance().isEmpty(cacheKey)) {
            // The cached value is deserialized with DATA_TYPE and copied into data in place.
            replace(data, CisCache.getInstance().get(cacheKey)!!.to(DATA_TYPE)!!)
        }
    }

    /** Notifies the host that the calendar button was clicked. */
    interface CinemaSessionFragmentListener {
        fun onCalendarButtonClick(currentDaySelected: Date?)
    }

    companion object {

        /**
         * The TypeToken keeps the element type CinemaSessionModel, which erasure would otherwise
         * drop from ArrayList.
         */
        protected val DATA_TYPE: Type = object : TypeToken<ArrayList<CinemaSessionModel>>() {}.type

        fun getInstance(model: EventSimpleModel, date: Date): CinemaSessionsFragment {
            val fragment = CinemaSessionsFragment()

            val bundle = Bundle()
            bundle.putParcelable("event_short_model", model)
            bundle.putSerializable("date", date)

            fragment.arguments = bundle
            return fragment
        }
    }
}
