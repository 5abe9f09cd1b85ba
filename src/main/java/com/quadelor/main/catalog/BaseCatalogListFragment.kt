/*
 * Loads a paged catalog list in the background and keeps it in sync with user actions. Retry,
 * refresh and reaching the end of the list each set currentAction and start executeAsync(this).
 * onPreExecute then sets the page, runTaskBody sends the request form with that page, and
 * onTaskFinish or onTaskFinishWithError merges the result into data and hashTags and updates the
 * loading, load-more and error views. Subclasses fill the form in prepareRequestForm and send
 * analytics the first time the fragment becomes visible. The list contents can be saved to and
 * restored from a cache under cacheKey.
 */
package com.quadelor.main.catalog

import android.app.Activity
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.quadelor.main.ACTION_LOAD_MORE
import com.quadelor.main.ACTION_LOAD_NEW
import com.quadelor.main.ACTION_LOAD_REFRESH
import com.quadelor.main.catalog.adapter.CatalogAdapter
import com.quadelor.main.catalog.api.GetCatalogRequest
import com.quadelor.main.catalog.api.GetCatalogResponse
import com.quadelor.main.catalog.model.CatalogModel
import com.quadelor.main.catalog.model.GetCatalogRequestForm
import com.quadelor.main.common.cache.CacheDataWrapper
import com.quadelor.main.common.cache.CisCache
import com.quadelor.main.common.extensions.addUnique
import com.quadelor.main.common.extensions.replace
import com.quadelor.main.common.view.ViewPagerItem
import com.quadelor.main.common.view.base.BaseListFragment
import com.quadelor.main.framework.async.LoaderTaskCallback
import com.quadelor.main.framework.injector.RestoreCache
import com.quadelor.main.framework.injector.SaveCache
import com.quadelor.main.framework.injector.State
import com.quadelor.main.repository.net.BaseApiResponse
import com.quadelor.main.widget.WowRecyclerView
import com.google.gson.reflect.TypeToken

abstract class BaseCatalogListFragment : BaseListFragment(), ViewPagerItem, WowRecyclerView.ItemClickSupport.OnItemClickListener, LoaderTaskCallback, CatalogAdapter.OnHashTagClickListener {

    /**
     * onAttach stores this callback from the host activity and onDetach clears it, so item clicks
     * made while detached reach no one.
     */
    interface OnCatalogListFragmentListener {

        fun onItemSelected(model: CatalogModel)

    }

    // 0 - initial load, 1 - next page, 2 - refresh
    @State("current_action")
    protected var currentAction: Int = 0
    @State("is_visible")
    protected var isVisibleForUser: Boolean = false
    @State("page")
    protected var page: Int = 0
    /**
     * Set only from pagesLimit of a non-load-more response, so a load-more result never changes
     * it.
     */
    @State("max_pages")
    protected var maxPages: Int = 0
    @State("request_form")
    protected var requestForm: GetCatalogRequestForm = GetCatalogRequestForm()

    /**
     * This same list object goes to the adapter, and replace and addUnique change it in place, so
     * notifyDataSetChanged is enough to show new rows.
     */
    protected val data: ArrayList<CatalogModel> = ArrayList()
    /**
     * Keeps tags unique in the order first received; tags are only ever added, so they accumulate
     * across refreshes.
     */
    protected val hashTags: MutableSet<String> = LinkedHashSet()

    protected var isShowTags = false

    private var listener: OnCatalogListFragmentListener? = null

    /**
     * Not a saved state field; it makes sendAnalytics run at most once per fragment instance.
     */
    protected var isVisibleForUserFirstTime = true

    override fun onCreate(state: Bundle?) {
        super.onCreate(state)

        // Subclasses set their filters here before any request; the page is written into the form
        // later, in runTaskBody.
        prepareRequestForm(requestForm)
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)

