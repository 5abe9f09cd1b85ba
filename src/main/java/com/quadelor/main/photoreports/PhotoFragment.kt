/*
 * Lists photo reports and lets the user filter them by place. The filter lives in requestForm:
 * updateWithFilter sets its id and name from an event, clearFilter empties them, and both set the
 * next load to ACTION_LOAD_NEW, invalidate the options menu and start an async load. The menu
 * shows the clear-filter item only while a place name is set, and item clicks and place searches
 * go to the host activity through PhotoFragmentInteraction when it implements that interface.
 */
package com.quadelor.main.photoreports

import android.app.Activity
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View

import com.quadelor.main.ACTION_LOAD_NEW
import com.quadelor.main.R
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.framework.async.LoaderTaskCallback
import com.quadelor.main.framework.utils.UIController
import com.quadelor.main.photoreports.adapter.PhotoAdapter
import com.quadelor.main.photoreports.event.OnPlaceSelectedEvent
import com.quadelor.main.photoreports.model.PhotoreportModel
import com.quadelor.main.settings.event.OnUrlChangeEvent
import com.squareup.otto.Subscribe

class PhotoFragment : PhotoBaseFragment() {

    /**
     * Set only when the host activity implements the interface and cleared in onDetach, so every
     * use checks it for null.
     */
    private var listener: PhotoFragmentInteraction? = null

    interface PhotoFragmentInteraction {

        fun onPhotoreportItemClick(model: PhotoreportModel)

        fun startSearchInPlaces()
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if (activity is PhotoFragmentInteraction) {
            listener = activity
        }
    }

    /* //////////////////////////////////////////////////////////////////////////////////////
     // REGION: Lifecycle
     ////////////////////////////////////////////////////////////////////////////////////// */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onViewCreated(view: View, savedState: Bundle?) {
        super.onViewCreated(view, savedState)
        // A chosen place name replaces the activity title; otherwise the title is left as it is.
        if (isNotNullOrEmpty(requestForm!!.placeName)) {
            activity!!.setTitle(requestForm!!.placeName)
        }

        initAdapter()
    }

    /* /////////////////////////////////////////////////////////////////////////////////////////
    // REGION: Menu
    ///////////////////////////////////////////////////////////////////////////////////////// */

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_photoreports, menu)

        // The clear-filter item is visible only while a place name is set; the
        // supportInvalidateOptionsMenu calls in the filter methods rebuild the menu so this check
        // runs again.
        val item: MenuItem = menu.findItem(R.id.filter_clear)
        if (isNotNullOrEmpty(requestForm!!.placeName)) {
            item.isVisible = true
        } else {
            item.isVisible = false
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Toolbar icons are recoloured after each menu preparation, so newly inflated items take
        // the themed colour.
        UIController.colorizeToolbarActions(toolbar, R.attr.toolbarIconColor)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.photo_places -> if (this.listener != null) {
                this.listener!!.startSearchInPlaces()
            }
            R.id.filter_clear -> this.clearFilter()
        }
        // Items handled above still pass on to the superclass, and its result is returned.
        return super.onOptionsItemSelected(item)
    }

    /* /////////////////////////////////////////////////////////////////////////////////////////
    // REGION: Data setup
    ///////////////////////////////////////////////////////////////////////////////////////// */

    override fun updateUI() {
        this.showContent()
    }

    private fun initAdapter() {
        if (adapter == null) {
            // Created once from the current photoreports list; later calls only redraw it.
            adapter = PhotoAdapter(activity!!, photoreports!!)
        } else {
            adapter!!.notifyDataSetChanged()
        }
    }

    @Subscribe
    fun updateWithFilter(event: OnPlaceSelectedEvent) {
        // The selected place's id and name become the filter before the load starts, so the
        // request carries them.
        requestForm!!.placeId = event.model.id
        requestForm!!.placeName = event.model.name

        currentAction = ACTION_LOAD_NEW

        toolbar!!.title = event.model.name
        activity!!.supportInvalidateOptionsMenu()
        executeAsync(this as LoaderTaskCallback)
    }

    private fun clearFilter() {
        toolbar!!.setTitle(R.string.title_photo)

        // Empty strings mark no filter; isNotNullOrEmpty then fails, so the clear item hides after
        // the menu rebuild.
        requestForm!!.placeId = ""
        requestForm!!.placeName = ""
        activity!!.supportInvalidateOptionsMenu()
        currentAction = ACTION_LOAD_NEW
        executeAsync(this as LoaderTaskCallback)
    }

    /* /////////////////////////////////////////////////////////////////////////////////////////
    // REGION: On item click listener
    ///////////////////////////////////////////////////////////////////////////////////////// */

    override fun onListItemClick(position: Int) {
        // Yields null for positions that hold no report, and such clicks are ignored.
        val model = (adapter as PhotoAdapter).getItemIfPhotoreport(position)
        if (this.listener != null && model != null) {
            this.listener!!.onPhotoreportItemClick(model)
        }
    }

    override fun onDetach() {
        super.onDetach()
        this.listener = null
    }

    /* /////////////////////////////////////////////////////////////////////////////////////////
    // REGION: Event bus
    ///////////////////////////////////////////////////////////////////////////////////////// */

    @Suppress("Unused")
    @Subscribe
    fun onUrlChanged(event: OnUrlChangeEvent) {
        // Skips reloading while the fragment is not attached to an activity.
        if (this.isAdded) {
            currentAction = ACTION_LOAD_NEW
            executeAsync(this as LoaderTaskCallback)
        }
    }

    companion object {

        fun getInstance(): PhotoFragment {
            return PhotoFragment()
        }

    }
}
