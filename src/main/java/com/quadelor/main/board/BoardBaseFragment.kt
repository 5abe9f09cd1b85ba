/*
 * Base for a paged board list that is filtered by category and refreshed from the network. Each
 * user action (first load, retry, pull-to-refresh, load more, category pick) stores its kind in
 * currentAction and calls executeAsync; the LoaderTaskCallback methods then adjust the page
 * counter, send the request and either apply the result or roll back. Fields marked @State are
 * kept across recreation, while boardData goes through the cache hooks instead. A category change
 * stays pending in requestForm.category and is copied to selectedCategoryId only when the load
 * succeeds. Subclasses supply updateUI and the item click handling.
 */
package com.quadelor.main.board

import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.quadelor.main.R
import com.quadelor.main.board.adapter.BoardAdapter
import com.quadelor.main.board.api.BoardRequest
import com.quadelor.main.board.api.BoardResponse
import com.quadelor.main.board.model.BoardModel
import com.quadelor.main.board.model.BoardRequestForm
import com.quadelor.main.common.cache.CacheDataWrapper
import com.quadelor.main.common.cache.CisCache
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.extensions.replace
import com.quadelor.main.common.view.ViewPagerItem
import com.quadelor.main.common.view.base.BaseFABListFragment
import com.quadelor.main.framework.async.LoaderTaskCallback
import com.quadelor.main.framework.injector.Arg
import com.quadelor.main.framework.injector.RestoreCache
import com.quadelor.main.framework.injector.SaveCache
import com.quadelor.main.framework.injector.State
import com.quadelor.main.repository.databases.dao.CategoryDataController
import com.quadelor.main.repository.net.BaseApiResponse
import com.quadelor.main.repository.preferences.CISPrefs
import com.quadelor.main.splash.models.BoardCategory
import com.quadelor.main.widget.WowRecyclerView
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.util.ArrayList
import javax.inject.Inject

abstract class BoardBaseFragment : BaseFABListFragment(), LoaderTaskCallback, ViewPagerItem, WowRecyclerView.ItemClickSupport.OnItemClickListener {

    /**
     * Set by injector.inject in onCreate, so it cannot be used before that call.
     */
    @Inject
    lateinit var categoryDataController: CategoryDataController

    /**
     * One of the ACTION_ constants; the task callbacks read it to pick the page step and whether
     * results replace or extend the list.
     */
    @State(KEY_CURRENT_ACTION)
    protected var currentAction = ACTION_INITIAL

    @Arg(KEY_PAGE_POSITION)
    @State(KEY_PAGE_POSITION)
    protected var position = 0

    @Arg(KEY_PALMA_TAB)
    @State(KEY_PALMA_TAB)
    protected var palma = ""

    /**
     * Not saved in state; onCreate sets it only for the page at position 0, and it decides whether
     * load errors raise an alert.
     */
    protected var isVisibleForUser = false

    /**
     * Page numbers start at 1: an initial load or refresh sets 1, load more goes 1 → 2, and a
     * failed load more goes back to 1.
     */
    @State(KEY_PAGE)
    protected var page = 0

    @State(KEY_MAX_PAGES)
    protected var maxPages = 0

    protected val boardData = arrayListOf<BoardModel>()

    @State(KEY_REQUEST_FORM)
    protected var requestForm = BoardRequestForm()

    @State(KEY_CATEGORIES)
    protected val categoryList = arrayListOf<BoardCategory>()

    /**
     * The category whose data is on screen; requestForm.category may hold a different, pending one
     * while a load runs.
     */
    @State(KEY_SELECTED_CATEGORY)
    protected var selectedCategoryId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        // Must come before findAllBoardCategories below, which uses the injected controller.
        injector.inject(this)

        requestForm.palma = palma
        if (position == 0)
            setUserVisibility(true)
        // After restoration the list is already filled, so the database query and the extra entry
        // at index 0 are not repeated.
        if (categoryList.isEmpty()) {
            categoryList.addAll(categoryDataController.findAllBoardCategories())
            categoryList.add(0, BoardCategory.last(context!!))
        }

