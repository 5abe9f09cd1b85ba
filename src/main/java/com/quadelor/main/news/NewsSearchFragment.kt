/*
 * Runs a paged news search and shows the results in a list, which is a grid on tablets. A
 * submitted query, a refresh, a retry or a scroll to the end first sets currentAction and then
 * calls executeAsync. The task callbacks read currentAction to decide how page moves, whether
 * results replace or extend data, and which loading indicator to end. data is the one shared
 * result list: the adapter renders it, the cache saves and restores it, and its emptiness picks
 * between the empty, error and content views.
 */
package com.quadelor.main.news

import android.app.SearchManager
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quadelor.main.ACTION_LOAD_MORE
import com.quadelor.main.ACTION_LOAD_NEW
import com.quadelor.main.ACTION_LOAD_REFRESH
import com.quadelor.main.R
import com.quadelor.main.common.SpacesItemDecoration
import com.quadelor.main.common.cache.CacheDataWrapper
import com.quadelor.main.common.cache.CisCache
import com.quadelor.main.common.dpToPixels
import com.quadelor.main.common.events.OnHideSearchEvent
import com.quadelor.main.common.events.OnSearchQuerySubmitEvent
import com.quadelor.main.common.extensions.addUnique
import com.quadelor.main.common.extensions.replace
import com.quadelor.main.common.utils.FAManager
import com.quadelor.main.common.view.base.BaseSearchFragment
import com.quadelor.main.framework.async.LoaderTaskCallback
import com.quadelor.main.framework.injector.RestoreCache
import com.quadelor.main.framework.injector.SaveCache
import com.quadelor.main.framework.injector.State
import com.quadelor.main.news.adapter.NewsMultiAdapter
import com.quadelor.main.news.adapter.NewsSimpleAdapter
import com.quadelor.main.news.api.NewsRequest
import com.quadelor.main.news.api.NewsResponse
import com.quadelor.main.news.details.NewsDetailsActivity
import com.quadelor.main.news.event.OnExpandAppBarEvent
import com.quadelor.main.news.models.News
import com.quadelor.main.news.models.NewsRequestForm
import com.quadelor.main.repository.net.BaseApiResponse
import com.quadelor.main.widget.WowRecyclerView
import com.google.gson.reflect.TypeToken
import com.squareup.otto.Subscribe
import java.util.Locale

