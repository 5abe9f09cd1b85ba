/*
 * Loads events from the server one page at a time, filtered by date and category, and shows them
 * in a grid. Subclasses supply the rendering through updateUI and the click handling through
 * onListItemClick. Every load sets currentAction and then calls executeAsync(this): onPreExecute
 * sets the page, runTaskBody sends requestForm, and onTaskFinish or onTaskFinishWithError merges
 * the result or rolls it back. requestForm holds the date and category of the pending request,
 * while selectedDate and selectedCategory keep the last ones that loaded, so a failed change can
 * be undone. The category submenu is built from categoryList once events are present.
 */
package com.quadelor.main.events

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quadelor.main.R
import com.quadelor.main.common.SpacesItemDecoration
import com.quadelor.main.common.cache.CacheDataWrapper
import com.quadelor.main.common.cache.CisCache
import com.quadelor.main.common.dpToPixels
import com.quadelor.main.common.extensions.addUnique
import com.quadelor.main.common.extensions.replace
import com.quadelor.main.common.utils.FAManager
import com.quadelor.main.common.view.base.BaseActivity
import com.quadelor.main.common.view.base.BaseFABListFragment
import com.quadelor.main.common.view.dialog.CalendarDialog
import com.quadelor.main.common.view.fragment.CalendarFragment
import com.quadelor.main.events.adapter.EventsAdapter
import com.quadelor.main.events.api.GetEventsRequest
import com.quadelor.main.events.api.GetEventsResponse
import com.quadelor.main.events.model.EventSimpleModel
import com.quadelor.main.events.model.EventsRequestForm
import com.quadelor.main.framework.async.LoaderTaskCallback
import com.quadelor.main.framework.base.ViewModel
import com.quadelor.main.framework.injector.RestoreCache
import com.quadelor.main.framework.injector.SaveCache
import com.quadelor.main.framework.injector.State
import com.quadelor.main.framework.utils.UIController
import com.quadelor.main.repository.databases.dao.CategoryDataController
import com.quadelor.main.repository.net.BaseApiResponse
import com.quadelor.main.splash.models.EventsCategory
import com.quadelor.main.widget.WowRecyclerView
import com.quadelor.main.widget.calendar.SimpleMonthAdapter
import com.google.gson.reflect.TypeToken
import java.util.Date
import javax.inject.Inject

