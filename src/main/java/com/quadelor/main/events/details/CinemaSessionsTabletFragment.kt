/*
 * Shows cinema sessions in a tablet layout on top of the base sessions fragment. Once the base
 * view is built it clears the container background and the list padding. The first fillUI builds a
 * vertical list adapter over the inherited data, and later calls only refresh that adapter. The
 * fragment is the adapter's click listener and opens catalog details for a tapped place.
 */
package com.quadelor.main.events.details

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.quadelor.main.catalog.details.CatalogDetailsActivity
import com.quadelor.main.catalog.model.CatalogModel
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.events.adapter.EventsCinemaTabletAdapter
import com.quadelor.main.events.model.EventSimpleModel
import java.util.Date

class CinemaSessionsTabletFragment : CinemaSessionsFragment(), EventsCinemaTabletAdapter.OnPlaceClickListener {
    private var mAdapter: EventsCinemaTabletAdapter? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Removes the container background and the list padding after the base class has finished
        // setting up the view.
        container?.background = null
        list?.setPadding(0, 0, 0, 0)
    }

    override fun fillUI() {
        // The adapter is built only once. Later calls just notify it, so the list is not rebuilt
        // on each refresh. The `data!!` and `activity!!` calls throw if either is null on that
        // first call.
        if (mAdapter == null) {
            mAdapter = EventsCinemaTabletAdapter(data!!, activity!!, this)
            mAdapter!!.setHasStableIds(true)

            list?.apply {
                layoutManager = LinearLayoutManager(baseActivity)
            }

            list?.adapter = mAdapter
        } else {
            mAdapter!!.notifyDataSetChanged()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Asks the existing adapter to invalidate after a rotation or other configuration change.
        // It does nothing if fillUI has not run yet.
        mAdapter?.invalidate()
    }

    override fun onClick(placeId: String, isCommented: String) {
        // Both values must be non-empty. Otherwise the tap is ignored.
        if (placeId.isNotNullOrEmpty() && isCommented.isNotNullOrEmpty()) {
            startActivity(Intent(activity, CatalogDetailsActivity::class.java)
                    .putExtra("selected", CatalogModel().apply {
                        // Only "1" counts as commented, in any letter case; any other non-empty
                        // string gives false.
                        this.isCommented = isCommented.equals("1", true)
                        this.id = placeId
                    }))
        }
    }

    /**
     * Retry is a no-op in this variant.
     */
    override fun onRetryClick() {
        // do nothing
    }

    companion object {

        /**
         * Stores the event under "event_short_model" and the date under "date" in the fragment
         * arguments.
         */
        fun getInstance(model: EventSimpleModel, date: Date): CinemaSessionsTabletFragment {
            val fragment = CinemaSessionsTabletFragment()
            val args = Bundle()
            args.putParcelable("event_short_model", model)
            args.putSerializable("date", date)
            fragment.arguments = args
            return fragment
        }
    }
}
