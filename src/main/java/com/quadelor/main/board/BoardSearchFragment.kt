package com.quadelor.main.board

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.quadelor.main.R
import com.quadelor.main.board.FullBoardBaseFragment.BoardFragmentInteraction
import com.quadelor.main.board.adapter.FullBoardAdapter
import com.quadelor.main.board.api.BoardRequest
import com.quadelor.main.board.api.BoardResponse
import com.quadelor.main.board.model.BoardModel
import com.quadelor.main.board.model.BoardRequestForm
import com.quadelor.main.common.cache.CacheDataWrapper
import com.quadelor.main.common.cache.CisCache
import com.quadelor.main.common.events.OnSearchQuerySubmitEvent
import com.quadelor.main.common.extensions.addUnique
import com.quadelor.main.common.extensions.replace
import com.quadelor.main.common.utils.FAManager.Event
import com.quadelor.main.common.utils.FAManager.Param
import com.quadelor.main.common.utils.FAManager.Section
import com.quadelor.main.common.view.base.BaseSearchFragment
import com.quadelor.main.framework.async.LoaderTaskCallback
import com.quadelor.main.framework.injector.RestoreCache
import com.quadelor.main.framework.injector.SaveCache
import com.quadelor.main.framework.injector.State
import com.quadelor.main.repository.net.BaseApiResponse
import com.quadelor.main.widget.WowRecyclerView.ItemClickSupport
import com.quadelor.main.widget.WowRecyclerView.ItemClickSupport.OnItemClickListener
import com.google.gson.reflect.TypeToken
import com.squareup.otto.Subscribe
import java.lang.reflect.Type
import java.util.Locale

/**
 * Runs paged board searches in the background; currentAction records which user action started a
 * request, and that value is read back in the pre-execute step and in both finish callbacks to
 * decide how the page number moves and how results are merged into boardData.
 */
class BoardSearchFragment : BaseSearchFragment(), LoaderTaskCallback, OnItemClickListener {
    /**
     * Page currently requested: reset to 1 for a new query or refresh, raised by one before a
     * load-more request and lowered again if that request fails.
     */
    @State(KEY_PAGE)
    protected var page: Int = 0

    /**
     * Page count taken from the last successful response's pagesLimit; load more stays enabled
     * only while page is below it.
     */
    @State(KEY_MAX_PAGES)
    protected var maxPages: Int = 0

    /**
     * Written just before each executeAsync call, so the finish callbacks apply a result according
     * to the most recently started action.
     */
    @State(KEY_CURRENT_ACTION)
    protected var currentAction: Int = 0

    /**
     * Request sent to the server: searchQuery is set on submit and the page number in runTaskBody,
     * so a retry or refresh reuses the last submitted query.
     */
    @State(KEY_REQUEST)
    protected var requestForm: BoardRequestForm = BoardRequestForm()
    private var listener: BoardFragmentInteraction? = null
    protected val boardData = ArrayList<BoardModel>()

    override fun getSection(): Section {
        return Section.BOARD
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fixed values that every request from this screen sends.
        requestForm.palma = BOARD_PALMA
        requestForm.timeOut = BOARD_TIME_OUT


        sendFAScreen()
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if (activity is BoardFragmentInteraction) {
            listener = activity
        }
    }

    override fun getScreenName(): String = FA_SCREEN_NAME_SEARCH

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        list?.setBackgroundColor(themeColor(R.attr.mainCardBackgroundColor))
        // With no results held, a remembered query is searched again; when results were restored,
        // only the list and the load-more state are rebuilt.
        if (boardData.isEmpty()) {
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
        currentAction = ACTION_QUERY_SUBMIT
        requestForm.searchQuery = query
        executeAsync(this)
        // The search word is logged in lower case using the default locale, so "Chair" is sent as
        // "chair".
        faSender(Event.SEARCH_RESULT)
                .addParameter(Param.SEARCH_WORD, query.toLowerCase(Locale.getDefault()))
    }

    override fun onRefresh() {
        currentAction = ACTION_REFRESH
        executeAsync(this)
    }

    /**
     * A retry repeats the stored query from page 1, the same way a new submit does.
     */
    override fun onRetryClick() {
        currentAction = ACTION_QUERY_SUBMIT
        executeAsync(this)
    }

    override fun loadNextPage() {
        if (page < maxPages) {
            currentAction = ACTION_LOAD_MORE
            executeAsync(this)
        }
    }

