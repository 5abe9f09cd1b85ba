/*
 * Loads paged vacancy or resume listings through a JobRequestForm, shows them in the list adapter,
 * and lets the user filter by category from an options menu. Every user action (first load, menu
 * pick, retry, pull-to-refresh, scroll to end) sets currentAction and then calls
 * executeAsync(this), which runs onPreExecute, runTaskBody and then onTaskFinish or
 * onTaskFinishWithError. Those callbacks share page, maxPages and currentAction, so currentAction
 * must be set before each executeAsync call. requestForm.categoryId holds the category being
 * requested, while selectedCategoryId changes only after a successful load and is copied back when
 * a load fails. Loaded items are kept in CisCache under cacheKey so a recreated fragment can skip
 * the first network load.
 */
package com.quadelor.main.job

import android.content.res.Configuration
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.quadelor.main.ACTION_LOAD_MORE
import com.quadelor.main.ACTION_LOAD_NEW
import com.quadelor.main.ACTION_LOAD_REFRESH
import com.quadelor.main.ApiManager
import com.quadelor.main.R
import com.quadelor.main.common.cache.CacheDataWrapper
import com.quadelor.main.common.cache.CisCache
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.extensions.replace
import com.quadelor.main.common.view.ViewPagerItem
import com.quadelor.main.common.view.base.BaseListFragment
import com.quadelor.main.framework.async.LoaderTaskCallback
import com.quadelor.main.framework.injector.Arg
import com.quadelor.main.framework.injector.RestoreCache
import com.quadelor.main.framework.injector.SaveCache
import com.quadelor.main.framework.injector.State
import com.quadelor.main.job.adapter.JobAdapter
import com.quadelor.main.job.api.JobRequest
import com.quadelor.main.job.api.JobResponse
import com.quadelor.main.job.model.IJobModel
import com.quadelor.main.job.model.JobRequestForm
import com.quadelor.main.job.model.JobResumeModel
import com.quadelor.main.job.model.JobVacancyModel
import com.quadelor.main.repository.databases.dao.CategoryDataController
import com.quadelor.main.repository.net.BaseApiResponse
import com.quadelor.main.splash.models.JobCategory
import com.quadelor.main.widget.WowRecyclerView
import com.google.gson.reflect.TypeToken

import javax.inject.Inject

/**
 *  Базовый класс раздела работа,
 *  отвечает за работу со списками вакансий и резюме.
 *  Сюда вынесена часть общей логики разделов, например,
 *  список категорий.
 *  Но в целом раздел вакансий или резюме строится примерно одинаково.
 *  Различия по UI определяются в классах-наследниках
 */
abstract class JobBaseFragment : BaseListFragment(), LoaderTaskCallback, ViewPagerItem, WowRecyclerView.ItemClickSupport.OnItemClickListener {

    /**
     * CATEGORIES_GROUP_ID marks the menu entries built from categoryList, so onOptionsItemSelected
     * can tell them apart from other items. The type tokens let cached JSON lists be turned back
     * into the concrete model class for the section.
     */
    companion object {
        /** код опции меню "Категории" */
        private var CATEGORIES_GROUP_ID = 101110

        /** тип данных для кеширования вакансий**/
        private val DATA_TYPE_VACANCY = object : TypeToken<ArrayList<JobVacancyModel?>?>() {}.type

        /** тип данных для кеширования для резюме**/
        private val DATA_TYPE_RESUME = object : TypeToken<ArrayList<JobResumeModel?>?>() {}.type

    }

    /**
     *  Тип действия, совершаемого задачей: 0 - первоначальная загрузка,
     *  1 - загрузка новой страницы, 2 - обновление данных
     */
    @State("current_action")
    protected var currentAction = ACTION_LOAD_NEW

    /**
     *  Данные для отображения. Могут содержать вакансии
     *  и резюме
     */
    protected var jobData: ArrayList<IJobModel>? = null

    /* запрос к сервису */
    @State("request_form")
    protected var requestForm: JobRequestForm? = null

    /** Текущая страница */
    @State("page")
    protected var page = 0

    /** идентификатор выбранной категории */
    @State("selected_category")
    protected var selectedCategoryId = ""

    /** Количество страниц данных */
    @State("max_pages")
    protected var maxPages = 0

    /** Источник категорий вакансий */
    @Inject
    lateinit var jobDataController : CategoryDataController

    /** Список опций в меню*/
    @State("categories")
    protected var categoryList: ArrayList<JobCategory>? = null

