/*
 * Shows the user's favorite catalog entries in a list and loads them through a database loader
 * callback. Items can be opened one at a time, or multi-selected so they can be removed. The
 * fragment and its adapter share one mutable list, `data`: each load refills it, deletion removes
 * from it, and the adapter is created once over it. Loading starts when the view is created and
 * again on each OnUpdateFavoritesEvent delivered to the Otto subscriber. A long click enters
 * action mode, after which taps change the selection instead of opening details.
 */
package com.quadelor.main.catalog

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.view.ActionMode
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quadelor.main.R
import com.quadelor.main.catalog.adapter.CatalogSelectableAdapter
import com.quadelor.main.catalog.details.CatalogDetailsActivity
import com.quadelor.main.catalog.model.CatalogModel
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.extensions.isSafePosition
import com.quadelor.main.common.extensions.replace
import com.quadelor.main.common.view.base.BaseFourStatesFragment
import com.quadelor.main.framework.async.DataBaseLoaderCallback
import com.quadelor.main.framework.async.DataBaseResultWrapper
import com.quadelor.main.framework.injector.InjectContent
import com.quadelor.main.framework.utils.UIController
import com.quadelor.main.news.event.OnUpdateFavoritesEvent
import com.quadelor.main.repository.databases.dao.CatalogDataController
import com.quadelor.main.widget.WowRecyclerView
import com.squareup.otto.Subscribe
import javax.inject.Inject

@InjectContent(value = R.layout.layout_wow_recycler_view)
class CatalogFavoritesFragment : BaseFourStatesFragment(), WowRecyclerView.ItemClickSupport.OnItemClickListener, WowRecyclerView.ItemClickSupport.OnItemLongClickListener {

    /**
     * Filled by injector.inject in onCreate, before any load can run.
     */
    @Inject
    lateinit var catalogDataController: CatalogDataController

    protected var list: WowRecyclerView? = null

    private var adapter: CatalogSelectableAdapter? = null

    /**
     * Created in onCreate only when still null. The adapter receives this same object, so later
     * loads and deletions change what it shows.
     */
    private var data: ArrayList<CatalogModel>? = null

    /**
     * Decides whether an item tap changes the selection or opens the details screen.
     */
    private var isInActionMode: Boolean = false

    private val dataBaseLoaderCallback = object : DataBaseLoaderCallback {

        override fun onPreExecute() {
            showLoading()
        }

        // Any Throwable is caught, so a failed query only marks the wrapper as incomplete and is
        // never rethrown.
        override fun runTaskBody(): DataBaseResultWrapper {
            val wrapper = ResultWrapper()
            try {
                wrapper.result = catalogDataController.getFavoritesCatalogModels()
                wrapper.setComplete(true)
            } catch (e: Throwable) {
                wrapper.setComplete(false)
            }

            return wrapper
        }

        override fun onTaskFinish(wrapper: DataBaseResultWrapper) {
            // The task can finish after the fragment has been detached, when getString would no
            // longer be usable.
            if (!isAdded) {
                return
            }
            if (data != null) {
                val resultWrapper = wrapper as ResultWrapper
                if (isNotNullOrEmpty(resultWrapper.result)) {
                    // The existing data list is passed instead of being reassigned, so the adapter
                    // built over it in updateUI keeps holding the same object.
                    replace(data!!, resultWrapper.result!!)
                    updateUI()
                    return
                }
            }
            // Reached when the result is null or empty, and also when data is null.
            showEmpty(getString(R.string.no_ref_favorites))
        }

        override fun onTaskFinishWithError() {
            if (!isAdded) {
                return
            }
            // After a failure, an empty catalog table shows the no-favorites text, and any other
            // case shows the download error.
            if (catalogDataController.isCatalogTableEmpty()) {
                showEmpty(getString(R.string.no_ref_favorites))
            } else {
                showEmpty(getString(R.string.downloading_error))
            }
        }
    }

