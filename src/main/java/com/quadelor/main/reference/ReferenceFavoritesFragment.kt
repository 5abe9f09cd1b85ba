/*
 * Shows the user's favorite reference entries in a list and lets the user open or delete them.
 * Loading runs through the base class's executeAsync with a DataBaseLoaderCallback, which switches
 * the screen between loading, content and empty states. The loaded rows go into one shared list,
 * and both the adapter and the click handlers index that list by position. A tap opens the details
 * screen. A long tap starts an action mode in which taps change the selection and the delete
 * action removes the selected entries; an OnUpdateFavoritesEvent reloads the data while the
 * fragment is attached.
 */
package com.quadelor.main.reference

import android.content.Context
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
import com.quadelor.main.common.extensions.isSafePosition
import com.quadelor.main.common.extensions.replace
import com.quadelor.main.common.utils.FAManager
import com.quadelor.main.common.view.base.BaseFourStatesFragment
import com.quadelor.main.framework.async.DataBaseLoaderCallback
import com.quadelor.main.framework.async.DataBaseResultWrapper
import com.quadelor.main.framework.injector.InjectContent
import com.quadelor.main.framework.utils.UIController
import com.quadelor.main.news.event.OnUpdateFavoritesEvent
import com.quadelor.main.reference.adapter.ReferenceSelectableAdapter
import com.quadelor.main.reference.model.ReferenceModel
import com.quadelor.main.repository.databases.dao.ReferenceDataController
import com.quadelor.main.widget.WowRecyclerView
import com.squareup.otto.Subscribe

import javax.inject.Inject

@InjectContent(R.layout.layout_wow_recycler_view)
class ReferenceFavoritesFragment : BaseFourStatesFragment(), WowRecyclerView.ItemClickSupport.OnItemClickListener, WowRecyclerView.ItemClickSupport.OnItemLongClickListener {

    override fun getScreenName(): String {
        return "Favorites"
    }

    override fun getSection(): FAManager.Section {
        return FAManager.Section.REFERENCE
    }

    @Inject
    lateinit var referenceDataController: ReferenceDataController

    protected var list: WowRecyclerView? = null

    private var adapter: ReferenceSelectableAdapter? = null

    /**
     * The adapter is built once over this list instance, and later loads call replace on it, so
     * this list and what the adapter shows are the same data.
     */
    private var referenceData: ArrayList<ReferenceModel>? = ArrayList()
    /**
     * Set to true when the action mode is created and back to false when an action item is clicked
     * or the mode is destroyed; it decides whether a tap selects a row or opens its details.
     */
    private var isInActionMode: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection has to run before any loader callback, because every callback uses
        // referenceDataController.
        injector.inject(this)

        if (referenceData == null) {
            referenceData = ArrayList()
        }

        setHasOptionsMenu(true)

