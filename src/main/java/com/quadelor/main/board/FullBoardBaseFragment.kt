/*
 * Base screen for a paged, category-filtered board list shown as a pager item; subclasses supply
 * updateUI and onListItemClick. Every load sets currentAction and calls executeAsync(this).
 * onPreExecute then picks the page, and runTaskBody sends requestForm through FullBoardRequest.
 * onTaskFinish or onTaskFinishWithError applies the result to the FullBoardAdapter according to
 * that same action. page, maxPages, requestForm, selectedCategoryId and currentAction are shared
 * by these callbacks and kept as saved state.
 */
package com.quadelor.main.board

import android.app.Activity
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.quadelor.main.ACTION_LOAD_MORE
import com.quadelor.main.ACTION_LOAD_NEW
import com.quadelor.main.ACTION_LOAD_REFRESH
import com.quadelor.main.R
import com.quadelor.main.board.adapter.FullBoardAdapter
import com.quadelor.main.board.api.BoardResponse
import com.quadelor.main.board.api.FullBoardRequest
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
import com.quadelor.main.framework.utils.UIController
import com.quadelor.main.repository.databases.dao.CategoryDataController
import com.quadelor.main.repository.net.BaseApiResponse
import com.quadelor.main.repository.preferences.CISPrefs
import com.quadelor.main.splash.models.BoardCategory
import com.quadelor.main.widget.WowRecyclerView
import com.google.gson.reflect.TypeToken
import javax.inject.Inject

abstract class FullBoardBaseFragment : BaseFABListFragment(), LoaderTaskCallback, ViewPagerItem, WowRecyclerView.ItemClickSupport.OnItemClickListener {

    companion object {

        /**
         * Marks the category submenu entries, so onOptionsItemSelected tells them apart from other
         * items by groupId.
         */
        private var CATEGORIES_GROUP_ID = 1011101

        /**
         * Gson type used by restoreCache to turn the cached wrapper back into an
         * ArrayList<BoardModel>.
         */
        private val DATA_TYPE = object : TypeToken<ArrayList<BoardModel>>() {}.type
    }

    @Arg("position")
    @State("position")
    protected var position: Int = 0

    /**
     * A non-empty value gives the action button its icon; only "last", in any case, enables the
     * button.
     */
    @Arg("palma")
    @State("palma")
    protected var palma: String = ""

    protected var listener: BoardFragmentInteraction? = null

    /**
     * Filled here only by restoreCache; read to decide whether onViewCreated must fetch and which
     * error view to show.
     */
    protected var boardData: ArrayList<BoardModel> = arrayListOf()

    @State("request_form")
    protected var requestForm = BoardRequestForm()

    @State("page")
    protected var page: Int = 0

    @State("max_pages")
    protected var maxPages: Int = 0

    @Inject
    lateinit var categoryDataController: CategoryDataController

    @State("categories")
    protected val categoryList = arrayListOf<BoardCategory>()

    /**
     * Category whose data is on screen; it changes only after a successful load, while
     * requestForm.category may hold a pending choice.
     */
    @State("selected_category")
    protected var selectedCategoryId: String = ""

    // 0 - replace items, 1 - load next page, 2 - refresh
    @State("current_action")
    protected var currentAction: Int = 0

    protected var isVisibleForUser: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        injector.inject(this)

        requestForm.palma = palma

        // Position 0 counts as visible from creation; other positions wait for setUserVisibility.
        if (position == 0) {
            setUserVisibility(true)
        }

        // Replaces any list restored from the saved state, so a recreated screen lists each once.
        categoryList.replace(categoryDataController.findAllBoardCategories())

        // Puts BoardCategory.last at index 0, so it becomes the default selection below and the
        // first submenu entry.
        categoryList.add(0, BoardCategory.last(context!!))

