/*
 * Runs paged catalog searches and shows the results in a list. A query can come from the tag
 * argument, a submitted search or a posted OnSearchQuerySubmitEvent; it is stored in the request
 * form and starts an async task. currentAction decides how onPreExecute moves page, and how
 * onTaskFinish or onTaskFinishWithError merge the result into data and update the load-more,
 * refresh and error views. page and maxPages decide whether more pages may load. data moves to and
 * from CisCache through saveCache and restoreCache, and item taps reach the hosting activity
 * through OnCatalogSearchFragmentListener.
 */
package com.quadelor.main.catalog.search

import android.app.Activity
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.quadelor.main.ACTION_LOAD_MORE
import com.quadelor.main.ACTION_LOAD_NEW
import com.quadelor.main.ACTION_LOAD_REFRESH
import com.quadelor.main.R
import com.quadelor.main.catalog.adapter.CatalogAdapter
import com.quadelor.main.catalog.api.GetCatalogRequest
import com.quadelor.main.catalog.api.GetCatalogResponse
import com.quadelor.main.catalog.model.CatalogModel
import com.quadelor.main.catalog.model.GetCatalogRequestForm
import com.quadelor.main.common.cache.CacheDataWrapper
import com.quadelor.main.common.cache.CisCache
import com.quadelor.main.common.events.OnSearchQuerySubmitEvent
import com.quadelor.main.common.extensions.addUnique
import com.quadelor.main.common.extensions.isSafePosition
import com.quadelor.main.common.extensions.replace
import com.quadelor.main.common.utils.FAManager
import com.quadelor.main.common.view.base.BaseSearchFragment
import com.quadelor.main.framework.async.LoaderTaskCallback
import com.quadelor.main.framework.injector.RestoreCache
import com.quadelor.main.framework.injector.SaveCache
import com.quadelor.main.framework.injector.State
import com.quadelor.main.repository.net.BaseApiResponse
import com.quadelor.main.widget.WowRecyclerView
import com.google.gson.reflect.TypeToken
import com.squareup.otto.Subscribe
import java.lang.reflect.Type
import java.util.Locale