    /** Тип раздела */
    @Arg("section_type")
    @State("section_type")
    protected var sectionType : String? = null

    /** Позиция страницы */
    @Arg("position")
    @State("position")
    protected var position = 0


    /** Признак видимости для пользователя */
    protected var isVisibleForUser : Boolean = false


    /**
     * Read on each use, so it holds the tab's sectionType once the arguments are injected.
     */
    override val cacheKey : String get() = "%s%s".format(JobBaseFragment::class.java.simpleName, sectionType)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Injection has to come before the jobDataController read below.
        injector.inject(this)

        if (jobData == null) {
            jobData = arrayListOf()
        }

        if (requestForm == null) {
            requestForm = JobRequestForm()
            requestForm?.jobType = ApiManager.Job.JobType.VACANCY.toString()
        }

        // The section type comes from the arguments and is written into the form's paid field on
        // every creation.
        if (isNotNullOrEmpty(sectionType)) {
            requestForm!!.paid = sectionType!!
        }

        // The tab at position 0 is treated as visible to the user from the start, so its load
        // errors can show alerts.
        if (position == 0){
            setUserVisibility(true)
        }

        // The category list is built once from the database, with JobCategory.last inserted at
        // index 0. Later creations reuse the copy restored from state.
        if (categoryList == null && jobDataController != null) {
            categoryList = arrayListOf()
            categoryList!!.addAll(jobDataController.findAllJobCategories())
            categoryList!!.add(0, JobCategory.last(context!!))
        }

        // Requires categoryList to be non-null here. With no saved selection, the entry at index 0
        // is chosen, which is the one inserted above.
        if (selectedCategoryId.isEmpty()) {
            selectedCategoryId = categoryList!![0].categoryId
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        adapter!!.notifyDataSetChanged()
    }

    override fun onViewCreated(view: View, savedState: Bundle?) {
        super.onViewCreated(view, savedState)

        if (mainView != null) {
            mainView!!.isWithContentVisibility = true
        }

        // Data restored from state or cache is shown without a request. Load-more stays enabled
        // only while page < maxPages: for example, page 2 of 5 enables it and page 5 of 5 disables
        // it.
        if (isNotNullOrEmpty(jobData)) {
            setLoadMoreEnable(page < maxPages)
            updateUI()
        } else {
            currentAction = ACTION_LOAD_NEW
            executeAsync(this)
        }

        // Points the form at the last successfully loaded category.
        requestForm!!.categoryId = selectedCategoryId

        WowRecyclerView.ItemClickSupport.addTo(list!!)
            .setOnItemClickListener(this)
    }

    protected abstract fun updateUI()