    private val actionModeCallback = object : ActionMode.Callback {

        override fun onCreateActionMode(actionMode: ActionMode, menu: Menu): Boolean {
            actionMode.menuInflater.inflate(R.menu.menu_fave_action_mode, menu)
            val updateAction = menu.findItem(R.id.menu_update)
            // Only the delete action stays visible in this menu.
            updateAction.isVisible = false
            isInActionMode = true
            return true
        }

        override fun onPrepareActionMode(actionMode: ActionMode, menu: Menu): Boolean {
            return true
        }

        override fun onActionItemClicked(actionMode: ActionMode, menuItem: MenuItem): Boolean {

           // Leaving selection mode.
            isInActionMode = false

          /// Getting selected items.
            val list = adapter!!.getSelected()

        // Close action mode.
            actionMode.tag = true
            // Finishing triggers onDestroyActionMode, so the tag must be set before this call.
            actionMode.finish()

            if (menuItem.itemId == R.id.menu_delete) {

                for (catalogModel in list) {
                    catalogDataController.deleteCatalogModelFromFavorites(catalogModel)
                    data!!.remove(catalogModel)
                }

                // Deleting 2 of 5 favorites leaves 3 in data, and notifyDataSetChanged redraws
                // those 3. The empty state replaces the list only when the catalog table reports
                // empty.
                if (catalogDataController.isCatalogTableEmpty()) {
                    showEmpty(getString(R.string.no_ref_favorites))
                } else {
                    adapter!!.clear()
                    adapter!!.notifyDataSetChanged()
                }
            }

            return true
        }

        override fun onDestroyActionMode(actionMode: ActionMode) {
            // The tag is null when the mode is dismissed without an item click, so in that case
            // the selection is cleared here.
            if (actionMode.tag != null && actionMode.tag as Boolean) {
                return
            }

            if (adapter != null) {
                isInActionMode = false
                adapter!!.clear()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        injector.inject(this)
        if (data == null) {
            data = ArrayList()
        }

        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        if (view != null) {
            list = view.findViewById<View>(R.id.list) as WowRecyclerView
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        enableToolbar(true, false)
        activity!!.title = getString(R.string.favorites_catalog_title)
        executeAsync(dataBaseLoaderCallback)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home && isAdded) {
            activity!!.finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        UIController.colorizeToolbarActions(toolbar, R.attr.toolbarIconColor)
    }

    override fun onRetryClick() {}

    private fun updateUI() {
        if (adapter == null) {
            // The adapter and the click listeners are set up on the first successful load only.
            // Later loads only notify the adapter.
            adapter = CatalogSelectableAdapter(data!!, this.activity!!)
            adapter!!.setHasStableIds(true)
            if (list != null) {
                list!!.layoutManager = LinearLayoutManager(activity)
            }

            if (list != null) {
                list!!.adapter = adapter
            }

            WowRecyclerView.ItemClickSupport.addTo(list!!)
                .setOnItemClickListener(this)
                .setOnItemLongClickListener(this)

        } else {
            adapter!!.notifyDataSetChanged()
        }

        showContent()
    }

    @Subscribe
    fun updateFavorites(event: OnUpdateFavoritesEvent) {
        if (!isAdded) {
            return
        }
        // Reloads the whole favorites list from the database whenever another screen changes
        // favorites.
        executeAsync(dataBaseLoaderCallback)
    }

    override fun onItemClicked(recyclerView: RecyclerView, position: Int, view: View) {
        if (isInActionMode) {
            if (data != null && data!!.isSafePosition(position)) {
                val catalogModel = data!![position]
                if (adapter!!.isSelected(catalogModel)) {
                    // This keeps at least one item selected: tapping the only selected item does
                    // nothing.
                    if (adapter!!.selectionCount() > 1) {
                        adapter!!.setUnselected(catalogModel)
                    }
                } else {
                    adapter!!.setSelected(catalogModel)
                }
            }
        } else {
            if (data != null && data!!.isSafePosition(position)) {
                val intent = Intent(activity, CatalogDetailsActivity::class.java)
                // The tapped model is passed to the details screen under the key
                // "selected_primary".
                intent.putExtra("selected_primary", data!![position])
                startActivity(intent)
            }
        }
    }

    override fun onItemLongClicked(recyclerView: RecyclerView, position: Int, view: View): Boolean {
        if (!isInActionMode) {
            // AppCompat calls onCreateActionMode here, which sets isInActionMode, and the pressed
            // item becomes the first selection.
            startActionMode(actionModeCallback)
            adapter!!.setSelected(data!![position])
        }
        return false
    }

    /**
     * Carries the query result from runTaskBody to onTaskFinish, which casts the base wrapper back
     * to this type.
     */
    inner class ResultWrapper : DataBaseResultWrapper() {
        var result: List<CatalogModel>? = null
    }

    companion object {

        fun getInstance(): CatalogFavoritesFragment = CatalogFavoritesFragment()
    }
}
