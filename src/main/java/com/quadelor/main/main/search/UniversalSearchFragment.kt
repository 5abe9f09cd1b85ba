/*
 * Runs a paged search for one searchable type and shows the results in the shared search screen. A
 * text change, a submit (typed or posted on the event bus) or a refresh writes the query, count
 * and page into the request form, then calls executeAsync. runTaskBody then builds the request
 * from that form. onTaskFinish stores the category's total so hasNextPage can switch load-more on
 * or off. The form is lateinit and is built in onViewCreated, so these handlers must not run
 * before then.
 */
package com.quadelor.main.main.search

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import com.quadelor.main.ACTION_LOAD_MORE
import com.quadelor.main.ACTION_LOAD_NEW
import com.quadelor.main.ACTION_LOAD_REFRESH
import com.quadelor.main.Config
import com.quadelor.main.common.events.OnSearchQuerySubmitEvent
import com.quadelor.main.framework.injector.Arg
import com.quadelor.main.main.search.api.SearchRequest
import com.quadelor.main.main.search.api.SearchResponse
import com.quadelor.main.main.search.models.More
import com.quadelor.main.main.search.models.SearchRequestForm
import com.quadelor.main.main.search.models.Searchable
import com.quadelor.main.main.search.models.SearchableType
import com.quadelor.main.repository.net.BaseApiResponse
import com.squareup.otto.Subscribe
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class UniversalSearchFragment : MainSearchFragment() {

    @Arg("searchable_type")
    private lateinit var searchableType: SearchableType

    private lateinit var requestForm: SearchRequestForm

    companion object {

        fun getInstance(type: SearchableType): UniversalSearchFragment {
            val fragment = UniversalSearchFragment()
            val arguments = Bundle()

            arguments.putSerializable("searchable_type", type)
            fragment.arguments = arguments

            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setLoadMoreEnable(true)
        requestForm = SearchRequestForm(searchableType)
    }

    override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
        activity?.title = ""
        toolbar?.menu?.clear()
        // Collapsing the search view finishes the hosting activity.
        activity?.finish()

        return true
    }

    override fun loadNextPage() {
        // nextPage moves the form forward before the background task reads it, so the request asks
        // for the new page.
        if (requestForm.hasNextPage()) {
            requestForm.nextPage()
            currentAction = ACTION_LOAD_MORE
            executeAsync(this)
        }
    }

    override fun onRefresh() {
        // Refresh goes back to page 1 but keeps the query and the last known item count.
        requestForm.page = 1
        currentAction = ACTION_LOAD_REFRESH
        executeAsync(this)
    }

    override fun onRetryClick() {
        super.onRetryClick()
    }

    override fun onQueryTextChange(newText: String): Boolean {
        newText.let {
            // Nothing is searched for text under three characters or for a case-insensitive repeat
            // of the current query, so changing "abc" to "ABC" triggers no request.
            if (it.length >= 3 && !it.equals(query, true)) {
                query = newText
                requestForm.query = query
                requestForm.itemsCount = 0
                requestForm.page = SearchRequestForm.MIN_PAGE

                // debounce: only the last query typed within the delay is searched
                deferredLoading?.cancel()
                deferredLoading = launch {
                    delay(Config.DELAY_BEFORE_SEARCH)
                    currentAction = ACTION_LOAD_NEW
                    executeAsync(this@UniversalSearchFragment)
                }
            }
        }

        return super.onQueryTextChange(newText)
    }

    override fun onQuerySubmit(query: String) {
        requestForm.query = query
        requestForm.itemsCount = 0
        requestForm.page = SearchRequestForm.MIN_PAGE
        super.onQuerySubmit(query)
    }

    override fun runTaskBody(): BaseApiResponse {
        return SearchRequest(requestForm).executeRequest()
    }

    override fun onTaskFinish(response: BaseApiResponse) {
        super.onTaskFinish(response)
        // Any other response type makes this cast throw a ClassCastException.
        response as SearchResponse

        response.run {
            // The total for this fragment's category becomes itemsCount, and hasNextPage then
            // decides whether load-more stays enabled.
            val totalItems = getCountForCategory(searchableType)
            requestForm.itemsCount = totalItems
            setLoadMoreEnable(requestForm.hasNextPage())
        }
    }

    @Subscribe
    override fun onSearchQuerySubmit(event: OnSearchQuerySubmitEvent) {
        // Bus events can arrive while the fragment is detached; they are ignored then.
        if (!isAdded) return

        query = event.query
        onQuerySubmit(event.query)
    }

    override fun extractData(response: SearchResponse): List<Searchable> {
        // drop the first item and a trailing "More" item
        val items = super.extractData(response).toMutableList()
        if (items.isNotEmpty()) items.removeAt(0)

        // The first item, if any, is removed before this check, so a trailing More is dropped only
        // when it is actually present.
        if (items.isNotEmpty() && items[items.size - 1] is More) {
            items.removeAt(items.size - 1)
        }

        return items
    }
}
