/*
 * Shows the estate list screen and reacts to filter changes, item taps and the add action. The
 * options menu's filter item opens the filter screen with the current requestForm. Bus events for
 * a filter update or a URL change set currentAction to ACTION_LOAD_NEW and start executeAsync.
 * Taps on estate rows open the details screen. The add action, from the callback or the empty
 * layout's button, either asks an unauthenticated user to sign in or forwards to the listener.
 * requestForm, currentAction, adapter and estateList are inherited state shared with the base
 * fragment.
 */
package com.quadelor.main.estate

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import com.quadelor.main.ACTION_LOAD_NEW
import com.quadelor.main.MainActivity
import com.quadelor.main.R
import com.quadelor.main.common.view.base.BaseView
import com.quadelor.main.estate.adapter.EstateAdapter
import com.quadelor.main.estate.event.OnUpdateFromFilterEvent
import com.quadelor.main.framework.utils.UIController
import com.quadelor.main.settings.event.OnUrlChangeEvent
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.squareup.otto.Subscribe

class EstateFragment : EstateBaseFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this the fragment's menu callbacks below are not invoked.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_estate, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Recolors the toolbar icons each time the menu is prepared, so inflated items get the
        // themed color.
        UIController.colorizeToolbarActions(toolbar, R.attr.toolbarIconColor)
        super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.estate_filter) {
            val params = Intent(activity, EstateFilterActivity::class.java)
            // The filter screen starts from the current request form. The super call below still
            // runs for this item and supplies the return value.
            params.putExtra("request_form", requestForm)
            startActivity(params)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedState: Bundle?) {
        super.onViewCreated(view, savedState)
        // Needs an attached activity and a non-null estateList when the view is created.
        initAdapter()
    }

    override fun updateUI() {
        showContent()
    }

    private fun initAdapter() {
        // Built only once, so later view creations reuse the same adapter and list.
        if (adapter == null) {
            adapter = EstateAdapter(activity!!, estateList!!)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Redraws the rows for the new configuration without reloading data.
        adapter?.notifyDataSetChanged()
    }

    @Subscribe
    fun updateFromFilter(event: OnUpdateFromFilterEvent?) {
        // Events arriving while the fragment is detached are dropped.
        if (!this.isAdded) {
            return
        }

        if (event != null) {
            // The new form is kept for later loads and for the next filter screen. currentAction
            // must be set before executeAsync so the run is treated as a fresh load.
            requestForm = event.requestForm
            currentAction = ACTION_LOAD_NEW

            executeAsync(this)
        }
    }

    override fun onListItemClick(position: Int) {
        // getItemIfEstate returns null for rows that are not estates, and taps on them are
        // ignored.
        if (adapter != null && (adapter as EstateAdapter).getItemIfEstate(position) != null) {
            val params = Intent(activity, EstateDetailsActivity::class.java)
            params.putExtra("model", (adapter as EstateAdapter).getItemIfEstate(position))
            startActivity(params)
        }
    }

    override fun onActionClick(view: View) {
        if (!authSettings.isUserAuth) {
            // Positive starts sign-in through the host cast to MainActivity, and negative does
            // nothing.
            showAlert(getString(R.string.board_no_authorized), object : BaseView.OnAlertClickListener {
                override fun onClickPositive() {
                    if (activity != null) {
                        (activity as MainActivity).startAuthorizationForEstate()
                    }
                }

                override fun onClickNegative() {

                }
            })
        } else {
            // When no listener is set, the action does nothing.
            if (listener != null) {
                listener!!.onEstateActionButtonClick()
            }
        }
    }

    @Subscribe
    fun onUrlChanged(event: OnUrlChangeEvent) {
        if (this.isAdded) {
            // Reloads from scratch with the existing requestForm, unlike the filter event, which
            // replaces it first.
            currentAction = ACTION_LOAD_NEW
            executeAsync(this)
        }
    }

    override fun inflateCustom(inflater: LayoutInflater) {
        emptyLayout = inflater.inflate(R.layout.layout_empty_fab, null)
        emptyLayout!!.findViewById<FloatingActionButton>(R.id.fab).setImageResource(R.drawable.ic_add)
        // The empty layout's button triggers the same action as onActionClick.
        emptyLayout!!.findViewById<View>(R.id.fab).setOnClickListener { onActionClick(it) }
    }

    companion object {
        fun getInstance(): EstateFragment {
            return EstateFragment()
        }
    }

}