        sendFAScreen()
    }

    override fun onCreateView(inflater: LayoutInflater, root: ViewGroup?,
                              savedState: Bundle?): View? {
        val v = super.onCreateView(inflater, root, savedState)
        if (v != null) {
            // If the base class returns no view, list stays null.
            list = v.findViewById(R.id.list)
        }
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        enableToolbar(true, false)

        activity!!.title = getString(R.string.favorites_ref_title)

        // Each time the view is created the data loads again; the first non-empty result builds
        // the adapter.
        executeAsync(dataBaseLoaderCallback)
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> if (isAdded) {
                activity!!.finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        UIController.colorizeToolbarActions(toolbar, R.attr.toolbarIconColor)
    }

    /**
     * The first call creates the adapter over referenceData and attaches the layout manager,
     * adapter and click listeners. Later calls only notify the adapter, because it already wraps
     * the same list that was just refilled.
     */
    private fun updateUI() {
        if (adapter == null) {
            adapter = ReferenceSelectableAdapter(referenceData!!, activity as Context)
            adapter!!.setHasStableIds(true)
            if (list != null) {
                list!!.layoutManager = LinearLayoutManager(activity as Context?)
            }

            if (list != null) {
                list!!.setAdapter(adapter)
            }

            WowRecyclerView.ItemClickSupport.addTo(list!!)
                    .setOnItemClickListener(this)
                    .setOnItemLongClickListener(this)

        } else {
            adapter!!.notifyDataSetChanged()
        }

        showContent()
    }

    private val dataBaseLoaderCallback = object : DataBaseLoaderCallback {
        override fun onPreExecute() {
            // The loading state is shown only before the adapter exists, so a reload after an
            // update event keeps the current rows on screen.
            if (adapter == null) {
                showLoading()
            }
        }

        override fun runTaskBody(): DataBaseResultWrapper? {
            val wrapper = ResultWrapper()
            // Any Throwable from the query is caught and turned into a wrapper marked incomplete
            // instead of being thrown.
            try {
                wrapper.result = referenceDataController.findFavoriteReferences()
                wrapper.setComplete(true)
            } catch (err: Throwable) {
                wrapper.setComplete(false)
            }

            return wrapper
        }

        override fun onTaskFinish(wrapper: DataBaseResultWrapper) {
            // The task can finish after the fragment has been detached, and getString and the
            // state switches need an attached fragment.
            if (!isAdded) {
                return
            }

            // Only a non-empty result replaces the rows. For a null or empty result, the old rows
            // stay on screen unless isReferenceTableEmpty reports true, in which case the empty
            // message is shown.
            if (referenceData != null && (wrapper as ResultWrapper).result != null && !wrapper.result!!.isEmpty()) {
                referenceData!!.replace(wrapper.result!!)
                updateUI()
            } else {
                if (referenceDataController.isReferenceTableEmpty()) {
                    showEmpty(getString(R.string.no_ref_favorites))
                }
            }
        }

        override fun onTaskFinishWithError() {
            if (!isAdded) {
                return
            }
            // On an error, the empty-favorites text is chosen when the table is empty; otherwise
            // the download error text is shown.
            if (referenceDataController.isReferenceTableEmpty()) {
                showEmpty(getString(R.string.no_ref_favorites))
            } else {
                showEmpty(getString(R.string.downloading_error))
            }
        }
    }

    override fun onRetryClick() {

    }

    inner class ResultWrapper : DataBaseResultWrapper() {
        var result: List<ReferenceModel>? = null
    }

    @Subscribe
    fun updateFavorites(event: OnUpdateFavoritesEvent) {
        if (isAdded) {
            executeAsync(dataBaseLoaderCallback)
        }
    }

    private val mActionModeCallback = object : ActionMode.Callback {
        override fun onCreateActionMode(actionMode: ActionMode, menu: Menu): Boolean {
            val mode = actionMode.menuInflater
            mode.inflate(R.menu.menu_fave_action_mode, menu)

            val menuItem = menu.findItem(R.id.menu_update)
            menuItem.isVisible = false

            isInActionMode = true
            return true
        }

        override fun onActionItemClicked(actionMode: ActionMode, menuItem: MenuItem): Boolean {

            isInActionMode = false
            // The selection is read before finish, and the tag makes onDestroyActionMode return
            // early, so that method does not clear the selection first.
            val selected = adapter!!.getSelected()
            actionMode.setTag(true)
            actionMode.finish()

            when (menuItem.itemId) {
                R.id.menu_delete -> {
                    // Each selected model is removed from the database and from the shared list,
                    // so the adapter's positions match the list again after it is notified.
                    for (modelToDelete in selected) {
                        referenceDataController.deleteReferenceFromFavorites(modelToDelete)
                        referenceData!!.remove(modelToDelete)
                    }
                    if (referenceDataController.isReferenceTableEmpty()) {
                        showEmpty(getString(R.string.no_ref_favorites))
                    } else {
                        adapter!!.clear()
                        adapter!!.notifyDataSetChanged()
                    }
                }
            }
            return true
        }

        override fun onDestroyActionMode(actionMode: ActionMode) {
            // The tag is set when the mode was finished by an action item; selection is handled there
            if (actionMode.getTag() != null && actionMode.getTag() as Boolean) {
                return
            }
            if (adapter != null) {
                isInActionMode = false
                adapter!!.clear()
            }
        }

        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            return true
        }
    }

    /**
     * In action mode, a tap on a selected row unselects it only while more than one row is
     * selected. For example, with a single row selected, tapping it does nothing, so the mode
     * keeps at least one selection.
     */
    override fun onItemClicked(recyclerView: RecyclerView, position: Int, v: View) {
        if (isInActionMode) {
            if (isSafePosition(referenceData, position)) {
                if (adapter!!.isSelected(referenceData!![position])) {
                    if (adapter!!.selectionCount() > 1)
                        adapter!!.setUnselected(referenceData!![position])
                } else
                    adapter!!.setSelected(referenceData!![position])
            }
        } else {
            val intent = Intent(activity as Context?, ReferenceDetailsActivity::class.java)
            // Outside action mode, the position is used without the isSafePosition check.
            val model = referenceData!![position]
            // The details screen receives the model under the extra key "model".
            intent.putExtra("model", model)
            startActivity(intent)
        }
    }

    override fun onItemLongClicked(recyclerView: RecyclerView, position: Int, v: View): Boolean {
        if (!isInActionMode) {
            // onCreateActionMode sets isInActionMode, so a second long click while the mode is
            // open does not start another mode. Returning false lets the click handling continue.
            startActionMode(mActionModeCallback)
            adapter!!.setSelected(referenceData!![position])
        }
        return false
    }

    companion object {

        fun getInstance(): ReferenceFavoritesFragment {
            return ReferenceFavoritesFragment()
        }
    }
}
