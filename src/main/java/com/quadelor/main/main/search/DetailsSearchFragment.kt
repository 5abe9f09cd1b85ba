/*
 * Shows search results for one SearchRequestForm that is passed in through the fragment arguments.
 * onViewCreated starts the first load, loadNextPage moves the form to its next page, and onRefresh
 * resets it to page 1. Before each executeAsync call, currentAction is set to new, more or
 * refresh. runTaskBody builds a SearchRequest from the same form, and onTaskFinish turns load-more
 * on or off by whether the form has another page. The home button and collapsing the action view
 * both send the host SearchActivity back to the main search.
 */
package com.quadelor.main.main.search

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import com.quadelor.main.ACTION_LOAD_MORE
import com.quadelor.main.ACTION_LOAD_NEW
import com.quadelor.main.ACTION_LOAD_REFRESH
import com.quadelor.main.framework.injector.Arg
import com.quadelor.main.main.search.api.SearchRequest
import com.quadelor.main.main.search.api.SearchResponse
import com.quadelor.main.main.search.models.SearchRequestForm
import com.quadelor.main.main.search.models.Searchable
import com.quadelor.main.repository.net.BaseApiResponse

class DetailsSearchFragment : MainSearchFragment() {

    companion object {
        private const val KEY_ARGS = "args"

        fun getInstance(form: SearchRequestForm): DetailsSearchFragment {
            val fragment = DetailsSearchFragment()
            val bundle = Bundle()
            bundle.putParcelable(KEY_ARGS, form)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Every load shares this form: loadNextPage and onRefresh change its page, and runTaskBody
     * then reads it, so any page change must come before executeAsync.
     */
    @Arg("args")
    private lateinit var requestForm: SearchRequestForm

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Load-more starts enabled, and onTaskFinish later narrows it to whether the form has
        // another page.
        setLoadMoreEnable(true)
        toolbar?.setTitle(getNameOfType(requestForm.type))
        showLoading()
        currentAction = ACTION_LOAD_NEW
        executeAsync(this)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Removes every menu item, so this screen shows no options.
        menu.clear()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The type check guards the cast below; when the fragment is detached or hosted
                // elsewhere, home is still reported as handled but nothing happens.
                if (activity != null && activity is SearchActivity) {
                    toolbar?.menu?.clear()
                    (activity as SearchActivity).returnToMainSearch()
                }
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun loadNextPage() {
        // On the last page this does nothing, so no request goes past it.
        if (requestForm.hasNextPage()) {
            requestForm.nextPage()
            currentAction = ACTION_LOAD_MORE
            executeAsync(this)
        }
    }

    override fun onRefresh() {
        // A refresh always restarts at page 1 and drops how far paging had gone.
        requestForm.page = 1
        currentAction = ACTION_LOAD_REFRESH
        executeAsync(this)
    }

    override fun runTaskBody(): BaseApiResponse = SearchRequest(requestForm).executeRequest()

    override fun onTaskFinish(response: BaseApiResponse) {
        super.onTaskFinish(response)
        setLoadMoreEnable(requestForm.hasNextPage())
    }

    /**
     * Collapsing the action view returns to the main search just as home does, and always allows
     * the collapse.
     */
    override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
        if (activity != null && activity is SearchActivity) {
            toolbar?.menu?.clear()
            (activity as SearchActivity).returnToMainSearch()
        }
        return true
    }


    override fun extractData(response: SearchResponse): List<Searchable> {
        // toMutableList copies the list, leaving the parent's list unchanged. Five items in gives
        // three out; a list of fewer than two items comes out empty.
        val result = super.extractData(response).toMutableList()
        // drop the first and last items of the parent's list
        result.removeFirstOrNull()
        result.removeLastOrNull()
        return result
    }
}
