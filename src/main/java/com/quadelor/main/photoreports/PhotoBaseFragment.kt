/*
 * Pages through photoreports in a list that a subclass renders, loading them with PhotoRequest
 * through an async loader. Each user trigger (first view, retry, pull-to-refresh, scroll to the
 * end) sets currentAction and calls executeAsync(this). The loader then calls onPreExecute,
 * runTaskBody and either onTaskFinish or onTaskFinishWithError, and each of these branches on
 * currentAction. Paging fields are kept as @State, and the items go through CisCache, so a
 * recreated view can skip the network call. On tablets the list is a grid whose column count comes
 * from resources and is rebuilt on every configuration change.
 */
package com.quadelor.main.photoreports

import android.content.res.Configuration
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quadelor.main.ACTION_LOAD_MORE
import com.quadelor.main.ACTION_LOAD_NEW
import com.quadelor.main.ACTION_LOAD_REFRESH
import com.quadelor.main.R
import com.quadelor.main.common.SpacesItemDecoration
import com.quadelor.main.common.dpToPixels
import com.quadelor.main.common.cache.CacheDataWrapper
import com.quadelor.main.common.cache.CisCache
import com.quadelor.main.common.extensions.replace
import com.quadelor.main.common.utils.FAManager
import com.quadelor.main.common.view.base.BaseListFragment
import com.quadelor.main.framework.async.LoaderTaskCallback
import com.quadelor.main.framework.injector.RestoreCache
import com.quadelor.main.framework.injector.SaveCache
import com.quadelor.main.framework.injector.State
import com.quadelor.main.photoreports.adapter.PhotoAdapter
import com.quadelor.main.photoreports.api.PhotoRequest
import com.quadelor.main.photoreports.api.PhotoreportsResponse
import com.quadelor.main.photoreports.model.PhotoRequestForm
import com.quadelor.main.photoreports.model.PhotoreportModel
import com.quadelor.main.repository.net.BaseApiResponse
import com.quadelor.main.widget.WowRecyclerView
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

abstract class PhotoBaseFragment : BaseListFragment(), LoaderTaskCallback, WowRecyclerView.ItemClickSupport.OnItemClickListener {

    /**
     * One form is reused for every load, and only its page is set, in runTaskBody.
     */
    @State("request_form")
    protected val requestForm = PhotoRequestForm()
    /**
     * New and refresh loads reset this to 1 and load-more adds 1; a failed load-more subtracts 1
     * again, so a retry asks for the same page.
     */
    @State("page")
    protected var page = 0

    /**
     * Comes from the last non-empty response; load-more stays on while page < maxPages, so page 2
     * of 5 keeps it on and page 5 of 5 turns it off.
     */
    @State("max_pages")
    protected  var maxPages = 0
    // 0 - initial load, 1 - load more, 2 - refresh
    @State("current_action")
    protected var currentAction = ACTION_LOAD_NEW
    /**
     * Grid span count read from R.integer.main_columns; it stays 0 on phones.
     */
    private var columns = 0
    /**
     * First visible item, captured before the grid is rebuilt so the list can scroll back to it.
     */
    @State("scroll_position")
    private var scrollPosition = 0
    /**
     * Kept so the spacing decoration is added only once, even if initTabletList runs again.
     */
    private var spacesItemDecoration: SpacesItemDecoration? = null

    /**
     * Filled from the cache; if it is non-empty when the view is created, no request is made.
     */
    protected val photoreports = ArrayList<PhotoreportModel>()

    override fun getSection(): FAManager.Section {
        return FAManager.Section.PHOTOREPORT
    }

    protected abstract fun onListItemClick(position: Int)
    protected abstract fun updateUI()

