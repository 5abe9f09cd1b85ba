/*
 * Shows the stored favorite news in a selectable list and refreshes it from the network. A long
 * press opens a contextual action mode; in it, taps toggle selection and the menu either
 * re-requests the selected items by id or deletes them from the favorites store, the data list and
 * the adapter. A refresh joins the ids into requestForm and calls executeAsync. runTaskBody saves
 * the fetched news and returns the whole stored table, and onTaskFinish either swaps the list
 * contents for that table or reloads from the store. The isInActionMode and updateAllFavorites
 * flags are shared by the action-mode callback, the click handlers and the task hooks.
 */
package com.quadelor.main.news

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.view.ActionMode
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quadelor.main.R
import com.quadelor.main.common.extensions.isNotLast
import com.quadelor.main.common.extensions.isSafePosition
import com.quadelor.main.common.extensions.replace
import com.quadelor.main.framework.base.ResultWrapper
import com.quadelor.main.news.adapter.NewsSelectableAdapter
import com.quadelor.main.news.api.NewsRequest
import com.quadelor.main.news.api.NewsResponse
import com.quadelor.main.news.event.OnUpdateFavoritesEvent
import com.quadelor.main.news.models.News
import com.quadelor.main.repository.net.BaseApiResponse
import com.quadelor.main.widget.WowRecyclerView
import com.squareup.otto.Subscribe

class NewsFavoriteFragment : NewsFragment(), WowRecyclerView.ItemClickSupport.OnItemClickListener, WowRecyclerView.ItemClickSupport.OnItemLongClickListener {

    private var mActionMode: ActionMode? = null
    private var isInActionMode = false
    /**
     * True for a full refresh and false for a menu update of selected items; onPreExecute calls
     * onRefreshStart only when it is false.
     */
    private var updateAllFavorites = false

