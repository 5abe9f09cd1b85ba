/*
 * Runs a single-page reference search and lists the results in a RecyclerView with paging and
 * pull-to-refresh turned off. A query, whether submitted through the base class or posted as an
 * Otto OnSearchQuerySubmitEvent, is written into one reused request form. The fragment then starts
 * itself as the async task: onPreExecute shows loading, runTaskBody sends ReferenceRequest with
 * that form, and onTaskFinish or onTaskFinishWithError updates the screen. The referenceData list
 * is shared by the adapter, the click handler and the cache methods, so it is always changed in
 * place. The same list is saved to and restored from CisCache under cacheKey, which lets a
 * recreated view show earlier results without a new request.
 */
package com.quadelor.main.reference

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quadelor.main.R
import com.quadelor.main.common.cache.CacheDataWrapper
import com.quadelor.main.common.cache.CisCache
import com.quadelor.main.common.events.OnSearchQuerySubmitEvent
import com.quadelor.main.common.extensions.replace
import com.quadelor.main.common.utils.FAManager
import com.quadelor.main.common.view.base.BaseSearchFragment
import com.quadelor.main.framework.async.LoaderTaskCallback
import com.quadelor.main.framework.injector.RestoreCache
import com.quadelor.main.framework.injector.SaveCache
import com.quadelor.main.reference.adapter.ReferenceAdapter
import com.quadelor.main.reference.api.ReferenceRequest
import com.quadelor.main.reference.api.ReferenceResponse
import com.quadelor.main.reference.model.ReferenceModel
import com.quadelor.main.reference.model.ReferenceRequestForm
import com.quadelor.main.repository.net.BaseApiResponse
import com.quadelor.main.widget.WowRecyclerView
import com.google.gson.reflect.TypeToken
import com.squareup.otto.Subscribe

import java.lang.reflect.Type
import java.util.ArrayList
import java.util.Locale

