/*
 * Shows one news tab as a list. The tab's news comes from memory, from stored rows or from a
 * network request. executeAsync starts a request; runTaskBody fetches the current page and writes
 * it to commonNewsDataController under palma. onTaskFinish or onTaskFinishWithError then update
 * the adapter, maxPages and the load-more state. currentAction chooses whether stored and shown
 * items are replaced or appended. A paging policy switches load-more off for the "commented" and
 * "top" tabs.
 */
package com.quadelor.main.news

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.quadelor.main.ACTION_LOAD_MORE
import com.quadelor.main.ACTION_LOAD_NEW
import com.quadelor.main.ACTION_LOAD_REFRESH
import com.quadelor.main.common.utils.FAManager
import com.quadelor.main.news.adapter.NewsSimpleAdapter
import com.quadelor.main.news.api.NewsRequest
import com.quadelor.main.news.api.NewsResponse
import com.quadelor.main.repository.net.BaseApiResponse
import com.quadelor.main.settings.event.OnUrlChangeEvent
import com.quadelor.main.widget.WowRecyclerView
import com.squareup.otto.Subscribe

class NewsPalmaFragment : NewsFragment(), WowRecyclerView.ItemClickSupport.OnItemClickListener {

    /**
     * Set in onViewCreated before any other use; the later `!!` reads depend on initPagingPolicy
     * having run first.
     */
    private var pagingPolicy: PagingPolicy? = null

    /**
     * Says whether load-more may be turned on at all; the constants YES and NO are the only
     * instances.
     */
    private interface PagingPolicy {

        fun shouldLoadNextPage(): Boolean