        if (activity is OnCatalogListFragmentListener) {
            listener = activity
        }
    }

    override fun onDetach() {
        super.onDetach()

        listener = null
    }

    override fun setUserVisibility(isVisibleToUser: Boolean) {
        isVisibleForUser = isVisibleToUser

        // Rebuilds the options menu whenever visibility changes.
        activity?.invalidateOptionsMenu()

        if (isVisibleToUser && isVisibleForUserFirstTime) {
            isVisibleForUserFirstTime = false

            sendAnalytics()
        }
    }

    override fun loadNextPage() {
        // Runs only while page has not reached maxPages.
        if (page < maxPages) {
            currentAction = ACTION_LOAD_MORE

            executeAsync(this)
        }
    }

    override fun onRefresh() {
        currentAction = ACTION_LOAD_REFRESH

        executeAsync(this)
    }

    override fun onRetryClick() {
        currentAction = ACTION_LOAD_NEW

        executeAsync(this)
    }

    /**
     * New and refresh loads restart at page 1, and only a new load shows the full loading view.
     * Any other action advances the page, so page 2 becomes 3 before the request.
     */
    override fun onPreExecute() {
        when (currentAction) {
            ACTION_LOAD_NEW -> {
                page = 1

                showLoading()
            }
            ACTION_LOAD_REFRESH -> {
                page = 1
            }
            else -> {
                page++
            }
        }
    }

    override fun runTaskBody(): BaseApiResponse {
        requestForm.setPage(page)

        return GetCatalogRequest(requestForm).executeRequest()
    }

    override fun onTaskFinish(response: BaseApiResponse) {
        // Results that arrive after the fragment is removed are dropped.
        if (!isAdded) return

        when (currentAction) {
            ACTION_LOAD_MORE -> {
                // Load-more appends without duplicates and keeps maxPages and the tags unchanged.
                val result = (response as GetCatalogResponse).result!!

                addUnique(data, result.data)
            }
            else -> {
                val result = (response as GetCatalogResponse).result!!

                maxPages = result.pagesLimit

                replace(data, result.data)
                hashTags.addAll(result.hashTags)

                // The list is replaced, so the view returns to the top.
                list!!.scrollToPosition(0)
            }
        }

        when (currentAction) {
            // With pagesLimit 1 there is nothing more to fetch, so load-more stays off.
            ACTION_LOAD_NEW -> setLoadMoreEnable(maxPages > 1)
            ACTION_LOAD_REFRESH -> {
                setLoadMoreEnable(maxPages > 1)

                onRefreshComplete()
            }
            else -> {
                hideLoadMore()

                // For example, with maxPages 3, loading page 3 turns paging off.
                if (page == maxPages) {
                    setLoadMoreEnable(false)
                }
            }
        }

        updateUI()
    }

    override fun onTaskFinishWithError(errorCode: Int, e: Throwable) {
        if (!isAdded) return

        when (currentAction) {
            ACTION_LOAD_MORE -> {
                // Undoes the increment from onPreExecute so that page matches the last page that
                // loaded.
                page--

                setLoadMoreEnable(false)
            }
            ACTION_LOAD_REFRESH -> onRefreshComplete()
        }

        // With nothing listed, a full error or empty state replaces the list. With rows already
        // shown, an alert appears only while the fragment is visible.
        if (data.isEmpty()) {
            if (errorCode != BaseApiResponse.ErrorCodes.EMPTY_DATA_ERROR) {
                showError(getErrorMessage(errorCode))
            } else {
                showEmpty()
            }
        } else if (isVisibleForUser) {
            showAlert(getErrorMessage(errorCode))
        }
    }

    protected fun updateUI() {
        activity?.invalidateOptionsMenu()

        // The adapter is created once. Later calls only notify it, and it keeps the tag list it
        // got here. The click support goes on each new list.
        if (adapter == null) {
            // baseActivity!! throws if the fragment is not attached.
            adapter = CatalogAdapter(data, hashTags.toList(), this, isShowTags, baseActivity!!)
        }

        WowRecyclerView.ItemClickSupport.addTo(list!!)
                .setOnItemClickListener(this)

        adapter!!.notifyDataSetChanged()

        showContent()
    }

    override fun onItemClicked(recyclerView: RecyclerView, position: Int, v: View) {
        // The adapter maps the clicked position to an index in data before the lookup.
        val adapter = adapter as CatalogAdapter?

        listener?.onItemSelected(data[adapter!!.getRealPosition(position)])
    }

    protected abstract fun prepareRequestForm(requestForm: GetCatalogRequestForm)

    @SaveCache
    fun saveCache() {
        CisCache.getInstance().put(cacheKey, CacheDataWrapper.from(cacheKey, data))
    }

    @RestoreCache
    override fun restoreCache() {
        // Restores only when the cache holds an entry, and DATA_TYPE supplies the generic list
        // type for conversion.
        if (!CisCache.getInstance().isEmpty(cacheKey)) {
            val wrapper = CisCache.getInstance().get(cacheKey)!!

            replace(data, wrapper.to<ArrayList<CatalogModel>>(DATA_TYPE)!!)
        }
    }

    override fun onHashTagClick(tag: String) {
        // Hashtag clicks start a search only when the host is CatalogListActivity; otherwise they
        // are ignored.
        if (activity is CatalogListActivity) {
            (activity as CatalogListActivity).onStartCatalogSearch(tag)
        }
    }

    protected abstract fun sendAnalytics()

    companion object {

        // The anonymous TypeToken subclass keeps the CatalogModel element type, which a plain
        // class reference would lose to erasure.
        private val DATA_TYPE = object : TypeToken<ArrayList<CatalogModel>>() {

        }.type
    }

}
