/*
 * Runs a search screen that sends the current query to the server on a background task and shows
 * the mixed results (catalog entries, news, board ads, events, vacancies, resumes and "more"
 * links) in one list. Typing starts a delayed search, while submitting, retrying and
 * pull-to-refresh start the task at once. currentAction records which path started a load so that
 * onTaskFinish knows whether to replace the list, merge into it or end the refresh. Responses
 * carry their start time, and one that is not newer than the last one shown is dropped. The result
 * list is saved to and restored from a shared cache under cacheKey, and a tap opens the details
 * screen that matches the tapped item's type.
 */
package com.quadelor.main.main.search

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Parcelable
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.quadelor.main.ACTION_LOAD_MORE
import com.quadelor.main.ACTION_LOAD_NEW
import com.quadelor.main.ACTION_LOAD_REFRESH
import com.quadelor.main.Config
import com.quadelor.main.R
import com.quadelor.main.board.BoardDetailsActivity
import com.quadelor.main.board.model.BoardModel
import com.quadelor.main.catalog.details.CatalogDetailsActivity
import com.quadelor.main.catalog.model.CatalogModel
import com.quadelor.main.common.cache.CacheDataWrapper
import com.quadelor.main.common.cache.CisCache
import com.quadelor.main.common.events.OnSearchQuerySubmitEvent
import com.quadelor.main.common.extensions.addUnique
import com.quadelor.main.common.extensions.replace
import com.quadelor.main.common.utils.FAManager
import com.quadelor.main.common.view.base.BaseSearchFragment
import com.quadelor.main.events.details.EventDetailsActivity
import com.quadelor.main.events.model.EventSimpleModel
import com.quadelor.main.framework.async.LoaderTaskCallback
import com.quadelor.main.framework.injector.RestoreCache
import com.quadelor.main.framework.injector.SaveCache
import com.quadelor.main.framework.injector.State
import com.quadelor.main.job.details.JobDetailsActivity
import com.quadelor.main.job.model.JobResumeModel
import com.quadelor.main.job.model.JobVacancyModel
import com.quadelor.main.main.search.api.SearchRequest
import com.quadelor.main.main.search.api.SearchResponse
import com.quadelor.main.main.search.models.More
import com.quadelor.main.main.search.models.SearchRequestForm
import com.quadelor.main.main.search.models.Searchable
import com.quadelor.main.main.search.models.SearchableType
import com.quadelor.main.news.details.NewsDetailsActivity
import com.quadelor.main.news.models.News
import com.quadelor.main.repository.net.BaseApiResponse
import com.quadelor.main.widget.WowRecyclerView
import com.google.gson.reflect.TypeToken
import com.squareup.otto.Subscribe
import java.lang.reflect.Type
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Coroutines launched here run on the main dispatcher, so the delayed search may touch views and
 * fields directly.
 */
open class MainSearchFragment : BaseSearchFragment(), LoaderTaskCallback, WowRecyclerView.ItemClickSupport.OnItemClickListener, CoroutineScope by CoroutineScope(Dispatchers.Main) {

    companion object {
        fun getInstance() = MainSearchFragment()
        /**
         * A null hashTag is stored as an empty string under the "query" argument key.
         */
        fun getInstance(hashTag: String?): MainSearchFragment {
            return MainSearchFragment().apply {
                arguments = Bundle().apply {
                    putString("query", hashTag ?: "")
                }
            }
        }

        /**
         * The anonymous TypeToken subclass keeps the generic element type that erasure would lose,
         * so restoreCache can rebuild an ArrayList of Searchable from the cache.
         */
        private val DATA_TYPE: Type = object : TypeToken<ArrayList<Searchable>>() {}.type
    }

    // 0 - initial load, 1 - load more, 2 - refresh by swipe
    @State(value = "current_action")
    protected var currentAction: Int = 0

    override fun getSection(): FAManager.Section = FAManager.Section.MAIN_PAGE

    /**
     * Holds the pending delayed search. It is cancelled by newer text, by onPreExecute and by
     * onStop, so at most one is waiting at a time.
     */
    protected var deferredLoading: Job? = null

    /**
     * The adapter is built from this same list and later gets it again through replaceData, so
     * item positions in onItemClicked index into it.
     */
    private val data: MutableList<Searchable> = mutableListOf()
    /**
     * Starts at 0, so the first response is accepted whenever its start time is positive.
     */
    private var lastShownRequestTime: Long = 0

