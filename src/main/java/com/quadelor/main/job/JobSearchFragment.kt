/*
 * Runs job searches, where the job type is either vacancy or resume, and shows the results as a
 * paged list with pull-to-refresh, load-more and a details screen on click. Each entry point
 * (query submit, refresh, retry, next page) records a currentAction before calling
 * executeAsync(this). That action decides how onPreExecute moves page, which runTaskBody sends
 * with requestForm. It also decides whether onTaskFinish replaces or extends jobData. jobData is
 * the adapter's backing list, is kept in CisCache between instances, and page, maxPages and
 * currentAction are kept as saved state.
 */
package com.quadelor.main.job

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Parcelable
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.quadelor.main.ACTION_LOAD_MORE
import com.quadelor.main.ACTION_LOAD_NEW
import com.quadelor.main.ACTION_LOAD_REFRESH
import com.quadelor.main.R
import com.quadelor.main.common.cache.CacheDataWrapper
import com.quadelor.main.common.cache.CisCache
import com.quadelor.main.common.events.OnSearchQuerySubmitEvent
import com.quadelor.main.common.extensions.addUnique
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.extensions.replace
import com.quadelor.main.common.view.base.BaseSearchFragment
import com.quadelor.main.framework.async.LoaderTaskCallback
import com.quadelor.main.framework.injector.Arg
import com.quadelor.main.framework.injector.RestoreCache
import com.quadelor.main.framework.injector.SaveCache
import com.quadelor.main.framework.injector.State
import com.quadelor.main.job.adapter.JobAdapter
import com.quadelor.main.job.api.JobRequest
import com.quadelor.main.job.api.JobResponse
import com.quadelor.main.job.details.JobDetailsActivity
import com.quadelor.main.job.model.IJobModel
import com.quadelor.main.job.model.JobRequestForm
import com.quadelor.main.job.model.JobResumeModel
import com.quadelor.main.job.model.JobVacancyModel
import com.quadelor.main.repository.net.BaseApiResponse
import com.quadelor.main.widget.WowRecyclerView
import com.google.gson.reflect.TypeToken
import com.squareup.otto.Subscribe

import java.util.ArrayList

