/*
 * Shows a list of autos on top of AutoBaseFragment, adding a filter menu item, item clicks that
 * open details, and an add button in the empty state. Reloads go through executeAsync after
 * currentAction is set to ACTION_LOAD_NEW. They are triggered by a filter result or a URL change,
 * both arriving as Otto bus events. The filter round trip shares requestForm: it is sent out to
 * AutoFilterActivity and replaced when OnUpdateFromFilterEvent comes back. The adapter is built
 * once in onViewCreated and reused afterwards.
 */
package com.quadelor.main.auto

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
import com.quadelor.main.auto.adapter.AutoAdapter
import com.quadelor.main.auto.event.OnUpdateFromFilterEvent
import com.quadelor.main.common.view.base.BaseView
import com.quadelor.main.framework.utils.UIController
import com.quadelor.main.settings.event.OnUrlChangeEvent
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.squareup.otto.Subscribe

class AutoFragment : AutoBaseFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call the menu callbacks below are not invoked for this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_auto, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Tints the toolbar action icons with the theme's toolbarIconColor attribute each time the
        // menu is prepared.
        UIController.colorizeToolbarActions(toolbar, R.attr.toolbarIconColor)
        super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.auto_filter) {
            val autoFilterIntent = Intent(activity, AutoFilterActivity::class.java)
            // The current form is passed as "request_form"; the activity is not started for a
            // result, so the changed form comes back only as an event in updateFromFilter.
            autoFilterIntent.putExtra("request_form", requestForm)
            startActivity(autoFilterIntent)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedState: Bundle?) {
        super.onViewCreated(view, savedState)
        initAdapter()
    }

    override fun updateUI() {
        showContent()
    }

    private fun initAdapter() {
        // The guard keeps an existing adapter when the view is recreated; autoList must already be
        // non-null on first creation.
        if (adapter == null) {
            adapter = AutoAdapter(activity!!, autoList!!)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Redraws all rows after a configuration change such as rotation; nothing happens if the
        // adapter was never created.
        if (adapter != null) {
            adapter!!.notifyDataSetChanged()
        }
    }

    override fun onListItemClick(position: Int) {
        // getItemIfAuto returns null for positions that hold no auto, so clicks on those rows open
        // nothing.
        if (adapter != null && (adapter as AutoAdapter).getItemIfAuto(position) != null) {
            val autoDetailsIntent = Intent(activity, AutoDetailsActivity::class.java)
            autoDetailsIntent.putExtra("model", (adapter as AutoAdapter).getItemIfAuto(position))
            startActivity(autoDetailsIntent)
        }
    }

    @Subscribe
    fun updateFromFilter(event: OnUpdateFromFilterEvent) {
        // Bus events can arrive while the fragment is not attached; they are dropped then rather
        // than starting a load.
        if (!isAdded) return
        requestForm = event.requestForm
        currentAction = ACTION_LOAD_NEW
        executeAsync(this)
    }

    override fun onActionClick(view: View) {
        // Users who are not authorized get an alert. Its positive button asks MainActivity to
        // start authorization, and its negative button only closes it. Only authorized users reach
        // the listener's action.
        if (!authSettings.isUserAuth) {
            val message = getString(R.string.board_no_authorized)
            showAlert(message, object : BaseView.OnAlertClickListener {
                override fun onClickPositive() {
                    if (activity != null) {
                        (activity as MainActivity).startAuthorizationForAuto()
                    }
                }

                override fun onClickNegative() {
                }
            })
        } else if (listener != null) {
            listener!!.onAutoActionButtonClick()
        }
    }

    @Subscribe
    fun onUrlChanged(event: OnUrlChangeEvent) {
        if (isAdded) {
            currentAction = ACTION_LOAD_NEW
            executeAsync(this)
        }
    }

    /**
     * The empty-state layout has its own FAB wired to onActionClick, so the add action can be
     * reached even when the list is empty.
     */
    override fun inflateCustom(inflater: LayoutInflater) {
        emptyLayout = inflater.inflate(R.layout.layout_empty_fab, null)
        val fab = emptyLayout!!.findViewById<FloatingActionButton>(R.id.fab)!!
        fab.setImageResource(R.drawable.ic_add)
        fab.setOnClickListener { onActionClick(it) }
    }

    companion object {

        fun getInstance(): AutoFragment {
            return AutoFragment()
        }
    }
}