    private val mActionModeCallback = object : ActionMode.Callback {

        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            mode.menuInflater.inflate(R.menu.menu_fave_action_mode, menu)
            isInActionMode = true
            return true
        }

        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            return true
        }

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            isInActionMode = false

            // The selection is read before the mode is finished, so the branches below still have
            // it.
            val selected = adapter().getSelected()

            // Tagging the mode true before finish makes onDestroyActionMode return early, because
            // each branch below handles the adapter itself.
            mode.tag = true
            mode.finish()
            when (item.itemId) {
                R.id.menu_update -> {
                    // Only the selected items are requested; two items whose string forms are "7"
                    // and "9" give ids "7,9".
                    requestForm.ids = buildRequestQuery(selected)
                    updateAllFavorites = false
                    adapter().clear()

                    executeAsync(this@NewsFavoriteFragment)
                }

                R.id.menu_delete -> {
                    // Each selected item is removed from the store, the backing list and the
                    // adapter, so the three stay in step.
                    for (news in selected) {
                        favoriteNewsDataController.remove(news)
                        data.remove(news)
                        adapter().removeItem(news)
                    }

                    // Emptiness is checked on the store after the deletions, so deleting the last
                    // favorite shows the empty message instead of an empty list.
                    if (favoriteNewsDataController.isTableEmpty()) {
                        val message = getString(R.string.no_favorites)
                        showEmpty(message)
                    } else {
                        adapter().clear()
                        adapter().notifyDataSetChanged()
                    }
                }
            }
            return true
        }

        override fun onDestroyActionMode(mode: ActionMode) {
            // A true tag means an action item already closed the mode and handled the selection
            if (mode.tag != null && mode.tag as Boolean) {
                return
            }

            if (adapter != null) {
                isInActionMode = false
                adapter().clear()
            }
        }
    }

    override fun onViewCreated(view: View, savedState: Bundle?) {
        super.onViewCreated(view, savedState)
        setLoadMoreEnable(false)

        // Data already in memory is shown without reading the store; the store is checked only
        // when data is null or empty.
        when {
            data != null && !data.isEmpty() -> updateUI()
            favoriteNewsDataController.isTableEmpty() -> {
                val message = getString(R.string.no_favorites)
                showEmpty(message)
            }
            else -> loadFromDataBase()
        }
        sendFAScreen()
    }

    override fun changeTabletConfiguration() {
        // On a tablet with no favorites, the grid takes its column count from the news_columns
        // resource instead of the parent's layout.
        if (isTablet && favoriteNewsDataController.isTableEmpty()) {
            (list!!.layoutManager as GridLayoutManager).setSpanCount(resources.getInteger(R.integer.news_columns))
        } else {
            super.changeTabletConfiguration()
        }
    }

    override fun getScreenName(): String? {
        return "Favorites"
    }

    override fun setUserVisibility(isVisibleToUser: Boolean) {
        super.setUserVisibility(isVisibleToUser)
        // An open action mode is finished whenever the page stops being visible or the fragment
        // pauses.
        if (!isVisibleToUser) destroyActionMode()
    }

    override fun onPause() {
        super.onPause()
        destroyActionMode()
    }

    private fun buildRequestQuery(collection: List<News>): String {
        val sBuilder = StringBuilder()
        for (news in collection) {
            sBuilder.append(news)
            // The comma goes only between items, so the list has no trailing separator.
            if (isNotLast(collection, news)) {
                sBuilder.append(",")
            }
        }
        return sBuilder.toString()
    }

    override fun onRefresh() {
        destroyActionMode()
        updateAllFavorites = true
        // All loaded items are sent, so a refresh updates every favorite at once.
        requestForm.ids = buildRequestQuery(data as List<News>)
        executeAsync(this)
    }

    override fun onPreExecute() {
        if (!updateAllFavorites) onRefreshStart()
    }

    override fun runTaskBody(): BaseApiResponse {
        val response = NewsRequest(requestForm).executeRequest() as NewsResponse

        try {
            // A missing result or an error response is returned unwrapped, so onTaskFinish takes
            // its reload-from-store branch.
            if (response.result == null || response.isResponseWithError) return response
            val wrapper = ResultWrapper()
            val dataController = favoriteNewsDataController
            // The fetched items are saved first and then the full table is read back, so the
            // result holds every favorite and not just the fetched ones. It goes in slot 0 for
            // onTaskFinish.
            dataController.save(response.result!!.data)
            wrapper.setResultSuccessful()
            wrapper.addResult(0, dataController.findAll())
            return wrapper
        } catch (e: Throwable) {
            // Any failure during saving is recorded on the response, which is then returned.
            response.setError(e)
            log("ERROR $e")
        }

        return response
    }

    override fun onTaskFinish(response: BaseApiResponse) {
        // The fragment may be detached before the task ends; then nothing is updated.
        if (!isAdded) return

        if (response is ResultWrapper) {
            replace(data, response.getResult(0) as List<News>)
            updateUI()
        } else {
            loadFromDataBase()
        }

        onRefreshComplete()
    }

    override fun onTaskFinishWithError(errorCode: Int, e: Throwable) {
        if (!isAdded) return

        onRefreshComplete()

        // With no stored favorites, EMPTY_DATA_ERROR shows the empty message and any other code
        // shows the error screen. With stored favorites, the stored list is shown and an alert
        // appears only when the page is visible.
        if (favoriteNewsDataController.isTableEmpty()) {
            if (errorCode != BaseApiResponse.ErrorCodes.EMPTY_DATA_ERROR) {
                showError(getErrorMessage(errorCode))
            } else {
                val message = getString(R.string.no_favorites)
                showEmpty(message)
            }
        } else {
            loadFromDataBase()
            if (isVisibleForUser) {
                showAlert(getErrorMessage(errorCode))
            }
        }
    }

    override fun updateUI() {
        // The adapter is set up once; the click support goes on each new list. Setup stops early
        // if there is no activity or list yet.
        if (adapter == null) {
            val ctx = activity ?: return
            adapter = NewsSelectableAdapter(ctx, data)
        }
        WowRecyclerView.ItemClickSupport.addTo(list ?: return)
                .setOnItemClickListener(this)
                .setOnItemLongClickListener(this)

        adapter?.notifyDataSetChanged()
        showContent()
    }

    private fun adapter(): NewsSelectableAdapter {
        return adapter as NewsSelectableAdapter
    }

    override fun onItemClicked(recyclerView: RecyclerView, position: Int, v: View) {
        if (isInActionMode) {
            if (isSafePosition(data, position)) {
                with(adapter()) {
                    when {
                        // The last selected item cannot be unselected. With one item selected,
                        // tapping it does nothing; with two, the tapped one is unselected.
                        isSelected(data[position]) -> {
                            if (selectionCount() > 1) setUnselected(data[position])
                        }
                        else -> setSelected(data[position])
                    }
                }
            }
        } else {
            super.onItemClicked(recyclerView, position, v)
        }
    }

    override fun onItemLongClicked(recyclerView: RecyclerView, position: Int, v: View): Boolean {
        // A long press starts the mode and selects the pressed item only when no mode is open; it
        // returns false in every case.
        if (!isInActionMode) {
            mActionMode = startActionMode(mActionModeCallback)
            adapter().setSelected(data[position])
        }
        return false
    }

    private fun destroyActionMode() {
        if (isInActionMode) mActionMode?.finish()
    }

    @Subscribe
    fun updateFavorites(e: OnUpdateFavoritesEvent) {
        if (!isAdded) return
        loadFromDataBase()
    }

}
