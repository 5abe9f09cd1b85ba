/*
 * Base for paged estate list screens. It loads pages of estates through a request form, feeds them
 * to an EstateAdapter and keeps the load-more, refresh and error states in step. A user action
 * sets currentAction and calls executeAsync(this). onPreExecute then adjusts page, runTaskBody
 * sends the form, and onTaskFinish or onTaskFinishWithError apply the outcome by branching on that
 * same currentAction. The list can be saved to and restored from CisCache under cacheKey, and
 * subclasses supply updateUI and item click handling.
 */
package com.quadelor.main.estate

import android.app.Activity
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.quadelor.main.ACTION_LOAD_MORE
import com.quadelor.main.ACTION_LOAD_NEW
import com.quadelor.main.ACTION_LOAD_REFRESH
import com.quadelor.main.R
import com.quadelor.main.common.cache.CacheDataWrapper
import com.quadelor.main.common.cache.CisCache
import com.quadelor.main.common.extensions.replace
import com.quadelor.main.common.utils.FAManager
import com.quadelor.main.common.view.base.BaseFABListFragment
import com.quadelor.main.estate.adapter.EstateAdapter
import com.quadelor.main.estate.api.EstateRequest
import com.quadelor.main.estate.api.EstateResponse
import com.quadelor.main.estate.model.EstateModel
import com.quadelor.main.estate.model.EstateRequestForm
import com.quadelor.main.framework.async.LoaderTaskCallback
import com.quadelor.main.framework.injector.RestoreCache
import com.quadelor.main.framework.injector.SaveCache
import com.quadelor.main.framework.injector.State
import com.quadelor.main.repository.net.BaseApiResponse
import com.quadelor.main.widget.WowRecyclerView
import com.google.gson.reflect.TypeToken

abstract class EstateBaseFragment : BaseFABListFragment(), LoaderTaskCallback, WowRecyclerView.ItemClickSupport.OnItemClickListener {
    override fun getSection(): FAManager.Section = FAManager.Section.ESTATE

    // List data
    // currentAction: 0 = initial load, 1 = next page, 2 = pull to refresh
    @State("current_action") protected var currentAction: Int = 0
    @State("page") protected var page: Int = 0
    /**
     * Page limit from the last successful response; load more stays enabled only while page is
     * below it.
     */
    @State("max_pages") protected var maxPages: Int = 0
    /**
     * Its emptiness decides between a fresh load and redisplay, and between a full-screen error
     * and an alert.
     */
    protected val estateList: ArrayList<EstateModel> = arrayListOf()

    // Filter
    @State("request_form") protected var requestForm = EstateRequestForm()

    interface EstateFragmentInteraction {
        fun onEstateActionButtonClick()
    }

    /**
     * Stays null when the host activity does not implement EstateFragmentInteraction.
     */
    protected var listener: EstateFragmentInteraction? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sendFAScreen()
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if (activity is EstateFragmentInteraction) {
            listener = activity
        }
    }

    override fun onViewCreated(view: View, savedState: Bundle?) {
        super.onViewCreated(view, savedState)
        enableToolbar(true, true)

        // An empty list starts a fresh load. Otherwise the kept page and maxPages restore the
        // load-more state, e.g. page 2 of 3 keeps it on.
        if (estateList.isEmpty()) {
            currentAction = ACTION_LOAD_NEW
            executeAsync(this)
        } else {
            setLoadMoreEnable(page < maxPages)
            updateUI()
        }

        WowRecyclerView.ItemClickSupport.addTo(list!!).setOnItemClickListener(this)
        list?.setBackgroundColor(themeColor(R.attr.mainCardBackgroundColor))

        val drawable = ContextCompat.getDrawable(activity!!, R.drawable.ic_add)!!
        setButtonIcon(drawable)
        setEnableActionButton(true)
    }

    /**
     * Reads currentAction, so callers must set it first. New loads and refreshes restart at page
     * 1, and any other action moves to the next page.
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

    override fun runTaskBody(): com.quadelor.main.repository.net.BaseApiResponse? {
        // The form carries the page chosen in onPreExecute.
        requestForm.setPage(page)
        return EstateRequest(requestForm).executeRequest()
    }

    @Suppress("UNCHECKED_CAST")
    override fun onTaskFinish(response: com.quadelor.main.repository.net.BaseApiResponse) {
        // The fragment may be detached by the time the task ends, so no UI work is done then.
        if (!isAdded) return

        val result = (response as EstateResponse).result
        // When the result or its data is null, none of the steps below run.
        result?.data?.toMutableList()?.let {
            maxPages = result.pagesLimit
            when (currentAction) {
                ACTION_LOAD_NEW -> {
                    (adapter as EstateAdapter).replaceItems(it)
                    list!!.scrollToPosition(0)
                }
                ACTION_LOAD_MORE -> {
                    (adapter as EstateAdapter).addItems(it)
                    hideLoadMore()
                }
                ACTION_LOAD_REFRESH -> {
                    (adapter as EstateAdapter).replaceItems(it)
                    list!!.scrollToPosition(0)
                    onRefreshComplete()
                }
            }

            activity?.invalidateOptionsMenu()
            // E.g. after loading page 3 with pagesLimit 3, load more is turned off.
            setLoadMoreEnable(page < maxPages)
            updateUI()
        }
    }
    override fun onTaskFinishWithError(errorCode: Int, e: Throwable) {
        if (!isAdded) return

        when (currentAction) {
            ACTION_LOAD_MORE -> {
                // Undoes the increment from onPreExecute so the same page is requested on the next
                // attempt.
                page--
                setLoadMoreEnable(false)
            }
            ACTION_LOAD_REFRESH -> {
                onRefreshComplete()
            }
            else -> {}
        }

        // With nothing listed, the error replaces the list. Otherwise the items stay visible and
        // the error appears as an alert.
        if (estateList.isEmpty()) {
            if (errorCode == BaseApiResponse.ErrorCodes.EMPTY_DATA_ERROR) {
                showEmpty()
            } else {
                showError(getErrorMessage(errorCode))
            }
        } else {
            showAlert(getErrorMessage(errorCode))
            showContent()
        }
    }

    protected abstract fun updateUI()

    override fun onItemClicked(recyclerView: RecyclerView, position: Int, v: View) {
        onListItemClick(position)
    }

    protected abstract fun onListItemClick(position: Int)

    /**
     * Each trigger sets currentAction before executeAsync, since onPreExecute and both finish
     * callbacks branch on it.
     */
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

    @SaveCache
    fun saveCache() {
        // filterIsInstance builds a new list of EstateModel from estateList, which is stored under
        // cacheKey.
        CisCache.getInstance().put(cacheKey, CacheDataWrapper.from(cacheKey, estateList.filterIsInstance<EstateModel>()))
    }

    @RestoreCache
    override fun restoreCache() {
        // With no cached entry estateList is left unchanged; otherwise its contents are replaced
        // by the cached list decoded as DATA_TYPE.
        if (CisCache.getInstance().isEmpty(cacheKey)) return
        if (!CisCache.getInstance().isEmpty(cacheKey)) {
            estateList.replace(CisCache.getInstance().get(cacheKey)!!.to(DATA_TYPE)!!)
        }
    }

    companion object {
        /**
         * The Gson TypeToken keeps the generic ArrayList<EstateModel> type that erasure would
         * lose, so cached data decodes to EstateModel elements.
         */
        private val DATA_TYPE = object : TypeToken<ArrayList<EstateModel>>() {}.type
    }

    override fun getScreenName(): String = "List"
}