        // Defaults to the entry placed at index 0 above.
        if (selectedCategoryId.isEmpty())
            selectedCategoryId = categoryList[0].categoryId
    }

    override fun onViewCreated(view: View, savedState: Bundle?) {
        super.onViewCreated(view, savedState)

        // Restored data is shown without a request; for example page 2 of maxPages 5 keeps load
        // more on.
        if (!boardData.isEmpty()) {
            setLoadMoreEnable(page < maxPages)
            updateUI()
        } else {
            currentAction = ACTION_INITIAL
            executeAsync(this)
        }

        // Drops any pending category so the form matches what is shown.
        requestForm.category = selectedCategoryId

        // The action button gets the add icon but is enabled only when palma equals "last",
        // ignoring case.
        if(palma.isNotNullOrEmpty()) {
            setButtonIcon(ContextCompat.getDrawable(activity!!, R.drawable.ic_add)!!)
            setEnableActionButton(palma.equals("last", true))
        }else {
            setEnableActionButton(false)
        }

        WowRecyclerView.ItemClickSupport.addTo(list!!).onItemClickListener = this
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        val categoriesMenu = menu.addSubMenu(getString(R.string.chose_cat))
        categoriesMenu.item.icon = drawable(R.drawable.ic_categories)
        categoriesMenu.item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        // The menu item id is the category id parsed as Int, so each categoryId must be a numeric
        // string or toInt throws.
        categoryList.forEach {
            categoriesMenu.add(CATEGORIES_GROUP_ID, it.categoryId.toInt(), 0, buildMenuTitle(it))
        }
        categoriesMenu.setGroupVisible(CATEGORIES_GROUP_ID, true)
        super.onCreateOptionsMenu(menu, inflater)
    }

    private fun buildMenuTitle(category: BoardCategory): CharSequence {
        // The selected category is shown in bold; the ids are compared ignoring case.
        if (category.categoryId.equals(selectedCategoryId, true)) {
            val sString = SpannableString(category.categoryName)
            sString.setSpan(StyleSpan(Typeface.BOLD), 0, category.categoryName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            return sString
        }
        return category.categoryName
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The item id is turned back into a category id and kept only as pending in the form;
        // selectedCategoryId changes when the load succeeds.
        if (item.groupId == CATEGORIES_GROUP_ID) {
            currentAction = ACTION_INITIAL
            requestForm.category = item.itemId.toString()
            executeAsync(this)
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onRefresh() {
        currentAction = ACTION_REFRESH
        executeAsync(this)
    }

    override fun onRetryClick() {
        currentAction = ACTION_INITIAL
        executeAsync(this)
    }

    override fun loadNextPage() {
        currentAction = ACTION_LOAD_MORE
        executeAsync(this)
    }

    /**
     * Initial loads and refreshes restart at page 1, and only an initial load shows the full
     * loading view; load more moves to the next page.
     */
    override fun onPreExecute() {
        when (currentAction) {
            ACTION_INITIAL -> {
                page = 1
                showLoading()
            }
            ACTION_REFRESH -> {
                page = 1
            }
            else -> {
                page++
            }
        }
    }

    /**
     * Sends the form with the page chosen in onPreExecute and the form's current, possibly
     * pending, category.
     */
    override fun runTaskBody(): BaseApiResponse {
        requestForm.setPage(page)
        return BoardRequest(requestForm).executeRequest()
    }

    override fun onTaskFinish(response: BaseApiResponse) {
        // Results that arrive after the fragment is detached are dropped.
        if (!isAdded)
            return

        val boardModels = response as? BoardResponse
        // A response of another type, or one with a null result, is handled as an empty-data error.
        val data = boardModels?.result
        if (data == null) {
            onTaskFinishWithError(BaseApiResponse.ErrorCodes.EMPTY_DATA_ERROR, IllegalStateException())
            return
        }
        // Taken from the response each time, so the page limit follows the server.
        maxPages = data.pagesLimit

        // Load more appends to the adapter; an initial load or refresh replaces the items and
        // scrolls back to the top.
        when (currentAction) {
            ACTION_INITIAL -> {
                (adapter as BoardAdapter).replaceItems(data.data.toMutableList())
                list?.scrollToPosition(0)
            }
            ACTION_LOAD_MORE -> {
                (adapter as BoardAdapter).addItems(data.data.toMutableList())
                hideLoadMore()
            }
            ACTION_REFRESH -> {
                (adapter as BoardAdapter).replaceItems(data.data.toMutableList())
                list?.scrollToPosition(0)
                onRefreshComplete()
            }
        }

        // Commits the pending category only after a successful load.
        selectedCategoryId = requestForm.category

        // Rebuilds the menu so the bold title moves to the new category.
        activity?.invalidateOptionsMenu()
        // For example, page 3 with maxPages 3 turns load more off.
        setLoadMoreEnable(page < maxPages)
        updateUI()
    }

    override fun onTaskFinishWithError(errorCode: Int, e: Throwable) {
        if (!isAdded)
            return

        // A failed load more undoes the page step, e.g. 3 back to 2, so the next attempt asks for
        // the same page.
        when (currentAction) {
            ACTION_LOAD_MORE -> {
                page--
                setLoadMoreEnable(false)
            }
            ACTION_REFRESH -> onRefreshComplete()
        }

        when {
            // With no data the whole screen shows the empty or error state; with data the list
            // stays, and only a visible page shows an alert.
            boardData.isEmpty() -> when (errorCode) {
                BaseApiResponse.ErrorCodes.EMPTY_DATA_ERROR -> showEmpty()
                else -> showError(getErrorMessage(errorCode))
            }
            else -> {
                if (isVisibleForUser)
                    showAlert(getErrorMessage(errorCode))
                showContent()
            }
        }

        // Rolls the pending category back to the one still on screen.
        requestForm.category = selectedCategoryId
    }

    override fun setUserVisibility(isVisibleToUser: Boolean) {
        isVisibleForUser = isVisibleToUser
    }

    protected abstract fun updateUI()

    override fun onItemClicked(recyclerView: RecyclerView, position: Int, v: View) = onListItemClick(position)

    protected abstract fun onListItemClick(position: Int)

    /**
     * The flag is saved before the showcase is shown, so it appears once per setting.
     */
    protected fun showShowCaseIfNeed() {
        if (actionButton != null && actionButton!!.isEnabled && !appSettings.isShowCaseBoardAddShown) {
            appSettings.isShowCaseBoardAddShown = true
            baseActivity!!.showShowCase(actionButton!!, CISPrefs.SHOWCASE_BOARD_ADD_ID, getString(R.string.title_board), getString(R.string.show_case_board_add_sub_title))
        }
    }

    /**
     * Stores boardData under cacheKey, wrapped by CacheDataWrapper.
     */
    @SaveCache
    fun saveCache() {
        CisCache.getInstance().put(cacheKey, CacheDataWrapper.from(cacheKey, boardData))
    }

    /**
     * Reads the cached list back into boardData, using DATA_TYPE to rebuild the generic list type.
     */
    @RestoreCache
    override fun restoreCache() {
        if (CisCache.getInstance().isEmpty(cacheKey) || CisCache.getInstance().isEmpty(cacheKey))
            return

        boardData.replace(CisCache.getInstance().get(cacheKey)!!.to(DATA_TYPE)!!)
    }

    companion object {
        private const val KEY_CURRENT_ACTION = "current_action"
        private const val KEY_PAGE_POSITION = "position"
        private const val KEY_PALMA_TAB = "palma"
        private const val KEY_PAGE = "page"
        private const val KEY_MAX_PAGES = "max_pages"
        private const val KEY_REQUEST_FORM = "request_form"
        private const val KEY_CATEGORIES = "categories"
        private const val KEY_SELECTED_CATEGORY = "selected_category"

        private const val ACTION_INITIAL = 0
        private const val ACTION_LOAD_MORE = 1
        private const val ACTION_REFRESH = 2

        /**
         * Marks category items so onOptionsItemSelected can tell them from other menu items.
         */
        private var CATEGORIES_GROUP_ID = 1011101
        /**
         * TypeToken keeps the generic element type, which a plain class reference would lose.
         */
        private val DATA_TYPE: Type = object : TypeToken<ArrayList<BoardModel>>() {}.type
    }
}