        companion object {
            val YES: PagingPolicy = object : PagingPolicy {
                override fun shouldLoadNextPage(): Boolean {
                    return true
                }
            }
            val NO: PagingPolicy = object : PagingPolicy {
                override fun shouldLoadNextPage(): Boolean {
                    return false
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedState: Bundle?) {
        super.onViewCreated(view, savedState)

        // The policy must exist before the branches below call shouldLoadNextPage, and the adapter
        // must exist before updateUI shows content.
        initPagingPolicy()
        initAdapter()

        // In-memory data is shown without a request. An empty stored table for this palma starts a
        // fresh network load. Otherwise stored rows are shown at once and a request follows, using
        // whatever currentAction already holds.
        if (data.isNotEmpty()) {
            updateUI()
            // Enabled only while pages remain: page 2 of maxPages 5 enables it; page 5 of 5
            // disables it.
            setLoadMoreEnable(pagingPolicy!!.shouldLoadNextPage() && page < maxPages)
        } else if (commonNewsDataController.isNewsTableEmpty(palma)) {
            currentAction = ACTION_LOAD_NEW
            executeAsync(this)
        } else {
            loadFromDataBase()
            executeAsync(this)
        }
        buildFAScreen()
                .addParameter(FAManager.Param.TAB_NAME, palma)
                .send()
    }

    private fun initPagingPolicy() {
        // Matching ignores case, so "Top" also turns paging off.
        pagingPolicy = if ("commented".equals(palma, ignoreCase = true) || "top".equals(palma, ignoreCase = true)) {
            // нет постраничной загрузки
            PagingPolicy.NO
        } else {
            PagingPolicy.YES
        }
    }

    override fun runTaskBody(): BaseApiResponse {
        // page is read when the task runs, so whatever value it holds at that moment is the page
        // requested.
        requestForm.setPage(page)
        val newsResponse: NewsResponse = NewsRequest(requestForm).executeRequest() as NewsResponse
        try {
            // Only a non-null result without an error is stored; a failed response is returned
            // without touching storage.
            if (newsResponse.result != null && !newsResponse.isResponseWithError) {
                // New and refresh loads replace the stored news for this palma; any other action
                // only adds items not already stored.
                if (currentAction == ACTION_LOAD_REFRESH || currentAction == ACTION_LOAD_NEW) {
                    commonNewsDataController.putNews(palma, newsResponse.result!!.data)
                } else {
                    commonNewsDataController.addUniqueNews(palma, newsResponse.result!!.data)
                }
            }
        } catch (e: Throwable) {
            // A storage failure does not escape the task; it is attached to the response, which is
            // still returned.
            newsResponse.setError(e)
            log("ERROR $e")
        }
        return newsResponse
    }

    override fun onTaskFinish(response: BaseApiResponse) {
        // Skips all view work once the fragment is detached.
        if (!isAdded) {
            return
        }
        // 0 — первая загрузка, 1 — следующая страница, 2 — обновление
        if (currentAction == ACTION_LOAD_MORE) {
            // Load-more appends the page's items. Other actions replace the list, take maxPages
            // from the result and scroll back to the top.
            if (adapter != null) {
                (adapter as NewsSimpleAdapter).addItems((response as NewsResponse).result!!.data.toMutableList())
            }
        } else {
            val result = (response as NewsResponse).result!!
            maxPages = result.pagesLimit
            if (adapter != null) {
                (adapter as NewsSimpleAdapter).replaceItems(result.data.toMutableList())
            }
            list!!.scrollToPosition(0)
        }

        if (currentAction == ACTION_LOAD_NEW) {
            // After a first or refreshed load, load-more is enabled only when the policy allows it
            // and more than one page exists; maxPages 1 keeps it off.
            setLoadMoreEnable(pagingPolicy!!.shouldLoadNextPage() && maxPages > 1)
        } else if (currentAction == ACTION_LOAD_REFRESH) {
            setLoadMoreEnable(pagingPolicy!!.shouldLoadNextPage() && maxPages > 1)
            onRefreshComplete()
        } else {
            // After a page is appended, the footer is hidden and load-more ends once the last page
            // arrives, e.g. page 3 of maxPages 3.
            hideLoadMore()
            if (page == maxPages) {
                setLoadMoreEnable(false)
            }
        }
        updateUI()
    }

    override fun onTaskFinishWithError(errorCode: Int, e: Throwable) {
        if (!isAdded) {
            return
        }

        // page is stepped back so the failed page is requested again next time.
        if (currentAction == ACTION_LOAD_MORE) {
            // мы не смогли загрузить следующую страницу
            page--
            setLoadMoreEnable(false)
        } else if (currentAction == ACTION_LOAD_REFRESH) {
            onRefreshComplete()
        }
        // Stored news is shown when present, with only an alert if the tab is visible. Otherwise a
        // full error appears, or the empty state for EMPTY_DATA_ERROR.
        if (!commonNewsDataController.isNewsTableEmpty(palma)) {
            loadFromDataBase()
            if (isVisibleForUser) {
                showAlert(getErrorMessage(errorCode))
            }
        } else if (errorCode != BaseApiResponse.ErrorCodes.EMPTY_DATA_ERROR) {
            showError(getErrorMessage(errorCode))
        } else {
            showEmpty()
        }
    }

    override fun updateUI() {
        showContent()
    }

    private fun initAdapter() {
        // An existing adapter is kept when the view is recreated, so its items survive; click
        // support is reattached to the new list each time.
        if (adapter == null) {
            adapter = NewsSimpleAdapter(activity!!, data)
        }
        WowRecyclerView.ItemClickSupport.addTo(list!!).setOnItemClickListener(this)
    }

    override fun onItemClicked(recyclerView: RecyclerView, position: Int, v: View) {
        if (adapter != null) {
            // Clicks are ignored when getItemIfNews returns null for the position or no listener
            // is set.
            val item = (adapter as NewsSimpleAdapter).getItemIfNews(position)
            if (mListener != null && item != null) {
                mListener!!.onNewsItemClick(item)
            }
        }
    }

    @Subscribe
    fun onUrlChanged(event: OnUrlChangeEvent) {
        // A URL change reloads this tab as a new load, but only while the fragment is attached.
        if (isAdded) {
            currentAction = ACTION_LOAD_NEW
            executeAsync(this)
        }
    }

    override fun getScreenName(): String {
        return "List"
    }
}