    /**
     * Returns a new manager on every access; with 3 columns the progress row spans 3 and each item
     * spans 1.
     */
    private val tabletLayoutManager: GridLayoutManager get() {
        val gridLayoutManager = GridLayoutManager(activity, columns, GridLayoutManager.VERTICAL, false)
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                //the refreshing (progress) view takes the full row width
                return if (list!!.isRefreshingView(position)) columns else 1
            }
        }
        return gridLayoutManager
    }



    /*ABS LIFECYCLE METHODS*/
    override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)
        sendFAScreen()
    }

    override fun onViewCreated(view: View, savedState: Bundle?) {
        super.onViewCreated(view, savedState)
        enableToolbar(true, true)
        // Restored items are shown straight away, and load-more is re-enabled from the saved page
        // and maxPages.
        if (photoreports.isNotEmpty()) {
            setLoadMoreEnable(page < maxPages)
            updateUI()
        } else {
            currentAction = ACTION_LOAD_NEW
            executeAsync(this)
        }
        WowRecyclerView.ItemClickSupport.addTo(list!!).onItemClickListener = this
    }

    /*IMPLEMENTED LIST METHODS*/
    override fun onRefresh() {
        currentAction = ACTION_LOAD_REFRESH
        executeAsync(this)
    }

    override fun onRetryClick() {
        currentAction = ACTION_LOAD_NEW
        executeAsync(this)
    }

    override fun loadNextPage() {
        currentAction = ACTION_LOAD_MORE
        executeAsync(this)
    }

    /*IMPLEMENTED LOADER ASYNC TASK METHODS*/
    override fun onPreExecute() {
        // Runs before runTaskBody, so page already matches the request; only a fresh load replaces
        // the content with the loading view.
        if (currentAction == ACTION_LOAD_NEW) {
            page = 1
            showLoading()
        } else if (currentAction == ACTION_LOAD_REFRESH) {
            page = 1
        } else {
            page++
        }
    }

    /**
     * Runs off the main thread; it reads the page value that onPreExecute set.
     */
    override fun runTaskBody(): BaseApiResponse {
        requestForm.setPage(page)
        return PhotoRequest(PhotoreportsResponse::class.java, requestForm).executeRequest()
    }

    override fun onTaskFinish(response: BaseApiResponse) {
        // The response can arrive after the fragment is detached, when activity and views are no
        // longer usable.
        if (!isAdded) return
        val photoreportsResponse = response as PhotoreportsResponse
        // When data is empty no branch runs, and the items, maxPages and load-more state stay as
        // they were.
        if (photoreportsResponse.result!!.data.isNotEmpty()) {
            maxPages = photoreportsResponse.result!!.pagesLimit
            when (currentAction) {
                ACTION_LOAD_NEW -> {
                    (adapter as PhotoAdapter).replaceItems(photoreportsResponse.result!!.data.toMutableList())
                    // Replaced content starts at the top, not at the old scroll offset.
                    list!!.scrollToPosition(0)
                }
                ACTION_LOAD_MORE -> {
                    (adapter as PhotoAdapter).addItems(photoreportsResponse.result!!.data.toMutableList())
                    hideLoadMore()
                }
                ACTION_LOAD_REFRESH -> {
                    (adapter as PhotoAdapter).replaceItems(photoreportsResponse.result!!.data.toMutableList())
                    list!!.scrollToPosition(0)
                    onRefreshComplete()
                }
            }
            // Lets the options menu be rebuilt against the newly loaded content.
            activity?.invalidateOptionsMenu()
            setLoadMoreEnable(page < maxPages)
            updateUI()
        }
    }

    override fun onTaskFinishWithError(errorCode: Int, e: Throwable) {
        if (!isAdded) return
        when (currentAction) {
            ACTION_LOAD_MORE -> {
                // Undoes the increment from onPreExecute, because that page was never received.
                page--
                setLoadMoreEnable(false)
            }
            ACTION_LOAD_REFRESH -> onRefreshComplete()
        }
        // With nothing on screen, the failure replaces the list (empty or error view); otherwise
        // the items stay and an alert is shown.
        if (photoreports.isEmpty()) {
            if (errorCode == BaseApiResponse.ErrorCodes.EMPTY_DATA_ERROR) {
                showEmpty()
                return
            }
            showError(getErrorMessage(errorCode))
        } else {
            showAlert(getErrorMessage(errorCode))
            showContent()
        }
    }

    /*IMPLEMENTED CACHE METHODS*/
     @SaveCache
     fun saveCache() {
        // Stored under cacheKey. restoreCache reads the same key back as DATA_TYPE.
        CisCache.getInstance().put(cacheKey, CacheDataWrapper.from<List<PhotoreportModel>>(cacheKey, photoreports))
    }

    @RestoreCache
    override fun restoreCache() {
        // Replaces the items with the cached list, read back as ArrayList<PhotoreportModel>
        // through DATA_TYPE.
        if (!CisCache.getInstance().isEmpty(cacheKey) && !CisCache.getInstance().isEmpty(cacheKey)) {
            photoreports.replace(CisCache.getInstance().get(cacheKey)!!.to<List<PhotoreportModel>>(DATA_TYPE)!!)
        }
    }

    override fun onItemClicked(recyclerView: RecyclerView, position: Int, v: View) {
        onListItemClick(position)
    }

    /*IMPLEMENTED PAGINATION LIST HELPERS*/
    override fun initList() {
        if (isTablet) {
            initTabletList()
        } else {
            super.initList()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Rotation can change main_columns, so the grid is rebuilt with the new count.
        changeTabletConfiguration()
    }

    /**
     * Order matters: the scroll position is read before the adapter is invalidated, then the span
     * count is set, the UI is updated and the list scrolls back.
     */
    protected fun changeTabletConfiguration() {
        if (isTablet) {
            columns = resources.getInteger(R.integer.main_columns)
            val linearLayoutManager = list!!.layoutManager
            scrollPosition = linearLayoutManager!!.findFirstVisibleItemPosition()
            invalidateAdapter()
            val layoutManager = list!!.layoutManager as GridLayoutManager
            layoutManager.spanCount = columns
            updateUI()
            list!!.scrollToPosition(scrollPosition)
        }
    }

    private fun invalidateAdapter() {
        // Passes the new column count to the adapter.
        if (adapter != null && adapter is PhotoAdapter) {
            (adapter as PhotoAdapter).invalidate(columns)
        }
    }

    private fun initTabletList() {
        columns = resources.getInteger(R.integer.main_columns)
        val tabletLayoutManager = tabletLayoutManager
        if (spacesItemDecoration == null) {
            spacesItemDecoration = SpacesItemDecoration(dpToPixels(4F).toInt())
            list!!.addItemDecoration(spacesItemDecoration!!)
        }

        list!!.layoutManager = tabletLayoutManager
        list!!.itemAnimator = null
        list!!.pager = this
        list!!.setHasFixedSize(true)
        list!!.setProgressView(R.layout.load_more_layout)
        list!!.setThreshold(1)
        WowRecyclerView.ItemClickSupport.addTo(list!!).onItemClickListener = this
    }

    override fun getScreenName(): String {
        return "List"
    }

    companion object {
        /**
         * Gson needs this TypeToken to know the generic element type, because the list's type
         * argument is erased at runtime.
         */
        private val DATA_TYPE = object : TypeToken<ArrayList<PhotoreportModel>>() {}.type
    }
}