    override fun loadNextPage() {
    }
    override fun getScreenName() = "Search"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sendFAScreen()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        checkOrientation(resources.configuration.orientation)
        // Non-empty data, for example after restoreCache or when the view is rebuilt, is shown
        // without a new request. Otherwise a non-empty query is searched, and with no query the
        // start title is shown.
        if (data.isEmpty()) {
            if (query.isNullOrEmpty()) {
                showStartSearchTitle()
            } else {
                onQueryTextSubmit(query)
            }
        } else {
            updateUI()
        }
        // Paging stays off every time the view is created.
        setLoadMoreEnable(false)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Rows are rebound for the new configuration before the orientation padding is applied.
        adapter?.notifyDataSetChanged()
        checkOrientation(newConfig.orientation)
    }

    override fun onStop() {
        // Stops a delayed search from firing after the screen has stopped.
        deferredLoading?.cancel()
        super.onStop()
    }

    override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
        // Only inside SearchActivity does collapsing clear the menu and hide the search. True is
        // returned in every case, so the collapse goes ahead.
        if (activity != null && activity is SearchActivity) {
            toolbar?.menu?.clear()
            baseActivity?.hideSearch()
        }
        return true
    }

    override fun onRetryClick() {
        currentAction = ACTION_LOAD_NEW
        executeAsync(this)
    }

    override fun onQuerySubmit(query: String) {
        currentAction = ACTION_LOAD_NEW
        executeAsync(this)
        // The search word is lower-cased with the device locale before the analytics event is
        // sent.
        faSender(FAManager.Event.SEARCH_RESULT)
                .addParameter(FAManager.Param.SEARCH_WORD, query.toLowerCase(Locale.getDefault()))
                .send()
    }

    override fun onRefresh() {
        // Only queries longer than 3 characters are reloaded. A 3-character query, which typing
        // accepts, only stops the refresh spinner here.
        if (query.length > 3) {
            currentAction = ACTION_LOAD_REFRESH
            executeAsync(this)
        } else {
            onRefreshComplete()
        }
    }

    override fun onQueryTextChange(newText: String): Boolean {
        // The comparison ignores case, so changing "cafe" to "Cafe" starts no search. The query is
        // stored at once, so the delayed load sends the newest text.
        if (newText.length >= 3 && !newText.equals(query, true)) {
            query = newText
            deferredLoading?.cancel()
            // Each change cancels the previous job, so only text that stays unchanged for
            // DELAY_BEFORE_SEARCH reaches executeAsync. Cancelling during the delay ends the job
            // before it loads.
            deferredLoading = launch {
                delay(Config.DELAY_BEFORE_SEARCH)
                currentAction = ACTION_LOAD_NEW
                executeAsync(this@MainSearchFragment)
            }
        }
        return super.onQueryTextChange(newText)
    }

    override fun onPreExecute() {
        // Cancelling here keeps a waiting delayed search from starting a second load right after
        // this one.
        deferredLoading?.cancel()
        // The full-screen loader shows only for new loads. Refresh and load-more have their own
        // indicators.
        if (currentAction == ACTION_LOAD_NEW) {
            mainView?.showLoading()
        }
    }

    override fun runTaskBody(): BaseApiResponse = SearchRequest(query).executeRequest()

    override fun onTaskFinish(response: BaseApiResponse) {
        // A finished task can arrive after the fragment is detached, when its views and resources
        // are no longer usable.
        if (!isAdded) return
        val responseData = response as SearchResponse
        // For example, if request A starts at time 100 and request B at 200, and B returns first,
        // lastShownRequestTime becomes 200. A then returns with 100 and is ignored. A response
        // with an equal start time is also ignored.
        if (!isTheRequestIsLast(responseData)) return
        val receivedData = extractData(responseData)
        // The branch follows currentAction as it stands when the response arrives.
        when (currentAction) {
            ACTION_LOAD_NEW -> {
                data.replace(receivedData)
                list?.scrollToPosition(0)
            }
            ACTION_LOAD_MORE -> {
                data.addUnique(receivedData)
                hideLoadMore()
            }
            ACTION_LOAD_REFRESH -> {
                data.replace(receivedData)
                list?.scrollToPosition(0)
                onRefreshComplete()
            }
        }
        updateUI()
    }

    override fun onTaskFinishWithError(errorCode: Int, e: Throwable) {
        if (!isAdded) return
        // With nothing on screen, the error replaces the list, and EMPTY_DATA_ERROR gets the empty
        // message instead. With results shown, they stay visible and the error appears as an
        // alert.
        if (data.isEmpty()) {
            if (errorCode != BaseApiResponse.ErrorCodes.EMPTY_DATA_ERROR) {
                showError(getErrorMessage(errorCode))
            } else {
                showEmpty(getString(R.string.empty_error))
            }
        } else {
            showContent()
            showAlert(getErrorMessage(errorCode))
        }
    }

    override fun onItemClicked(recyclerView: RecyclerView, position: Int, v: View) {
        // Each check is an independent if, so a model matching more than one type would start more
        // than one activity.
        val clicked = data[position]
        if (clicked is CatalogModel)
            startActivity(Intent(context, CatalogDetailsActivity::class.java).putExtra("selected", clicked as Parcelable))
        if (clicked is News)
            startActivity(Intent(activity, NewsDetailsActivity::class.java).putExtra("selected", clicked as Parcelable))
        if (clicked is BoardModel)
            startActivity(Intent(context, BoardDetailsActivity::class.java).putExtra("model", clicked as Parcelable))
        if (clicked is EventSimpleModel)
            // Events are opened by id and type rather than as a parcelable model.
            startActivity(Intent(activity, EventDetailsActivity::class.java).putExtra("model_id", clicked.id).putExtra("event_type", clicked.type))
        if (clicked is JobVacancyModel)
            startActivity(Intent(activity, JobDetailsActivity::class.java).putExtra("model", clicked as Parcelable))
        if (clicked is JobResumeModel)
            startActivity(Intent(activity, JobDetailsActivity::class.java).putExtra("model", clicked as Parcelable))
        // A "more" row opens a detailed search for its type, using the current query and the row's
        // count. This works only inside SearchActivity, and anywhere else an internal-error alert
        // is shown.
        if (clicked is More) {
            if (activity != null && activity is SearchActivity) {
                (activity as SearchActivity).showDetailsSearch(SearchRequestForm(clicked.type, query, clicked.count))
            } else {
                showAlert(getString(R.string.internal_error))
            }
        }
    }

    @SaveCache
    fun saveCache() {
        CisCache.getInstance().put(cacheKey, CacheDataWrapper.from(cacheKey, data))
    }

    @RestoreCache
    override fun restoreCache() {
        // Restores only when the cache holds an entry for cacheKey. With no adapter yet, the
        // restored data reaches the screen when updateUI creates one.
        if (!CisCache.getInstance().isEmpty(cacheKey) && !CisCache.getInstance().isEmpty(cacheKey)) {
            data.replace(CisCache.getInstance().get(cacheKey)!!.to(DATA_TYPE)!!)
            if (adapter != null) {
                (adapter as SearchAdapter).replaceData(data)
            }
        }
    }

    @Subscribe
    open fun onSearchQuerySubmit(event: OnSearchQuerySubmitEvent) {
        if (!isAdded) return
        query = event.query
        onQuerySubmit(event.query)
    }

    /**
     * A null result becomes an empty list, so a new load or refresh clears the list. Subclasses
     * may override this to pick other data.
     */
    protected open fun extractData(response: SearchResponse): List<Searchable> = response.result?.data ?: emptyList()

    /**
     * Every type not listed, the vacancy type included, falls through to the vacancy label.
     */
    protected fun getNameOfType(type: SearchableType): String {
        return when (type) {
            SearchableType.ADS -> getString(R.string.search_board)
            SearchableType.AFISHA -> getString(R.string.search_afisha)
            SearchableType.CATALOG -> getString(R.string.search_catalog)
            SearchableType.NEWS -> getString(R.string.search_news)
            SearchableType.RESUME -> getString(R.string.search_resume)
            else -> getString(R.string.search_vacancies)
        }
    }

    private fun updateForLandscape() {
        // Landscape uses side padding and no top padding, and portrait does the reverse.
        val padding = resources.getDimensionPixelSize(R.dimen.tablet_padding_search)
        list?.setPadding(padding, 0, padding, 0)
    }

    private fun updateForPortrait() {
        val padding = resources.getDimensionPixelSize(R.dimen.search_list_top_padding)
        list?.setPadding(0, padding, 0, 0)
    }

    private fun checkOrientation(orientation: Int) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            updateForLandscape()
        } else {
            updateForPortrait()
        }
    }

    private fun updateUI() {
        // The adapter is created once, when a context exists, and later calls only swap the data.
        // The click listener goes on each new list.
        if (adapter == null && context != null) {
            adapter = SearchAdapter(data, context!!) as RecyclerView.Adapter<RecyclerView.ViewHolder>
        } else {
            (adapter as SearchAdapter).replaceData(data)
        }
        // list must exist here, or the !! throws.
        WowRecyclerView.ItemClickSupport.addTo(list!!).onItemClickListener = this@MainSearchFragment
        mainView?.showContent()
    }

    private fun isTheRequestIsLast(response: SearchResponse): Boolean {
        val requestTime = response.startTime
        if (lastShownRequestTime < requestTime) {
            lastShownRequestTime = requestTime
            return true
        }
        return false
    }
}
