/*
 * Shows the events list and reloads it when a filter result or a URL change arrives on the event
 * bus. updateUI adds banners to eventsList, then either creates the adapter or tells the existing
 * one the data changed. A tapped item opens EventDetailsActivity with its id, type and the current
 * form's date. Both subscribers set ACTION_LOAD_NEW before calling executeAsync, and they skip
 * events that arrive while the fragment is not added.
 */
package com.quadelor.main.events

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.quadelor.main.ACTION_LOAD_NEW
import com.quadelor.main.banners.BannerAddingRule
import com.quadelor.main.banners.BannerManager
import com.quadelor.main.banners.BannerPlace
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.events.adapter.EventsAdapter
import com.quadelor.main.events.details.EventDetailsActivity
import com.quadelor.main.events.event.OnUpdateFromFilterEvent
import com.quadelor.main.settings.event.OnUrlChangeEvent
import com.squareup.otto.Subscribe

class EventsFragment : EventsBaseFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun updateUI() {
        // Banners go into the same list the adapter shows, so they are added before the adapter is
        // created or notified.
        BannerManager.addBannerToList(eventsList, BannerPlace.EVENTS_LIST, isTablet, BannerAddingRule.EVENTS)
        if (adapter == null) {
            adapter = EventsAdapter(activity!!, eventsList!!, columns)
        } else {
            adapter!!.notifyDataSetChanged()
        }
        showContent()
    }

    protected override fun onListItemClick(position: Int) {
        if (adapter != null) {
            // Items with a null or empty id do not open details.
            val eventsInfo = (adapter as EventsAdapter).getItem(position)
            if (eventsInfo != null && eventsInfo.id.isNotNullOrEmpty()) {
                val intent = Intent(activity, EventDetailsActivity::class.java)
                intent.putExtra("model_id", eventsInfo.id)
                intent.putExtra("event_type", eventsInfo.type)
                intent.putExtra("date", requestForm!!.date)
                startActivity(intent)
            }
        }
    }

    @Subscribe
    fun updateFromFilter(event: OnUpdateFromFilterEvent?) {
        if (!isAdded) {
            return
        }
        if (event != null) {
            // The filter's form replaces the current one, so the reload uses the new category and
            // date.
            requestForm = event.requestForm
            currentAction = ACTION_LOAD_NEW
            executeAsync(this)
        }
    }

    @Subscribe
    fun onUrlChanged(event: OnUrlChangeEvent) {
        if (isAdded) {
            // Reloads with the current requestForm unchanged.
            currentAction = ACTION_LOAD_NEW
            executeAsync(this)
        }
    }

    override fun onActionClick(view: View) {}

    companion object {
        fun getInstance(): EventsFragment {
            return EventsFragment()
        }
    }
}
