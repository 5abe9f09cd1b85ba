/*
 * Shows a paged list of authors. Pages are loaded by an async task, and the authors loaded so far
 * are kept in a local list that mirrors the adapter. Each user action (first load, retry, next
 * page, pull to refresh) sets currentAction and then starts the task. onPreExecute adjusts page
 * for that action, runTaskBody requests that page, and onTaskFinish or onTaskFinishWithError
 * update the list, adapter and paging controls for the same action. The list is saved to and
 * restored from a cache under cacheKey.
 */
package com.quadelor.main.authors

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import com.quadelor.main.ACTION_LOAD_MORE
import com.quadelor.main.ACTION_LOAD_NEW
import com.quadelor.main.ACTION_LOAD_REFRESH
import com.quadelor.main.R
import com.quadelor.main.authors.api.AuthorListRequest
import com.quadelor.main.authors.api.AuthorListResponse
import com.quadelor.main.common.cache.CacheDataWrapper
import com.quadelor.main.common.cache.CisCache
import com.quadelor.main.common.extensions.replace
import com.quadelor.main.common.view.base.BaseFABListFragment
import com.quadelor.main.framework.async.LoaderTaskCallback
import com.quadelor.main.framework.injector.RestoreCache
import com.quadelor.main.framework.injector.SaveCache
import com.quadelor.main.framework.injector.State
import com.quadelor.main.framework.utils.UIController
import com.quadelor.main.repository.net.BaseApiResponse
import com.quadelor.main.repository.net.exceptions.EmptyDataException
import com.google.gson.reflect.TypeToken

class AuthorsRootFragment : BaseFABListFragment(), LoaderTaskCallback, AuthorsListAdapter.Callback {

    /**
     * Every author loaded so far, in display order; the adapter is rebuilt from this list when the
     * view is recreated.
     */
    protected val authors: ArrayList<Author> = ArrayList()
    @State("page")
    protected var page = 1
    @State("max_pages")
    protected var maxPages: Int = 0

    // 0 - initial load, 1 - next page, 2 - refresh
    @State("current_action")
    protected var currentAction = ACTION_LOAD_NEW

    override fun onViewCreated(view: View, savedState: Bundle?) {
        super.onViewCreated(view, savedState)

        activity?.setTitle(R.string.authors)

        setHasOptionsMenu(true)

        enableToolbar(true, false)
        if (adapter == null) {
            adapter = AuthorsListAdapter(activity!!, this)
        }
        // With authors already present, for example after a cache restore, the list is redrawn
        // without a request; a copy is passed so the adapter does not share the fragment's list.
        if (!authors.isEmpty()) {
            (adapter as AuthorsListAdapter).replaceItems(ArrayList(authors))
            setLoadMoreEnable(page < maxPages)
            updateUI()
        } else {
            currentAction = ACTION_LOAD_NEW
            executeAsync(this)
        }
        setEnableActionButton(false)
        UIController.colorizeToolbarActions(toolbar, R.attr.toolbarIconColor)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home && isAdded) {
            activity!!.finish()
        }
        return super.onOptionsItemSelected(item)
    }

    fun updateUI() {
        showContent()
    }

    override fun onPreExecute() {
        // Example: on page 2, load more requests page 3, while a refresh or a new load goes back
        // to page 1; only a new load switches to the loading screen.
        when (currentAction) {
            ACTION_LOAD_NEW -> {
                page = 1
                showLoading()
            }
            ACTION_LOAD_REFRESH -> page = 1
            else -> page++
        }
    }

    /**
     * Requests the page that onPreExecute has already set.
     */
    override fun runTaskBody(): BaseApiResponse? = AuthorListRequest(page).executeRequest()

    override fun onTaskFinish(response: BaseApiResponse) {
        // Results that arrive after the fragment is detached, or that are of another response
        // type, are dropped.
        if (!isAdded || response !is AuthorListResponse) {
            return
        }
        response.result?.let { result ->
            if (result.authors.isNotEmpty()) {
                maxPages = result.meta.totalPages
                // New and refresh loads replace the stored authors; load more appends to them.
                if (currentAction != ACTION_LOAD_MORE) authors.clear()
                authors.addAll(result.authors)
                when (currentAction) {
                    ACTION_LOAD_NEW -> {
                        (adapter as AuthorsListAdapter).replaceItems(result.authors)
                        list!!.scrollToPosition(0)
                    }
                    ACTION_LOAD_MORE -> {
                        (adapter as AuthorsListAdapter).addItems(result.authors)
                        hideLoadMore()
                    }
                    ACTION_LOAD_REFRESH -> {
                        (adapter as AuthorsListAdapter).replaceItems(result.authors)
                        list!!.scrollToPosition(0)
                        onRefreshComplete()
                    }
                }
                // Example: after page 3 of 3 is loaded, load more is turned off.
                setLoadMoreEnable(page < maxPages)

                updateUI()
            }
        }
    }

    override fun onTaskFinishWithError(errorCode: Int, e: Throwable) {
        if (!isAdded) {
            return
        }
        when (currentAction) {
            ACTION_LOAD_MORE -> {
                // Undoes the increment made in onPreExecute so the next attempt requests the same
                // page; load more stays off until a later successful load turns it back on.
                page--
                setLoadMoreEnable(false)
            }
            ACTION_LOAD_REFRESH -> {
                onRefreshComplete()
            }
        }
        // If nothing is shown yet, the whole screen becomes the empty or error state; otherwise
        // the loaded authors stay visible and the error appears as an alert.
        if (authors.isEmpty()) {
            if (e is EmptyDataException) {
                showEmpty()
            } else {
                showError(getErrorMessage(errorCode))
            }
        } else {
            showAlert(getErrorMessage(errorCode))
            showContent()
        }
    }

    override fun onRetryClick() {
        currentAction = ACTION_LOAD_NEW
        executeAsync(this)
    }

    override fun loadNextPage() {
        currentAction = ACTION_LOAD_MORE
        executeAsync(this)
    }

    override fun onRefresh() {
        currentAction = ACTION_LOAD_REFRESH
        executeAsync(this)
    }

    /**
     * Stores the loaded authors under cacheKey so restoreCache can refill them.
     */
    @SaveCache
    fun saveCache() {
        CisCache.getInstance().put(cacheKey, CacheDataWrapper.from(cacheKey, authors))
    }

    @RestoreCache
    override fun restoreCache() {
        // Refills authors from the cache, reading the stored data as ArrayList<Author> through the
        // Gson TypeToken.
        if (!CisCache.getInstance().isEmpty(cacheKey) && !CisCache.getInstance().isEmpty(cacheKey)) {
            replace(authors, CisCache.getInstance().get(cacheKey)!!.to(object : TypeToken<ArrayList<Author>>() {}.type)!!)
        }
    }

    /**
     * Opens the detail screen and passes the author id under the author_id key.
     */
    override fun onAuthorSelected(author: Author) {
        startActivity(Intent(context, AuthorDetailActivity::class.java).apply {
            putExtra("author_id", author.id)
        })
    }

    override fun onActionClick(view: View) {
        // The action button is disabled on this screen
    }
}
