/*
 * Shows the latest news as a list that the user can filter by category from an options submenu.
 * onCreate builds the category list and picks the initial selection, and onViewCreated either
 * starts the first load or redraws saved data. A menu choice or a URL-change event sets
 * currentAction and calls executeAsync. runTaskBody then stores the fetched news for palma, and
 * onTaskFinish or onTaskFinishWithError updates the adapter, paging, selection and menu. These
 * steps share requestForm.category, selectedCategory, currentAction, page and maxPages.
 */
package com.quadelor.main.news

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
import com.quadelor.main.R
import com.quadelor.main.common.extensions.log
import com.quadelor.main.common.utils.FAManager
import com.quadelor.main.framework.injector.State
import com.quadelor.main.news.adapter.NewsMultiAdapter
import com.quadelor.main.news.api.NewsRequest
import com.quadelor.main.news.api.NewsResponse
import com.quadelor.main.repository.net.BaseApiResponse
import com.quadelor.main.settings.event.OnUrlChangeEvent
import com.quadelor.main.splash.models.NewsCategory
import com.quadelor.main.widget.WowRecyclerView
import com.squareup.otto.Subscribe

/**
 * Also receives list item clicks, through onItemClicked, once initAdapter has attached it.
 */
class NewsLastFragment : NewsFragment(), WowRecyclerView.ItemClickSupport.OnItemClickListener {

    @State("selected_category")
    private var selectedCategory: NewsCategory? = null

    @State("categories")
    private val categoryList: ArrayList<NewsCategory> = ArrayList()

    override fun getScreenName(): String = "List"

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before the parent's onCreate runs; the same flag decides whether the category group
        // is shown and whether errors raise an alert.
        isVisibleForUser = true
        super.onCreate(savedInstanceState)

        if (categoryList.isEmpty()) {
            categoryList.addAll(categoryDataController.findAllNewsCategories())
            // Inserted at index 0 so that it becomes the default selection just below.
            categoryList.add(0, NewsCategory.last(context!!))
        }

        if (selectedCategory == null)
            selectedCategory = categoryList[0]