abstract class EventsBaseFragment : BaseFABListFragment(), LoaderTaskCallback,
        WowRecyclerView.ItemClickSupport.OnItemClickListener, CalendarFragment.CalendarFragmentListener {

    @Inject
    lateinit var eventsDataController: CategoryDataController

    /**
     * Page of the last request; 1 after a GET or REFRESH, raised by one for each load-more and
     * lowered again if that load-more fails.
     */
    @State("page")
    protected var page = 0
    /**
     * Taken from the response's pagesLimit; load-more stays enabled while page < maxPages.
     */
    @State("max_pages")
    protected var maxPages = 0

    /**
     * One of TYPE_GET, TYPE_ADD or TYPE_REFRESH; it must be set before executeAsync because
     * onPreExecute, onTaskFinish and onTaskFinishWithError all branch on it.
     */
    @State("current_action")
    protected var currentAction: Int = 0

    /**
     * Date of the last successful load; onTaskFinishWithError copies it back into requestForm.
     */
    @State("selected_date")
    protected var selectedDate: Date? = null

    @State("selected_category")
    protected var selectedCategory: EventsCategory? = null

    protected val eventsList = ArrayList<ViewModel>()

    /**
     * Parameters of the next request; its date and category can differ from selectedDate and
     * selectedCategory until a load succeeds.
     */
    @State("request_form")
    protected var requestForm = EventsRequestForm()

    private val categoryList = ArrayList<EventsCategory>()

    /**
     * The tablet list reads it from R.integer.events_columns, while the phone grid uses a fixed
     * span count of 2.
     */
    protected var columns = 2

    /**
     * Kept so that a second initTabletList call does not add a second decoration.
     */
    private var spacesItemDecoration: SpacesItemDecoration? = null

    override fun getSection(): FAManager.Section {
        return FAManager.Section.EVENTS
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        injector.inject(this)

        requestForm.setTodayDate()

        selectedDate = requestForm.date

        // Inserts an "All" entry with id "-100" at index 0. The id must parse as an Int because
        // onCreateOptionsMenu uses it as a menu item id.
        categoryList.addAll(eventsDataController.findAllEventsCategories())
        val item = EventsCategory()
        item.categoryName = getString(R.string.all)
        item.categoryId = "-100"
        categoryList.add(0, item)

        // Falls back to "All" only when no category was restored from state.
        if (selectedCategory == null) {
            selectedCategory = categoryList[0]
        }
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)

        if (activity is EventFragmentInteractionListener) {
            listener = activity
        }
    }

    override fun onViewCreated(view: View, savedState: Bundle?) {
        super.onViewCreated(view, savedState)

        enableToolbar(true, true)

        // An empty list means nothing came from the cache, so a full GET runs; otherwise the list
        // is shown again and load-more depends on the restored page and maxPages.
        if (eventsList.isEmpty()) {
            currentAction = TYPE_GET
            executeAsync(this)
        } else {
            setLoadMoreEnable(page < maxPages)
            updateUI()
        }

        setEnableActionButton(false)

        // This assignment runs after executeAsync has been called on the line above.
        requestForm.categoryId = selectedCategory!!.categoryId

        list?.setBackgroundColor(themeColor(R.attr.underCardBackgroundColor))
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_events, menu)
        // The calendar and offer actions appear only once at least one event has loaded.
        if (eventsList.isEmpty()) {
            menu.findItem(R.id.calendar).isVisible = false
            menu.findItem(R.id.offer_event).isVisible = false
        } else {
            menu.findItem(R.id.offer_event).isVisible = true
            menu.findItem(R.id.calendar).isVisible = true

            val subMenu = menu.addSubMenu(getString(R.string.chose_cat))
            subMenu.item.setIcon(drawable(R.drawable.ic_categories))
            subMenu.item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)

            // Each category's id becomes its menu item id; for example "-100" becomes -100, and
            // onOptionsItemSelected turns it back into "-100" with toString.
            categoryList.forEach {
                subMenu.add(CATEGORIES_GROUP_ID, it.categoryId.toInt(), 0, buildMenuTitle(it))
            }

            subMenu.setGroupVisible(CATEGORIES_GROUP_ID, true)
        }

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        UIController.colorizeToolbarActions(toolbar, R.attr.toolbarIconColor)
    }

    /**
     * Bolds the whole name of the entry whose id matches selectedCategory, compared without regard
     * to case, so the submenu marks the current filter.
     */
    private fun buildMenuTitle(item : EventsCategory): CharSequence {
        return if (item.categoryId.equals(selectedCategory!!.categoryId, true)) {
            val spannable = SpannableString(item.categoryName)
            spannable.setSpan(StyleSpan(Typeface.BOLD), 0, item.categoryName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable
        } else {
            item.categoryName
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only requestForm changes here; selectedCategory is switched in onTaskFinish once the
        // request succeeds.
        if (item.groupId == Companion.CATEGORIES_GROUP_ID) {
            currentAction = TYPE_GET
            requestForm.categoryId = item.itemId.toString()
            executeAsync(this)
        } else if (item.itemId == R.id.calendar) {
            // Tablets show the calendar as a dialog and phones put it into R.id.sub_container; in
            // both cases this fragment is the listener, so a picked day reaches
            // onDayOfMonthSelected.
            if (isTablet) {
                (activity as BaseActivity).showDialog(CalendarDialog.newInstance(selectedDate!!, this))
            } else {
                (activity as BaseActivity).showCalendarInLayout(R.id.sub_container, selectedDate!!, this, true)
            }
        } else if (item.itemId == R.id.offer_event) {
            listener?.startOfferEvent()
        }

        return super.onOptionsItemSelected(item)
    }

    override fun initList() {
        if (isTablet) {
            initTabletList()
        } else {
            initPhoneList()
        }
    }

    private fun initPhoneList() {
        // The phone grid uses 2 spans, and spanSizeLookup lets EventsAdapter choose the span of
        // each position.
        val manager = GridLayoutManager(activity as Context, 2, androidx.recyclerview.widget.RecyclerView.VERTICAL, false)
        manager.spanSizeLookup = spanSizeLookup

        list?.layoutManager = manager
        list?.itemAnimator = null
        list?.setPager(this)
        list?.setHasFixedSize(true)
        list?.setProgressView(R.layout.load_more_layout)
        list?.setThreshold(1)
        WowRecyclerView.ItemClickSupport.addTo(list!!).setOnItemClickListener(this)
    }

    /**
     * Passes the current columns value to the adapter, but only if the adapter is an
     * EventsAdapter.
     */
    private fun invalidateAdapter() {
        if ((adapter as? EventsAdapter) != null) {
            (adapter as? EventsAdapter)?.invalidate(columns)
        }
    }

    /**
     * GET and REFRESH restart at page 1, and only GET shows the full loading view; a load-more
     * moves the page forward, for example from 2 to 3.
     */
    override fun onPreExecute() {
        if (currentAction == TYPE_GET) {
            page = 1
            showLoading()
        } else if (currentAction == TYPE_REFRESH) {
            page = 1
        } else {
            page++
        }
    }

    override fun runTaskBody(): BaseApiResponse {
        requestForm.setPage(page)
        return GetEventsRequest(requestForm).executeRequest()
    }

    override fun onTaskFinish(response: BaseApiResponse) {
        // A response that arrives after the fragment has been detached is dropped.
        if (!isAdded) {
            return
        }
        val resp = response as GetEventsResponse

        // An empty page is routed to the error path as EMPTY_DATA_ERROR, so a failed load-more
        // undoes its page++ and an empty first load shows the empty view.
        if (resp.result!!.data.isEmpty()) {
            onTaskFinishWithError(BaseApiResponse.ErrorCodes.EMPTY_DATA_ERROR, Throwable())
            return
        }

        maxPages = resp.result!!.pagesLimit
        when (currentAction) {
            TYPE_GET -> {
                // GET and REFRESH replace the list and scroll to the top, while TYPE_ADD appends
                // through addUnique.
                replace(eventsList, resp.result!!.data)
                list!!.scrollToPosition(0)
            }
            TYPE_ADD -> {
                addUnique(eventsList, resp.result!!.data)
                hideLoadMore()
            }
            TYPE_REFRESH -> {
                replace(eventsList, resp.result!!.data)
                list!!.scrollToPosition(0)
                onRefreshComplete()
            }
        }
        activity?.invalidateOptionsMenu()
        // For example, page 3 with pagesLimit 3 turns load-more off.
        setLoadMoreEnable(page < maxPages)

        // On success the request's date and category become the selected ones. If no category id
        // matches, selectedCategory keeps its old value.
        selectedDate = requestForm.date

        for (category in categoryList) {
            if (category.categoryId.equals(requestForm.categoryId, true)) {
                selectedCategory = category
                break
            }
        }

        // The menu is rebuilt again after selectedCategory changes, so the bold entry matches the
        // new filter.
        activity?.invalidateOptionsMenu()

        updateUI()

        if (selectedCategory != null) {
            buildFAScreen()
                    .addParameter(FAManager.Param.CATEGORY_ID, selectedCategory!!.categoryId)
                    .addParameter(FAManager.Param.CATEGORY_NAME, selectedCategory!!.categoryName)
                    .send()
        }
    }

    /**
     * REFRESH stops the refresh indicator, and TYPE_ADD lowers page back to the last page that
     * loaded and disables load-more.
     */
    override fun onTaskFinishWithError(errorCode: Int, e: Throwable) {
        if (!isAdded) {
            return
        }
        when (currentAction) {
            TYPE_REFRESH -> onRefreshComplete()
            TYPE_ADD -> {
                page--
                setLoadMoreEnable(false)
            }
        }

        // With no events, the whole screen shows the empty or error state; with events, the list
        // stays and an alert reports the error.
        if (eventsList.isEmpty()) {
            if (errorCode == BaseApiResponse.ErrorCodes.EMPTY_DATA_ERROR) {
                showEmpty()
            } else {
                showError(getErrorMessage(errorCode))
            }
        } else {
            showAlert(getErrorMessage(errorCode))
            showContent()
        }
        // Resets the request to the last date and category that loaded, so a failed date or
        // category change does not carry over into the next request.
        requestForm.date = selectedDate
        requestForm.categoryId = selectedCategory!!.categoryId
    }

    override fun onItemClicked(recyclerView: RecyclerView, position: Int, v: View) {
        onListItemClick(position)
    }

    protected abstract fun onListItemClick(position: Int)

    override fun onRefresh() {
        currentAction = TYPE_REFRESH
        executeAsync(this)
    }

    override fun onRetryClick() {
        currentAction = TYPE_GET
        executeAsync(this)
    }

    override fun loadNextPage() {
        currentAction = TYPE_ADD
        executeAsync(this)
    }

    override fun onDateRangeSelected(selectedDays: SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay>) {

    }

    /**
     * A picked day runs a full GET for that date; selectedDate changes only if the load succeeds.
     */
    override fun onDayOfMonthSelected(selectedDay: SimpleMonthAdapter.CalendarDay) {
        baseActivity?.hideCalendar()
        requestForm.date = selectedDay.date
        currentAction = TYPE_GET
        executeAsync(this)

        faSender(FAManager.Event.SELECT_DATE).send()
    }

    /**
     * Only EventSimpleModel entries are cached; any other ViewModel in eventsList is left out.
     */
    @SaveCache
    fun saveCache() {
        CisCache.getInstance().put(cacheKey, CacheDataWrapper.from(cacheKey, eventsList.filterIsInstance<EventSimpleModel>()))
    }

    /**
     * Puts the cached models back into eventsList using DATA_TYPE; a non-empty result makes
     * onViewCreated skip its first request.
     */
    @RestoreCache
    override fun restoreCache() {
        if (!CisCache.getInstance().isEmpty(cacheKey) && !CisCache.getInstance().isEmpty(cacheKey)) {
            val wrapper = CisCache.getInstance().get(cacheKey)
            replace(eventsList, wrapper!!.to<MutableList<EventSimpleModel>>(DATA_TYPE))
        }
    }

    protected abstract fun updateUI()

    interface EventFragmentInteractionListener {

        fun startOfferEvent()
    }

    private var listener: EventFragmentInteractionListener? = null

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        changeTabletConfiguration()
    }

    /**
     * Only on tablets: rereads the column count, removes the header view, updates the adapter and
     * the grid's span count, then redraws through updateUI.
     */
    protected fun changeTabletConfiguration() {
        if (isTablet) {
            columns = resources.getInteger(R.integer.events_columns)
            list!!.layoutManager!!.removeView(list!!.headerView)
            list!!.removeHeaderView()
            invalidateAdapter()
            (list!!.layoutManager as GridLayoutManager).spanCount = columns
            updateUI()
        }
    }

    private fun getTabletLayoutManager(): GridLayoutManager {
        val manager = GridLayoutManager(activity as Context, columns, androidx.recyclerview.widget.RecyclerView.VERTICAL, false)
        manager.spanSizeLookup = spanSizeLookup

        return manager
    }

    /**
     * Casts the adapter to EventsAdapter on every lookup, so any grid that uses it needs an
     * EventsAdapter attached.
     */
    private val spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            return (adapter as EventsAdapter).getSpanSize(position)
        }
    }

    /**
     * Unlike the phone grid, the span count here comes from resources, and a 4dp spacing
     * decoration is added once.
     */
    private fun initTabletList() {
        columns = resources.getInteger(R.integer.events_columns)
        val manager = getTabletLayoutManager()
        if (spacesItemDecoration == null) {
            spacesItemDecoration = SpacesItemDecoration(4f.dpToPixels().toInt())
            list?.addItemDecoration(spacesItemDecoration!!)
        }

        list!!.layoutManager = manager
        list!!.itemAnimator = null
        list!!.setPager(this)
        list!!.setHasFixedSize(true)
        list!!.setProgressView(R.layout.load_more_layout)
        list!!.setThreshold(1)
        WowRecyclerView.ItemClickSupport.addTo(list!!).setOnItemClickListener(this)
    }

    override fun getScreenName(): String {
        return "List"
    }

    companion object {

        // Values of currentAction
        private const val TYPE_GET = 0
        private const val TYPE_ADD = 1
        private const val TYPE_REFRESH = 2

        /**
         * Gson type that restoreCache uses to read the cached list.
         */
        private val DATA_TYPE = object : TypeToken<ArrayList<EventSimpleModel>>() {
        }.type

        /**
         * Group id that tags the category submenu items, so onOptionsItemSelected can tell them
         * apart from the items of menu_events.
         */
        private var CATEGORIES_GROUP_ID = 1011101
    }
}