class NewsSearchFragment : BaseSearchFragment(), LoaderTaskCallback,
    WowRecyclerView.ItemClickSupport.OnItemClickListener {

    protected val data: MutableList<News> = ArrayList()

    @State("page")
    protected var page = 0

    @State("max_pages")
    protected var maxPages = 0

    // 0 - first load, 1 - next page, 2 - refresh
    @State("current_action")
    protected var currentAction = ACTION_LOAD_NEW

    @State("request_form")
    protected val requestForm = NewsRequestForm()

    private var spacesItemDecoration: SpacesItemDecoration? = null

    @State("scroll_position")
    private var scrollPosition = 0

    /**
     * Span count for the tablet grid, read from the news_columns resource. It stays 0 until
     * initTabletList or changeTabletConfiguration sets it.
     */
    private var columns = 0

    override fun getSection(): FAManager.Section {
        return FAManager.Section.NEWS
    }

    private val tabletLayoutManager: GridLayoutManager
        get() {
            val manager = GridLayoutManager(activity, columns, GridLayoutManager.VERTICAL, false)

            // With columns = 3, a header takes 1 span, the refreshing row takes all 3, a TOP item
            // takes 2, and other items take 1. With columns = 2, a header takes the full row. If
            // the list or adapter is missing, every position takes the full row.
            manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    if (list != null && adapter != null) {

                        return when {
                            list!!.isHeaderView(position) -> if (columns <= 2) columns else 1
                            list!!.isRefreshingView(position) -> columns
                            columns > 2 && adapter!!.itemCount > position &&
                                    adapter?.getItemViewType(position) == NewsMultiAdapter.TOP -> 2
                            else -> 1
                        }
                    }

                    return columns
                }
            }
            return manager
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Set once at creation, so every request built from requestForm carries this value.
        requestForm.palma = "search"
        sendFAScreen()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A non-empty data list here means results were restored, so they are shown again instead
        // of being reloaded. Load-more is re-enabled only while pages remain.
        if (data.isEmpty()) {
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

    override fun initList() {
        if (isTablet) {
            initTabletList()
        } else {
            super.initList()
        }
    }

    override fun onQuerySubmit(query: String) {
        currentAction = ACTION_LOAD_NEW

        requestForm.searchQuery = query

        executeAsync(this)

        // The search word is lowercased with the default locale before it is reported to
        // analytics.
        faSender(FAManager.Event.SEARCH_RESULT)
            .addParameter(FAManager.Param.SEARCH_WORD, query.toLowerCase(Locale.getDefault()))
            .send()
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
     * page is set here for runTaskBody to read. A new load or a refresh restarts at 1, and
     * load-more advances by one.
     */
    override fun onPreExecute() {
        when (currentAction) {
            ACTION_LOAD_NEW -> {
                page = 1
                showLoading()
            }
            ACTION_LOAD_REFRESH -> page = 1
            else -> page += 1
        }
    }

    override fun runTaskBody(): BaseApiResponse {
        requestForm.setPage(page)

        return NewsRequest(requestForm)
            .executeRequest()
    }

    override fun onTaskFinish(response: BaseApiResponse) {
        if (!isAdded) {
            return
        }
        hideKeyboard()

        val newsResponse = response as? NewsResponse

        // Any response that is not a NewsResponse, or that has no result, leaves data and the
        // views unchanged.
        newsResponse?.result?.let { result ->
            if (currentAction != ACTION_LOAD_MORE) {
                maxPages = result.pagesLimit
                data.replace(result.data)
                list?.scrollToPosition(0)
            } else {
                data.addUnique(result.data)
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
                    // For example, with maxPages = 3, loading page 3 turns load-more off.
                    if (page == maxPages) {
                        setLoadMoreEnable(false)
                    }
                }
            }
            updateUI()
        }
    }

    override fun onTaskFinishWithError(errorCode: Int, e: Throwable) {
        if (!isAdded) {
            return
        }
        // A failed load-more steps page back so the next attempt asks for the same page again. A
        // failed refresh still has to end the refresh indicator.
        when (currentAction) {
            ACTION_LOAD_MORE -> {
                page -= 1
                setLoadMoreEnable(false)
            }
            ACTION_LOAD_REFRESH -> onRefreshComplete()
        }

        // Without results, the screen shows either the empty message or the error. With earlier
        // results, those stay visible and the error appears only as an alert.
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

    protected fun updateUI() {
        // The adapter is created lazily and wraps the same data list that the callbacks update.
        if (adapter == null && context != null) {
            adapter = NewsSimpleAdapter(context!!, data)
        }
        WowRecyclerView.ItemClickSupport.addTo(list!!).onItemClickListener = this

        // In both cases the whole data list is passed. Only the adapter method differs between
        // replacing and load-more.
        if (currentAction != ACTION_LOAD_MORE) {
            (adapter as NewsSimpleAdapter).replaceItems(data)
        } else {
            (adapter as NewsSimpleAdapter).addItemsWithoutBanners(data)
        }

        showContent()
    }

    override fun onItemClicked(recyclerView: RecyclerView, position: Int, v: View) {
        // The clicked News comes from the view's R.id.model tag. A view without that tag is
        // ignored.
        val news = v.getTag(R.id.model) as? News
        news?.let {
            val intent = Intent(activity, NewsDetailsActivity::class.java)
            intent.putExtra("selected", it)
            activity?.startActivity(intent)
        }
    }

    override fun loadNextPage() {
        // Next page is requested only while `page` is below `maxPages`.
        if (page < maxPages) {
            currentAction = ACTION_LOAD_MORE
            executeAsync(this)
        }
    }

    @Subscribe
    fun onSearchQuerySubmit(event: OnSearchQuerySubmitEvent) {
        if (!isAdded) {
            return
        }
        query = event.query
        onQuerySubmit(event.query)
    }

    /**
     * Inside NewsSearchActivity, collapsing the search finishes the activity. Any other host is
     * told to hide the search through OnHideSearchEvent. Returning true lets the collapse go
     * ahead.
     */
    override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
        if (activity != null && activity is NewsSearchActivity) {
            toolbar?.menu?.clear()
            (activity as NewsSearchActivity).hideSearch()

        } else {
            postEvent(OnHideSearchEvent())
        }
        return true
    }

    @SaveCache
    fun saveCache() {
        CisCache.getInstance().put(cacheKey, CacheDataWrapper.from(cacheKey, data))
    }

    @RestoreCache
    override fun restoreCache() {
        if (!CisCache.getInstance().isEmpty(cacheKey) && !CisCache.getInstance().isEmpty(cacheKey)) {
            // The cached list is read back through DATA_TYPE as ArrayList<News>. It is pushed into
            // the adapter only if one already exists.
            data.replace(CisCache.getInstance().get(cacheKey)!!.to(DATA_TYPE)!!)

            if (adapter != null) {
                (adapter as NewsSimpleAdapter).replaceItems(data)
            }
        }
    }

    @Suppress("COMPATIBILITY", "PLATFORM_CLASS_MAPPED_TO_KOTLIN")
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        changeTabletConfiguration()
    }

    /**
     * On tablets, the column count is read again because the resource can differ after the change.
     * The first visible position is saved before the adapter and span count are updated, then
     * restored so the user stays at the same item.
     */
    private fun changeTabletConfiguration() {
        if (isTablet) {
            columns = resources.getInteger(R.integer.news_columns)

            scrollPosition = list?.layoutManager?.findFirstVisibleItemPosition() ?: 0

            invalidateAdapter()

            (list?.layoutManager as GridLayoutManager).spanCount = columns

            updateUI()

            list?.scrollToPosition(scrollPosition)

            postEvent(OnExpandAppBarEvent())
        }
    }

    private fun invalidateAdapter() {
        if (adapter is NewsMultiAdapter) {
            (adapter as NewsMultiAdapter).invalidate(columns)
        } else if (adapter is NewsSimpleAdapter) {
            (adapter as NewsSimpleAdapter).invalidate(columns)
        }
    }

    private fun initTabletList() {
        columns = resources.getInteger(R.integer.news_columns)

        val manager = tabletLayoutManager

        // The spacing decoration is added only once, so calling initList again does not add it
        // twice.
        if (spacesItemDecoration == null) {
            spacesItemDecoration = SpacesItemDecoration(dpToPixels(4f).toInt())

            list?.addItemDecoration(spacesItemDecoration!!)
        }

        list?.layoutManager = manager
        // Removing the item animator turns off change animations in the grid.
        list?.itemAnimator = null
        list?.setPager(this)
        list?.setHasFixedSize(true)
        list?.setProgressView(R.layout.load_more_layout)
        list?.setThreshold(1)

        WowRecyclerView.ItemClickSupport.addTo(list!!).onItemClickListener = this
    }

    override fun getScreenName(): String {
        return "Search"
    }

    companion object {

        /**
         * Gson type token, so cached data is read back as ArrayList<News> and not as a raw list.
         */
        private val DATA_TYPE = object : TypeToken<ArrayList<News>>() {

        }.type

        fun getInstance(): NewsSearchFragment {
            return NewsSearchFragment()
        }

        fun getInstance(hashTag: String): NewsSearchFragment {
            val args = Bundle()
            // The hashtag is stored under SearchManager.QUERY, the same key NewsSearchActivity
            // reads from its intent.
            args.putString(SearchManager.QUERY, hashTag)

            val fragment = NewsSearchFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