        setHasOptionsMenu(true)
    }

    override fun onViewCreated(view: View, savedState: Bundle?) {
        super.onViewCreated(view, savedState)
        requestForm.category = selectedCategory!!.categoryId

        initAdapter()

        // With no data the first page is fetched; otherwise saved items are redrawn and paging
        // stays on only if pages remain, e.g. page 2 of 5 keeps it on.
        if (data.isEmpty()) {
            currentAction = ACTION_LOAD_NEW
            executeAsync(this)
        } else {
            updateUI()
            setLoadMoreEnable(page < maxPages)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        val rootMenu = menu.addSubMenu(getString(R.string.chose_cat))
        val menuItem = rootMenu.item
        menuItem.setIcon(drawable(R.drawable.ic_categories))
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)

        categoryList.forEach { category ->
            rootMenu.add(CATEGORIES_GROUP_ID, category.categoryId.toInt(), 0, buildMenuTitle(category))
        }

        rootMenu.setGroupVisible(CATEGORIES_GROUP_ID, isVisibleForUser)
        super.onCreateOptionsMenu(menu, inflater)
    }

    private fun buildMenuTitle(category: NewsCategory): CharSequence {
        // The selected category is matched case-insensitively and shown in bold; updateUI
        // invalidates the menu so the bold moves after a switch.
        return if (category.categoryId.equals(selectedCategory!!.categoryId, ignoreCase = true)) {
            val ss = SpannableString(category.categoryName)
            ss.setSpan(StyleSpan(Typeface.BOLD), 0, category.categoryName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            ss
        } else {
            category.categoryName
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.groupId == CATEGORIES_GROUP_ID) {
            // Only the request changes here; selectedCategory follows after a successful load, and
            // a failed load restores the old category.
            currentAction = ACTION_LOAD_NEW
            requestForm.category = item.itemId.toString()
            executeAsync(this)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun runTaskBody(): BaseApiResponse {
        requestForm.setPage(page)
        val r = NewsRequest(requestForm).executeRequest() as NewsResponse

        try {
            if (r.result != null && !r.isResponseWithError) {
                // New and refresh loads replace the stored news for palma, and other actions merge
                // through addUniqueNews; a storage failure is recorded on the response rather than
                // thrown.
                if (currentAction == ACTION_LOAD_NEW || currentAction == ACTION_LOAD_REFRESH) {
                    commonNewsDataController.putNews(palma, r.result!!.data)
                } else {
                    commonNewsDataController.addUniqueNews(palma, r.result!!.data)
                }
            }
        } catch (e: Throwable) {
            log(e)
            r.setError(e)
        }

        return r
    }

    override fun onTaskFinish(response: BaseApiResponse) {
        // Results that arrive after the fragment is detached are ignored.
        if (!isAdded) return

        // If no category matches the request, selectedCategory keeps its previous value.
        for (category in categoryList) {
            if (requestForm.category.equals(category.categoryId, ignoreCase = true)) {
                selectedCategory = category
                break
            }
        }

        if (selectedCategory != null) {
            buildFAScreen()
                    .addParameter(FAManager.Param.CATEGORY_ID, selectedCategory!!.categoryId)
                    .addParameter(FAManager.Param.CATEGORY_NAME, selectedCategory!!.categoryName)
                    .addParameter(FAManager.Param.TAB_NAME, "Last")
                    .send()
        }

        // Action 1 appends the next page; every other action replaces the list
        if (currentAction != ACTION_LOAD_MORE) {
            val r = response as NewsResponse
            maxPages = r.result!!.pagesLimit

            if (adapter != null)
                (adapter as NewsMultiAdapter).replaceItems(r.result!!.data.toMutableList())

            // A replaced list is shown from the top.
            list!!.scrollToPosition(0)
        } else {
            if (adapter != null)
                (adapter as NewsMultiAdapter).addItems((response as NewsResponse).result!!.data.toMutableList())
        }


        if (currentAction == ACTION_LOAD_NEW) {
            // Paging is enabled only when more than one page exists, so a pagesLimit of 1 turns it
            // off.
            setLoadMoreEnable(maxPages > 1)
        } else if (currentAction == ACTION_LOAD_REFRESH) {
            setLoadMoreEnable(maxPages > 1)
            onRefreshComplete()
        } else {
            hideLoadMore()
            // Once the last page has arrived, e.g. page 3 of 3, no further loads are offered.
            if (page == maxPages)
                setLoadMoreEnable(false)
        }

        updateUI()
    }

    override fun onTaskFinishWithError(errorCode: Int, e: Throwable) {
        if (!isAdded) return
        // Restores the request to the last successfully loaded category, so a failed switch
        // doesn't persist.
        requestForm.category = selectedCategory!!.categoryId

        if (currentAction == ACTION_LOAD_MORE) {
            page--
            setLoadMoreEnable(false)
        } else if (currentAction == ACTION_LOAD_REFRESH) {
            onRefreshComplete()
        }

        // With nothing stored, the whole screen shows an error or the empty state; with stored
        // news the content stays, and an alert appears only when the fragment is visible.
        if (commonNewsDataController.isNewsTableEmpty(palma)) {
            if (errorCode != BaseApiResponse.ErrorCodes.EMPTY_DATA_ERROR) {
                showError(getErrorMessage(errorCode))
            } else
                showEmpty()
        } else {
            if (isVisibleForUser) {
                showAlert(getErrorMessage(errorCode))
                showContent()
            }
        }
    }

    override fun updateUI() {
        if (activity != null)
            activity!!.invalidateOptionsMenu()
        showContent()
    }

    protected fun initAdapter() {
        // The adapter is made once, on the first call, and kept across view recreation; the click
        // listener is attached to each new list.
        if (adapter == null) {
            // data must already be non-null when the first adapter is built.
            adapter = NewsMultiAdapter(activity!!, data!!)
        }

        WowRecyclerView.ItemClickSupport
                .addTo(list!!)
                .setOnItemClickListener(this)
    }

    override fun onItemClicked(recyclerView: RecyclerView, position: Int, v: View) {
        if (adapter != null) {
            // Positions that are not news items give null and are ignored.
            val news = (adapter as NewsMultiAdapter).getItemIfNews(position)
            if (mListener != null && news != null)
                mListener!!.onNewsItemClick(news)
        }
    }

    @Subscribe
    fun onUrlChanged(event: OnUrlChangeEvent) {
        if (isAdded) {
            // A URL change reloads the list, but only while the fragment is added.
            currentAction = ACTION_LOAD_NEW
            executeAsync(this)
        }
    }

    companion object {
        /**
         * This group id separates category items from any other menu items for
         * onOptionsItemSelected.
         */
        private var CATEGORIES_GROUP_ID = 1011101
    }
}