    /**
     * The menu is rebuilt after each invalidateOptionsMenu call. Each category becomes an item
     * whose id is its categoryId parsed as an Int, so a non-numeric id makes parseInt throw
     * NumberFormatException.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        val adjMenu = menu.addSubMenu(getString(R.string.chose_cat))
        adjMenu.item.icon = drawable(R.drawable.ic_categories)
        adjMenu.item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)

        for (category in categoryList!!) {
            adjMenu.add(CATEGORIES_GROUP_ID, Integer.parseInt(category.categoryId), 0, buildMenuTitle(category))
        }

        adjMenu.setGroupVisible(CATEGORIES_GROUP_ID, true)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * The entry matching selectedCategoryId (compared ignoring case) gets a bold span over its
     * whole name. All other entries keep plain text.
     */
    private fun buildMenuTitle(category: JobCategory): CharSequence {
        return if (category.categoryId.equals(selectedCategoryId, ignoreCase = true)) {
            val str = SpannableString(category.categoryName)
            str.setSpan(StyleSpan(Typeface.BOLD), 0, category.categoryName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            str
        } else {
            category.categoryName
        }
    }

    /**
     * Picking a category changes only the form. selectedCategoryId is updated in onTaskFinish, or
     * restored in onTaskFinishWithError.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.groupId == CATEGORIES_GROUP_ID) {
            currentAction = ACTION_LOAD_NEW
            requestForm!!.categoryId = Integer.toString(item.itemId)
            executeAsync(this)
        }
        return super.onOptionsItemSelected(item)
    }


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

    /**
     * NEW and REFRESH restart at page 1, and any other action advances by one (page 3 becomes 4).
     * Only NEW shows the full loading view, because a refresh keeps the content on screen.
     */
    override fun onPreExecute() {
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
     * The page number is copied into the form just before the request is sent.
     */
    override fun runTaskBody(): BaseApiResponse {
        requestForm!!.setPage(page)
        return JobRequest(requestForm!!).executeRequest()
    }


    /**
     * Results that arrive after the fragment is detached are dropped.
     */
    override fun onTaskFinish(response: BaseApiResponse) {
        if (!isAdded) {
            return
        }

        // If result is null, nothing changes, including page, load-more and the category.
        val jobResponse = response as JobResponse
        if (jobResponse.result != null) {
            maxPages = (jobResponse.result as JobResponse.Result).pagesLimit

            // NEW and REFRESH replace the adapter items and scroll to the top. MORE appends the
            // new items and hides the load-more footer.
            when (currentAction) {
                ACTION_LOAD_NEW -> {
                    (adapter as JobAdapter).replaceItems((jobResponse.result as JobResponse.Result).data.toMutableList())
                    list!!.scrollToPosition(0)
                }
                ACTION_LOAD_MORE -> {
                    (adapter as JobAdapter).addItems((jobResponse.result as JobResponse.Result).data.toMutableList())
                    hideLoadMore()
                }
                ACTION_LOAD_REFRESH -> {
                    (adapter as JobAdapter).replaceItems((jobResponse.result as JobResponse.Result).data.toMutableList())
                    list!!.scrollToPosition(0)
                    onRefreshComplete()
                }
            }

            // A successful load commits the requested category. Invalidating the menu then
            // rebuilds it with the new entry in bold.
            selectedCategoryId = requestForm!!.categoryId
            if (activity != null) {
                activity!!.invalidateOptionsMenu()
            }

            setLoadMoreEnable(page < maxPages)
            updateUI()
        }
    }

    /**
     * Undoes the effects of the failed attempt. A failed MORE rolls page back (4 becomes 3) and
     * turns load-more off, and a failed REFRESH stops the refresh spinner.
     */
    override fun onTaskFinishWithError(errorCode: Int, e: Throwable) {
        if (!isAdded) {
            return
        }

        when (currentAction) {
            ACTION_LOAD_MORE -> {
                page--
                setLoadMoreEnable(false)
            }
            ACTION_LOAD_REFRESH -> {
                onRefreshComplete()
            }
        }

        // With nothing loaded, the whole screen shows either the empty view (for EMPTY_DATA_ERROR)
        // or an error view. If items are already shown, they stay, and an alert appears only when
        // this page is visible to the user.
        if (jobData!!.isEmpty()) {
            if (errorCode == BaseApiResponse.ErrorCodes.EMPTY_DATA_ERROR) {
                showEmpty()
            } else {
                showError(getErrorMessage(errorCode))
            }
        } else {
            if (isVisibleForUser) {
                showAlert(getErrorMessage(errorCode))
            }
            showContent()
        }

        // Drops a category picked from the menu whose load failed.
        requestForm!!.categoryId = selectedCategoryId
    }

    /**
     * Hands only the position on to the subclass.
     */
    override fun onItemClicked(recyclerView: RecyclerView, position: Int, v: View) {
        onListItemClick(position)
    }

    protected abstract fun onListItemClick(position: Int)

    /**
     * Stored so that onTaskFinishWithError can decide whether to show an alert.
     */
    override fun setUserVisibility(isVisibleToUser: Boolean) {
        isVisibleForUser = isVisibleToUser
    }

    /**
     * Requires jobData to be non-null. filterIsInstance copies the items into a new list before it
     * is stored under cacheKey.
     */
    @SaveCache
    fun saveCache() {
        CisCache.getInstance().put(
                cacheKey,
                CacheDataWrapper.from(cacheKey, jobData!!.filterIsInstance<IJobModel>())
        )
    }

    /**
     * Does nothing when the cache has no entry for cacheKey.
     */
    @RestoreCache
    override fun restoreCache() {
        if (!CisCache.getInstance().isEmpty(cacheKey)) {
            if (jobData == null) {
                jobData = arrayListOf()
            }

            if (!CisCache.getInstance().isEmpty(cacheKey)) {
                // The cached JSON is read with the vacancy or resume type token, chosen by the
                // form's jobType. Any other jobType, or a null form, leaves jobData untouched.
                requestForm?.jobType?.let {
                    when(it) {
                        "vacancy" -> {
                            jobData!!
                                .replace(CisCache.getInstance().get(cacheKey)!!.to(DATA_TYPE_VACANCY)!!)
                        }
                        "resume" -> {
                            jobData!!
                                .replace(CisCache.getInstance().get(cacheKey)!!.to(DATA_TYPE_RESUME)!!)
                        }
                    }                }

            }
        }
    }


}