class CatalogSearchFragment : BaseSearchFragment(),
        LoaderTaskCallback, WowRecyclerView.ItemClickSupport.OnItemClickListener {

    /**
     * Holds the current query and the page number that runTaskBody sends; retries and refreshes
     * reuse the query stored here.
     */
    @State("request_form")
    protected var requestForm = GetCatalogRequestForm()

    // 0: fresh load, 1: next page, 2: pull-to-refresh
    @State("current_action")
    protected var currentAction: Int = 0

    /**
     * Page limit reported by the last new or refreshed response; load-more stays possible only
     * while page is below it.
     */
    @State("max_pages")
    protected var maxPages = 0

    @State("page")
    protected var page: Int = 0

    /**
     * The adapter is built on this list object, so every update goes through it and is then shown
     * with notifyDataSetChanged.
     */
    protected var data: MutableList<CatalogModel> = mutableListOf()

    override fun getScreenName(): String = "Search"

    override fun getSection(): FAManager.Section {
        return FAManager.Section.CATALOG
    }

    private var listener: OnCatalogSearchFragmentListener? = null

    /**
     * Only a host implementing OnCatalogSearchFragmentListener receives item selections; with any
     * other host, taps do nothing.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if (activity is OnCatalogSearchFragmentListener) {
            listener = activity
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sendFAScreen()
    }

    override fun onViewCreated(view: View, savedState: Bundle?) {
        super.onViewCreated(view, savedState)
        // An empty list means no results are held yet, so the search starts from the tag argument.
        // Otherwise the held results are shown again without a request; for example, page 2 of 5
        // keeps load-more on.
        if (data.isEmpty()) {
            if (arguments != null) {
                query = arguments?.getString("tag") ?: ""
            }
            if (query.isNullOrEmpty()) {
                showStartSearchTitle()
            } else {
                onQueryTextSubmit(query)
            }
        } else {
            setLoadMoreEnable(page < maxPages)
            updateUI()
        }
    }

    override fun onQuerySubmit(query: String) {
        // Marks a fresh search, so onPreExecute resets page to 1 and shows the loading view.
        currentAction = ACTION_LOAD_NEW
        requestForm.setSearchRequest(query)
        executeAsync(this)
        faSender(FAManager.Event.SEARCH_RESULT)
                .addParameter(FAManager.Param.SEARCH_WORD, query.toLowerCase(Locale.getDefault()))
                .send()
    }

    override fun onRefresh() {
        // A refresh also restarts at page 1, but the current list stays visible instead of the
        // loading view.
        currentAction = ACTION_LOAD_REFRESH
        executeAsync(this)
    }

    override fun onRetryClick() {
        currentAction = ACTION_LOAD_NEW
        executeAsync(this)
    }

    /**
     * Runs before runTaskBody, so page already holds the page to fetch: a load-more from page 2
     * requests page 3.
     */
    override fun onPreExecute() {
        when (currentAction) {
            ACTION_LOAD_NEW -> {
                page = 1
                showLoading()
            }
            ACTION_LOAD_REFRESH -> page = 1
            else -> page++
        }
    }

    override fun runTaskBody(): BaseApiResponse {
        requestForm.setPage(page)
        return GetCatalogRequest(requestForm).executeRequest()
    }

    override fun onTaskFinish(response: BaseApiResponse) {
        hideKeyboard()
        // The keyboard is hidden first; after that, nothing touches the views if the fragment has
        // been detached.
        if (!isAdded) return
        val result = (response as GetCatalogResponse).result
        // A null result leaves data and the views unchanged.
        result?.let {
            // New and refreshed results replace the list, reset maxPages and scroll to the top; a
            // further page is added through addUnique instead.
            if (currentAction != ACTION_LOAD_MORE) {
                maxPages = it.pagesLimit
                data.replace(it.data)
                list?.scrollToPosition(0)
            } else {
                data.addUnique(it.data)
            }
            when (currentAction) {
                ACTION_LOAD_NEW -> {
                    setLoadMoreEnable(maxPages > 1)
                }
                ACTION_LOAD_REFRESH -> {
                    setLoadMoreEnable(maxPages > 1)
                    onRefreshComplete()
                }
                else -> {
                    hideLoadMore()
                    // With maxPages 3, loading page 3 makes page equal maxPages and turns
                    // load-more off.
                    if (page == maxPages) {
                        setLoadMoreEnable(false)
                    }
                }
            }
            updateUI()
        }
    }

    override fun onTaskFinishWithError(errorCode: Int, e: Throwable) {
        // nothing to do when fragment not attached
        if (!isAdded) return

        when (currentAction) {
            ACTION_LOAD_REFRESH -> onRefreshComplete()
            ACTION_LOAD_MORE -> {
                // Undoes the increment from onPreExecute; for example, a failed load of page 3
                // returns page to 2, the last loaded page.
                page--
                setLoadMoreEnable(false)
            }
        }
        // When nothing is shown, the whole screen shows the empty or error state; when results are
        // already shown, they stay and the error appears as an alert.
        if (data.isEmpty()) {
            if (errorCode == BaseApiResponse.ErrorCodes.EMPTY_DATA_ERROR) {
                showEmpty(getString(R.string.empty_error))
            } else {
                showError(getErrorMessage(errorCode))
            }
        } else {
            showContent()
            showAlert(
                    message = getErrorMessage(errorCode)
            )
        }

    }

    protected fun updateUI() {
        // The adapter is created once and later calls refresh it; click handling goes on each new
        // list.
        if (adapter == null) {
            adapter = CatalogAdapter(data, activity!!)
        }
        WowRecyclerView.ItemClickSupport.addTo(list!!)
                .setOnItemClickListener(this)
        adapter?.notifyDataSetChanged()
        showContent()
    }

    override fun onItemClicked(recyclerView: RecyclerView, position: Int, v: View) {
        // Ignores positions outside data.
        if (isSafePosition(data, position)) {
            listener?.onItemSelected(data[position])
        }
    }

    override fun loadNextPage() {
        // Does nothing once every page is loaded, for example at page 5 of 5.
        if (page < maxPages) {
            currentAction = ACTION_LOAD_MORE
            executeAsync(this)
        }
    }

    @Subscribe
    fun onSearchQuerySubmit(event: OnSearchQuerySubmitEvent) {
        // Events that arrive while the fragment is detached are dropped; otherwise the posted
        // query replaces the shown one and starts a new search.
        if (!isAdded) return
        query = event.query
        onQuerySubmit(event.query)
    }

    @SaveCache
    fun saveCache() {
        // Stores the shown list under cacheKey so that restoreCache can refill data.
        CisCache.getInstance().put(cacheKey, CacheDataWrapper.from(cacheKey, data))
    }

    @RestoreCache
    override fun restoreCache() {
        if (!CisCache.getInstance().isEmpty(cacheKey) && !CisCache.getInstance().isEmpty(cacheKey)) {
            // Converts the cached wrapper back to a list of CatalogModel using DATA_TYPE and puts
            // it into data.
            data.replace(CisCache.getInstance().get(cacheKey)!!.to(DATA_TYPE)!!)
        }
    }

    /**
     * Collapsing the search action closes the whole screen; returning true lets the collapse go
     * ahead.
     */
    override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
        finish()
        return true
    }

    private fun finish() {
        // Clears the title and the toolbar menu before the activity finishes.
        activity?.title = ""
        toolbar?.menu?.clear()
        activity?.finish()
    }

    interface OnCatalogSearchFragmentListener {
        fun onItemSelected(model: CatalogModel)
    }

    companion object {
        /**
         * Keeps the generic list type, which erasure would otherwise lose, for reading the cached
         * list.
         */
        private val DATA_TYPE: Type = object : TypeToken<MutableList<CatalogModel>>() {}.type

        /**
         * Arguments are set on the fragment so that they come back when the system re-creates it.
         */
        fun getInstance(args: Bundle): CatalogSearchFragment {
            val fragment = CatalogSearchFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