    /**
     * The adapter is built once over boardData itself, so later in-place changes to that list only
     * need notifyDataSetChanged.
     */
    private fun updateUI() {
        if (adapter == null) {
            adapter = FullBoardAdapter(activity!!, boardData)
        } else {
            adapter!!.notifyDataSetChanged()
        }
        ItemClickSupport.addTo(list!!).onItemClickListener = this
        showContent()
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * Moves the page before the request runs: at page 2 of 5, load more makes runTaskBody ask for
     * page 3.
     */
    override fun onPreExecute() {
        if (currentAction == ACTION_QUERY_SUBMIT) {
            page = 1
            showLoading()
        } else if (currentAction == ACTION_LOAD_MORE) {
            page++
        } else if (currentAction == ACTION_REFRESH) {
            page = 1
        }
    }

    override fun runTaskBody(): BaseApiResponse {
        requestForm.setPage(page)
        return BoardRequest(requestForm).executeRequest()
    }

    /**
     * Results that arrive after the fragment is detached are dropped, and a response with no
     * result changes nothing here.
     */
    override fun onTaskFinish(response: BaseApiResponse) {
        if (!isAdded)
            return
        val result = (response as? BoardResponse)?.result
        if (result != null) {
            maxPages = result.pagesLimit

            when (currentAction) {
                ACTION_QUERY_SUBMIT -> {
                    // A new query or refresh replaces the list and scrolls to the top, while load
                    // more appends through addUnique.
                    boardData.replace(result.data)
                    list!!.scrollToPosition(0)
                }
                ACTION_LOAD_MORE -> {
                    boardData.addUnique(result.data)
                    hideLoadMore()
                }
                ACTION_REFRESH -> {
                    boardData.replace(result.data)
                    list!!.scrollToPosition(0)
                    onRefreshComplete()
                }
            }
            // At page 3 with pagesLimit 3, load more is switched off.
            setLoadMoreEnable(page < maxPages)
            updateUI()
        }
    }

    override fun onTaskFinishWithError(errorCode: Int, e: Throwable) {
        if (!isAdded)
            return
        when (currentAction) {
            ACTION_QUERY_SUBMIT -> {
            }
            ACTION_LOAD_MORE -> {
                // Undoes the increment from onPreExecute, so page 3 failing puts page back to 2
                // and the next attempt asks for page 3 again.
                page--
                setLoadMoreEnable(false)
            }
            ACTION_REFRESH -> {
                onRefreshComplete()
            }
        }
        // With nothing to show, the whole screen shows the error, or an empty message for
        // EMPTY_DATA_ERROR; otherwise the existing results stay visible and the error appears as
        // an alert.
        if (boardData.isEmpty()) {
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

    @Subscribe
    fun onSearchQuerySubmit(event: OnSearchQuerySubmitEvent) {
        if (!isAdded)
            return
        // Keeping the query lets onViewCreated run the search again when the view is rebuilt
        // before any results arrive.
        query = event.query
        onQuerySubmit(event.query)
    }

    override fun onItemClicked(recyclerView: RecyclerView, position: Int, v: View) {
        // The position indexes boardData, the same list the adapter shows.
        listener!!.onBoardItemClick(boardData[position])
    }

    @SaveCache
    fun saveCache() {
        // Stores the whole result list under cacheKey so restoreCache can bring it back.
        CisCache.instance.put(cacheKey, CacheDataWrapper.from(cacheKey, boardData))
    }

    @RestoreCache
    override fun restoreCache() {
        if (!CisCache.instance.isEmpty(cacheKey) && !CisCache.instance.isEmpty(cacheKey)) {
            // DATA_TYPE supplies the generic list type needed to rebuild the stored list.
            boardData.replace(CisCache.instance[cacheKey]!!.to(DATA_TYPE)!!)
        }
    }

    companion object {
        private const val KEY_PAGE = "page"
        private const val KEY_MAX_PAGES = "max_pages"
        private const val KEY_CURRENT_ACTION = "current_action"
        private const val KEY_REQUEST = "request_form"

        // Values of currentAction, deciding how a finished request is applied
        private const val ACTION_QUERY_SUBMIT = 0
        private const val ACTION_LOAD_MORE = 1
        private const val ACTION_REFRESH = 2

        private const val BOARD_PALMA = "search"
        private const val BOARD_TIME_OUT = 30
        private const val FA_SCREEN_NAME_SEARCH = "Search"

        /**
         * The anonymous TypeToken subclass keeps the full ArrayList<BoardModel> type at runtime,
         * which a plain class literal would lose.
         */
        private val DATA_TYPE = object : TypeToken<ArrayList<BoardModel>>() {
        }.type

        fun getInstance(): BoardSearchFragment {
            return BoardSearchFragment()
        }
    }
}