        if (selectedCategoryId.isEmpty()) {
            selectedCategoryId = categoryList[0].categoryId
        }
    }


    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if (activity is BoardFragmentInteraction) {
            listener = activity
        }
    }

    override fun onViewCreated(view: View, savedState: Bundle?) {
        super.onViewCreated(view, savedState)

        enableToolbar(true, true)

        // Non-empty data here was restored from cache, so no request is sent and load-more follows
        // the saved pages, e.g. page 2 of 5 keeps it on.
        if (!boardData.isEmpty()) {
            setLoadMoreEnable(page < maxPages)

            updateUI()
        } else {
            currentAction = ACTION_LOAD_NEW
            executeAsync(this)
        }

        requestForm.category = selectedCategoryId
        if (palma.isNotNullOrEmpty()) {

            val drawable = ContextCompat.getDrawable(activity!!, R.drawable.ic_add)!!
            setButtonIcon(drawable)

            setEnableActionButton(palma.equals("last", true))

        } else {
            setEnableActionButton(false)
        }
        // Uses list!!, so the base view must have created the list by this point.
        WowRecyclerView.ItemClickSupport.addTo(list!!).setOnItemClickListener(this)

        list?.setBackgroundColor(themeColor(R.attr.mainCardBackgroundColor))
    }

    abstract fun updateUI()

    protected abstract fun onListItemClick(position: Int)

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_search_item, menu)
        val categoriesSubMenu = menu.addSubMenu(getString(R.string.chose_cat))
        val subMenu = categoriesSubMenu.item as MenuItem
        subMenu.setIcon(drawable(R.drawable.ic_categories))

        categoriesSubMenu.item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)


        for (category in categoryList) {
            // Item ids are category ids parsed to Int, so every categoryId, including that of
            // BoardCategory.last, must be numeric or toInt throws NumberFormatException.
            categoriesSubMenu.add(CATEGORIES_GROUP_ID, category.categoryId.toInt(), Menu.NONE, buildMenuTitle(category))
        }
        categoriesSubMenu.setGroupVisible(CATEGORIES_GROUP_ID, true)


        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)

        UIController.colorizeToolbarActions(toolbar, R.attr.toolbarIconColor)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.news_search) {
            listener?.onStartBoardSearch()
        }
        // A category pick only stores the id in requestForm and starts a new load;
        // selectedCategoryId and the bold title follow in onTaskFinish after success.
        if (item.groupId == CATEGORIES_GROUP_ID) {
            currentAction = ACTION_LOAD_NEW
            requestForm.category = item.itemId.toString()
            executeAsync(this)
        }
        return super.onOptionsItemSelected(item)
    }

    private fun buildMenuTitle(category: BoardCategory): CharSequence {
        // Matches ignoring case; only the current category gets a bold span over its whole name.
        return if (category.categoryId.equals(selectedCategoryId, true)) {
            val menuTitle = SpannableString(category.categoryName)
            menuTitle.setSpan(StyleSpan(Typeface.BOLD), 0, category.categoryName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            menuTitle
        } else {
            category.categoryName
        }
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
     * New loads and refreshes restart at page 1; any other action moves forward one, e.g. 2
     * becomes 3.
     */
    override fun onPreExecute() {
        when (currentAction) {
            ACTION_LOAD_NEW -> {
                page = 1
                showLoading()
            }
            ACTION_LOAD_REFRESH -> {
                page = 1
            }
            else -> {
                page++
            }
        }
    }

    override fun runTaskBody(): BaseApiResponse {
        // Reads the page set by onPreExecute, so that hook must run first.
        requestForm.setPage(page)


        return FullBoardRequest(requestForm).executeRequest()
    }

    override fun onTaskFinish(response: BaseApiResponse) {
        // The response can arrive after the fragment left its activity; views and adapter are then
        // left alone.
        if (!isAdded) {
            return
        }

        // A response of another type or with a null result changes nothing, including page and
        // loading views.
        val boardResponse = response as? BoardResponse
        boardResponse?.result?.let { boardPortion ->

            maxPages = boardPortion.pagesLimit

            when (currentAction) {
                ACTION_LOAD_NEW -> {
                    (adapter as FullBoardAdapter).replaceItems(boardPortion.data.toMutableList())
                    list?.scrollToPosition(0)
                }
                ACTION_LOAD_REFRESH -> {
                    (adapter as FullBoardAdapter).replaceItems(boardPortion.data.toMutableList())
                    list?.scrollToPosition(0)
                    onRefreshComplete()
                }
                ACTION_LOAD_MORE -> {
                    (adapter as FullBoardAdapter).addItems(boardPortion.data.toMutableList())
                    hideLoadMore()
                }
            }
            // Commits the category only once its data is shown, and rebuilds the menu so
            // buildMenuTitle bolds it.
            selectedCategoryId = requestForm.category
            activity?.invalidateOptionsMenu()

            // E.g. page 3 with pagesLimit 3 turns load-more off, while page 2 keeps it on.
            setLoadMoreEnable(page < maxPages)

            updateUI()
        }
    }

    override fun onTaskFinishWithError(errorCode: Int, e: Throwable) {
        if (!isAdded) {
            return
        }

        when (currentAction) {
            ACTION_LOAD_NEW -> {
                // Do nothing
            }
            ACTION_LOAD_REFRESH -> {
                onRefreshComplete()
            }
            ACTION_LOAD_MORE -> {
                // Undoes the increment from onPreExecute: a failed request for page 3 leaves page
                // at 2, so the next loadNextPage asks for 3 again.
                page--
                setLoadMoreEnable(false)
            }
        }

        // With no data, the whole screen shows the empty or error state; otherwise the content
        // stays and the error appears as an alert only while visible.
        if (boardData.isEmpty()) {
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

        // Drops a category choice that failed to load, so the next page or refresh uses the
        // category still on screen.
        requestForm.category = selectedCategoryId
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun setUserVisibility(isVisibleToUser: Boolean) {

        isVisibleForUser = isVisibleToUser
    }

    override fun onItemClicked(recyclerView: RecyclerView, position: Int, v: View) {
        onListItemClick(position)
    }

    protected fun showShowCaseIfNeed() {
        // The flag is set before showing, so the showcase is attempted at most once, even when
        // baseActivity is null.
        if (actionButton != null && actionButton!!.isEnabled) {
            if (!appSettings.isShowCaseBoardAddShown) {
                appSettings.isShowCaseBoardAddShown = true
                baseActivity?.showShowCase(actionButton!!, CISPrefs.SHOWCASE_BOARD_ADD_ID
                        , getString(R.string.title_board)
                        , getString(R.string.show_case_board_add_sub_title))
            }
        }
    }

    @SaveCache
    fun saveCache() {
        // Only the ads are kept; the banner rows in the list are not ads.
        CisCache.getInstance().put(cacheKey, CacheDataWrapper.from(cacheKey, boardData.filterIsInstance<BoardModel>()))

    }

    @RestoreCache
    override fun restoreCache() {
        val isEmpty = CisCache.getInstance().isEmpty(cacheKey)
        // isEmpty may return null; only an explicit false replaces boardData with the cached list
        // converted through DATA_TYPE.
        if (isEmpty != null && !isEmpty && !CisCache.getInstance().isEmpty(cacheKey)) {
            boardData.replace(CisCache.getInstance().get(cacheKey)!!.to(DATA_TYPE)!!)
        }
    }

    /**
     * The host activity implements this; onAttach picks it up and onDetach clears it, so
     * listener?. calls are dropped while detached.
     */
    interface BoardFragmentInteraction {

        fun onBoardItemClick(item: BoardModel)

        fun onBoardActionButtonClick()

        fun onStartBoardSearch()
    }
}