class JobSearchFragment : BaseSearchFragment(),
    WowRecyclerView.ItemClickSupport.OnItemClickListener,
    LoaderTaskCallback {
    // 0 - new search, 1 - next page, 2 - pull-to-refresh
    @State("current_action")
    protected var currentAction: Int = 0

    @Arg("job_type")
    private var mJobType: String? = null

    @State("max_pages")
    protected var maxPages: Int = 0

    @State("page")
    protected var page: Int = 0

    /**
     * The same list instance is handed to JobAdapter, so it is changed in place
     * (replace/addUnique) and the adapter is only notified.
     */
    protected val jobData: MutableList<IJobModel> = mutableListOf()

    @State("request_form")
    protected val requestForm = JobRequestForm()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestForm.palma = "search"

        mJobType?.let {
            if (it.isNotNullOrEmpty()) {
                requestForm.jobType = it
            }
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // An empty list means nothing was restored: either prompt for a search or rerun the saved
        // query. Otherwise the existing data is redrawn without a request.
        if (jobData.isEmpty()) {
            if (query.isNullOrEmpty()) {
                showStartSearchTitle()
            }
            else {
                onQueryTextSubmit(query)
            }
        }
        else {
            setLoadMoreEnable(page < maxPages)
            updateUI()
        }
    }

    private fun updateUI() {
        // The adapter is created once and later updates only notify it; the click listener goes
        // on each new list, and addTo reuses a list's existing support, so listeners never stack
        // up.
        if (adapter == null) {
            adapter = JobAdapter(jobData, activity!!)
        } else {
            adapter?.notifyDataSetChanged()
        }
        WowRecyclerView.ItemClickSupport.addTo(list!!)
            .setOnItemClickListener(this)

        showContent()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // пересчитываем ячейки
        adapter?.notifyDataSetChanged()
    }

    override fun onQuerySubmit(query: String) {
        currentAction = ACTION_LOAD_NEW
        requestForm.searchQuery = query

        // пробуем получить данные в фоновом потоке
        executeAsync(this)
    }

    override fun onRefresh() {
        currentAction = ACTION_LOAD_REFRESH

        // пробуем получить данные в фоновом потоке
        executeAsync(this)
    }

    override fun onRetryClick() {
        currentAction = ACTION_LOAD_NEW

        // пробуем получить данные в фоновом потоке
        executeAsync(this)
    }

    override fun loadNextPage() {
        // Guards against requesting past the end, e.g. page 3 with maxPages 3 sends nothing.
        if (page < maxPages) {
            currentAction = ACTION_LOAD_MORE
            executeAsync(this)
        }
    }

    override fun onItemClicked(
        recyclerView: RecyclerView,
        position: Int,
        v: View
    ) {
        val intent = Intent(activity, JobDetailsActivity::class.java)
        // Both model types go in as the same "model" extra; any other item type opens the details
        // screen without one.
        if (jobData[position] is JobVacancyModel) {
            intent.putExtra("model", jobData[position] as Parcelable)
        }
        else if (jobData[position] is JobResumeModel) {
            intent.putExtra("model", jobData[position] as Parcelable)
        }
        startActivity(intent)
    }

    override fun onPreExecute() {
        // Only a new search shows the full loading view; refresh uses its pull indicator and
        // load-more its footer. For example, load-more on page 2 makes page 3 here, before the
        // request is built.
        when (currentAction) {
            ACTION_LOAD_NEW -> {
                page = 1
                showLoading()
            }
            ACTION_LOAD_MORE -> {
                page++
            }
            ACTION_LOAD_REFRESH -> {
                page = 1
            }
        }
    }

    override fun runTaskBody(): BaseApiResponse {
        // The page is written at request time, so the request carries the value onPreExecute just
        // set.
        requestForm.setPage(page)
        return JobRequest(requestForm).executeRequest()
    }

    override fun onTaskFinish(response: BaseApiResponse) {
        // ignore if fragment is not added
        if (!isAdded) {
            return
        }

        (response as? JobResponse)?.result?.let {
            maxPages = it.pagesLimit
            when (currentAction) {
                ACTION_LOAD_NEW -> {
                    // New searches and refreshes swap the whole list and jump to the top;
                    // load-more appends through addUnique, so earlier pages stay.
                    jobData.replace(it.data)

                    list?.scrollToPosition(0)
                }
                ACTION_LOAD_MORE -> {
                    jobData.addUnique(it.data)

                    hideLoadMore()
                }
                ACTION_LOAD_REFRESH -> {
                    jobData.replace(it.data)

                    list?.scrollToPosition(0)

                    onRefreshComplete()
                }
            }

            // For example, after loading page 2 of maxPages 2 this disables further loading.
            setLoadMoreEnable(page < maxPages)
            updateUI()
        }
    }

    override fun onTaskFinishWithError(
        errorCode: Int,
        e: Throwable
    ) {
        // ignore if fragment is not added
        if (!isAdded) {
            return
        }

        // если ошибку выбросила LoadMore , то прекращаем бесконечную загрузку
        when(currentAction) {
            ACTION_LOAD_REFRESH -> {
                onRefreshComplete()
            }
            ACTION_LOAD_MORE -> {
                // Undoes the increment from onPreExecute, so page again names the last page
                // actually loaded.
                page--
                setLoadMoreEnable(false)
            }
        }

        // With nothing shown, the whole screen becomes an empty or error state. If results exist,
        // they stay visible and the error shows only as an alert.
        if (jobData.isEmpty()) {
            if (errorCode == BaseApiResponse.ErrorCodes.EMPTY_DATA_ERROR) {
                showEmpty(getString(R.string.empty_error))
            } else {
                showError(getErrorMessage(errorCode))
            }
        } else {
            showContent()
            showAlert(getErrorMessage(errorCode))
        }
    }

    @Subscribe
    fun onSearchQuerySubmit(event: OnSearchQuerySubmitEvent) {
        // ignore if fragment is not added, or if the search view's own submit has run this query
        if (!isAdded || event.query == query) {
            return
        }

        // Storing the query first means a repeat of the same event is ignored by the check above.
        query = event.query
        onQuerySubmit(event.query)
    }

    @SaveCache
    fun saveCache() {
        // Stores jobData under cacheKey; restoreCache reads it back with a type chosen by
        // requestForm.jobType.
        CisCache.getInstance().put(
            cacheKey, CacheDataWrapper
                .from(cacheKey, jobData)
        )
    }

    @RestoreCache
    override fun restoreCache() {
        if (!CisCache.getInstance().isEmpty(cacheKey)) {
            if (!CisCache.getInstance().isEmpty(
                    cacheKey
                )
            ) {
                // The job type picks the element type for reading the cached list; any other value
                // leaves jobData as it is.
                when (requestForm.jobType) {
                    "vacancy" -> {
                        val vacancies: List<JobVacancyModel> =
                            CisCache.getInstance().get(
                                cacheKey
                            )!!.to(DATA_TYPE_VACANCY)!!
                        jobData.replace(vacancies)
                    }
                    "resume" -> {
                        val resumes: List<JobResumeModel> =
                            CisCache.getInstance().get(
                                cacheKey
                            )!!.to(DATA_TYPE_RESUME)!!
                        jobData.replace(resumes)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Gson TypeTokens keep the generic element type, so cached lists come back as concrete
         * vacancy or resume models.
         */
        private val DATA_TYPE_VACANCY =
            object : TypeToken<ArrayList<JobVacancyModel>>() {}.type
        private val DATA_TYPE_RESUME = object : TypeToken<ArrayList<JobResumeModel>>() {}.type

        fun getInstance(jobType: String): JobSearchFragment {
            val fragment = JobSearchFragment()
            val bundle = Bundle()
            bundle.putString("job_type", jobType)
            fragment.arguments = bundle
            return fragment
        }
    }
}