class ReferenceSearchFragment : BaseSearchFragment(),
    LoaderTaskCallback,
    WowRecyclerView.ItemClickSupport.OnItemClickListener {

    companion object {
        /**
         * Gson type for turning the cached wrapper back into a list of ReferenceModel.
         */
        private val DATA_TYPE: Type =
            object : TypeToken<ArrayList<ReferenceModel?>?>() {}.type

        fun getInstance(): ReferenceSearchFragment =
            ReferenceSearchFragment()
    }

    /**
     * The adapter holds this same list object, so results are replaced in place and followed by
     * notifyDataSetChanged; assigning a new list would leave the adapter showing stale items.
     */
    private val referenceData: MutableList<ReferenceModel> =
        ArrayList()

    /**
     * Each submit overwrites searchQuery, so a retry sends the most recent query again.
     */
    private var requestForm: ReferenceRequestForm = ReferenceRequestForm("")

    override fun getScreenName(): String = "Search"

    override fun getSection(): FAManager.Section =
        FAManager.Section.REFERENCE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sendFAScreen()
    }

    /**
     * If no results were restored, a preset query starts a search at once and an empty query shows
     * the start-search title. If data is already present, it is shown without a request.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setLoadMoreEnable(false)
        refreshLayout?.isEnabled = false
        list?.setBackgroundColor(themeColor(R.attr.underCardBackgroundColor))
        if (referenceData.isEmpty()) {
            // Start new search with predefined query or show the title
            // to start search
            if (query == null || query!!.isEmpty()) {
                showStartSearchTitle()
            } else {
                onQueryTextSubmit(query)
            }
        } else {
            updateUI()
        }
    }

    /**
     * Refresh is disabled in onViewCreated, so this is a no-op.
     */
    override fun onRefresh() =
        Unit

    /**
     * Reruns the request with the form as the last submit left it.
     */
    override fun onRetryClick() =
        executeAsync(this)

    /**
     * Load-more is disabled because results arrive as one page.
     */
    override fun loadNextPage() =
        Unit

    /**
     * The first call builds the adapter, layout manager and click support; later calls only notify
     * the existing adapter. If the context is null and there is no adapter yet, nothing is bound,
     * but showContent still runs.
     */
    private fun updateUI() {
        if (adapter == null && context != null) {
            adapter = ReferenceAdapter(referenceData, context!!).also {
                it.setHasStableIds(true)
            }
            list?.layoutManager = LinearLayoutManager(activity as Context?)
            list?.adapter = adapter!!
            WowRecyclerView.ItemClickSupport.addTo(list!!).setOnItemClickListener(this)
        } else {
            adapter?.notifyDataSetChanged()
        }
        showContent()
    }

    /**
     * Overrides the [BaseSearchFragment.onQuerySubmit]
     * method to start the reference search request.
     * @param query The query to search over
     */
    override fun onQuerySubmit(query: String) {
        // Set Request Form
        requestForm.searchQuery = query
        // Start and Execute Async Task
        executeAsync(this)
        // Track search query
        faSender(FAManager.Event.SEARCH_RESULT)
            .addParameter(FAManager.Param.SEARCH_WORD,
                query.toLowerCase(Locale.getDefault()))
            .send()
    }

    /**
     * The fragment may still receive events while detached, so it returns early in that case. The
     * query is stored before submitting so that onViewCreated can rerun it.
     */
    @Subscribe
    fun onSearchQuerySubmit(event: OnSearchQuerySubmitEvent) {
        if (!isAdded) return
        query = event.query
        onQuerySubmit(event.query)
    }

    override fun onPreExecute() =
        showLoading()

    override fun runTaskBody(): BaseApiResponse? =
        ReferenceRequest(requestForm).executeRequest()

    /**
     * A response of another type, or one with a null result, leaves the list and the screen
     * unchanged.
     */
    override fun onTaskFinish(response: BaseApiResponse) {
        if (!isAdded) return
        val referenceResponse = response as? ReferenceResponse
        if (referenceResponse != null && referenceResponse.result != null) {
            // Replace data in adapter and refresh the view
            replace(referenceData,
                referenceResponse.result!!
            )
            updateUI()
        }
    }

    /**
     * Errors with no results yet replace the screen: EMPTY_DATA_ERROR shows the empty message and
     * any other code shows the error view. If earlier results exist, they stay visible and only an
     * alert is shown.
     */
    override fun onTaskFinishWithError(errorCode: Int, e: Throwable) {
        if (!isAdded) return
        if (referenceData.isEmpty()) {
            when (errorCode) {
                BaseApiResponse.ErrorCodes.EMPTY_DATA_ERROR ->
                    showEmpty(getString(R.string.empty_error))
                else -> showError(getErrorMessage(errorCode))
            }
        } else {
            showContent()
            showAlert(getErrorMessage(errorCode))
        }
    }

    /**
     * The position indexes referenceData directly, which matches the adapter because both use the
     * same list.
     */
    override fun onItemClicked(recyclerView: RecyclerView, position: Int, v: View) {
        val intent = Intent(activity, ReferenceDetailsActivity::class.java)
        intent.putExtra("model",
                        referenceData[position])
        startActivity(intent)
    }

    /**
     * Stores the current results under cacheKey, wrapped by CacheDataWrapper.
     */
    @SaveCache
    fun saveCache() {
        CisCache.getInstance().put(cacheKey, CacheDataWrapper.from(cacheKey, referenceData))
    }

    /**
     * When the cache holds an entry, it is deserialized with DATA_TYPE into the existing list. The
     * non-null assertions throw if the entry cannot be read back as that type.
     */
    @RestoreCache
    override fun restoreCache() {
        if (!CisCache.getInstance().isEmpty(cacheKey)) {
            replace(referenceData, CisCache.getInstance()
                .get(cacheKey)!!.to(DATA_TYPE)!!
            )
        }
    }

}
