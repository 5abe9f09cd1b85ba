/*
 * Binds a list of reference entries to RecyclerView rows. Each row shows a title and the first
 * address, and has optional buttons for calling, showing the map and toggling a favorite.
 * onCreateViewHolder inflates item_reference into a ViewHolder, and onBindViewHolder passes the
 * model at that position to bindView. bindView decides which containers are visible and attaches
 * click listeners that capture the bound model. ViewHolder is open and bindView is overridable, so
 * subclasses can add per-row styling after the base binding.
 */
package com.quadelor.main.reference.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.quadelor.main.R
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.map.SimpleMapActivity
import com.quadelor.main.common.models.GeoPoint
import com.quadelor.main.common.view.BaseAdapter
import com.quadelor.main.common.view.base.BaseActivity
import com.quadelor.main.common.view.base.CISBaseActivity
import com.quadelor.main.framework.utils.BusProvider
import com.quadelor.main.framework.utils.UIController
import com.quadelor.main.news.event.OnUpdateFavoritesEvent
import com.quadelor.main.reference.model.ReferenceModel
import com.quadelor.main.reference.utils.ReferenceFavoritesController
import com.quadelor.main.widget.FaveButton

/**
 * Subclasses read referenceData directly when binding, so it must stay index-aligned with
 * getItemCount.
 */
open class ReferenceAdapter(
    referenceData: List<ReferenceModel>,
    context: Context
) : BaseAdapter<RecyclerView.ViewHolder>(context) {

    protected var referenceData = referenceData

    /**
     * The id is the position itself, so a row's id changes whenever items are inserted or removed
     * before it.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_reference, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder).bindView(referenceData[position])
    }

    override fun getItemCount(): Int = referenceData.size

    /**
     * Inner, so listeners can reach the adapter's context to start activities and show dialogs.
     */
    open inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Favorites support exists only when the adapter's context is a BaseActivity; otherwise
         * initFaveButton leaves the fave button without a listener.
         */
        val controller: ReferenceFavoritesController? = if (context is BaseActivity) {
            ReferenceFavoritesController(context)
        } else {
            null
        }

        @BindView(R.id.container)
        @JvmField
        var mContainer: LinearLayout? = null

        @BindView(R.id.call_container)
        @JvmField
        var mCallContainer: LinearLayout? = null

        @BindView(R.id.fave_container)
        @JvmField
        var mFaveContainer: LinearLayout? = null

        @BindView(R.id.map_container)
        @JvmField
        var mMapContainer: LinearLayout? = null

        @BindView(R.id.show_map)
        @JvmField
        var mShowMap: ImageView? = null

        @BindView(R.id.add_to_fave)
        @JvmField
        var mFaveButton: FaveButton? = null

        @BindView(R.id.title_text_view)
        @JvmField
        var mTitle: TextView? = null

        @BindView(R.id.sub_title_text_view)
        @JvmField
        var mSubTitle: TextView? = null

        @BindView(R.id.call_button)
        @JvmField
        var mCallButton: ImageView? = null

        @BindView(R.id.layout_call_button)
        @JvmField
        var mCallLayout: LinearLayout? = null

        /**
         * This must stay below the field declarations: Kotlin runs initializers in order, so an
         * earlier bind would be overwritten by the null initializers.
         */
        init {
            ButterKnife.bind(this, itemView)
        }

        /**
         * A null model leaves the recycled row showing whatever it was last bound to.
         */
        open fun bindView(model: ReferenceModel?) {
            model?.let {
                // An empty name does not clear the previous text; only the visibility call at the
                // end reflects it.
                if (it.name.isNotNullOrEmpty()) {
                    mTitle?.text = it.name
                }
                // The map button is shown if any address has usable map data
                var hasAddress = false
                // The loop does not stop at the first match, but the result is the same, since it
                // only sets a flag.
                if (it.withAddress()) {
                    for (item in it.addressMap.keys) {
                        if (item.isNotNullOrEmpty() && it.isValidDataForMap(item)) {
                            hasAddress = true
                        }
                    }
                }
                if (hasAddress) {
                    // The subtitle comes from the first key even when only a later key is valid.
                    // For keys ["", "Main St"], the map button shows but the subtitle is not
                    // updated.
                    if (it.addressMap.keys.iterator().next().isNotNullOrEmpty()) {
                        mSubTitle?.text = it.addressMap.keys.iterator().next()
                    }
                    initShowMapButton(it)
                    mMapContainer?.setVisibility(View.VISIBLE)
                } else {
                    if (it.withAddress()) {
                        // This can set null text if the first key is null.
                        mSubTitle?.text = it.addressMap.keys.firstOrNull()
                    }
                    mMapContainer?.setVisibility(View.GONE)
                }
                // The call listener captures this model, so a recycled row always dials the phones
                // of its current binding.
                if (it.withPhones()) {
                    mCallContainer?.setVisibility(View.VISIBLE)
                    mCallButton?.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            if (context is CISBaseActivity) {
                                // Other context types get no dialog, and the click does nothing.
                                context.showPhonesDialog(it.phonesForDialog)
                            }
                        }
                    })
                } else {
                    mCallContainer?.setVisibility(View.GONE)
                }
                initFaveButton(it)
                UIController.switchViewState(mSubTitle, it.withAddress())
                UIController.switchViewState(mTitle, it.name.isNotNullOrEmpty())
            }
        }

        /**
         * The fave button's listener flips membership and posts an update so other screens can
         * refresh.
         */
        private fun initFaveButton(model: ReferenceModel) {
            if (controller != null) {
                mFaveButton?.setOnFaveClickListener { _, _ ->
                    if (controller.isFavorite(model)) {
                        controller.remove(model)
                    } else {
                        controller.add(model)
                    }
                    BusProvider.post(OnUpdateFavoritesEvent())
                }
                // The checked state is read from the controller on each bind rather than stored in
                // the holder.
                mFaveButton?.isChecked = controller.isFavorite(model)
                mFaveButton?.setColorFilter(Color.parseColor("#80000000"), PorterDuff.Mode.SRC_ATOP)
            }
        }

        /**
         * Map points are gathered at click time, from the same keys that set hasAddress. Keys
         * whose createDataForMap returns null are dropped, so the list may be smaller than the
         * count of valid keys.
         */
        private fun initShowMapButton(model: ReferenceModel) {
            mShowMap?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val geoPoints = arrayListOf<GeoPoint<*>>()
                    for (item in model.addressMap.keys) {
                        if (item.isNotNullOrEmpty() && model.isValidDataForMap(item)) {
                            val data: GeoPoint<*>? = model.createDataForMap(item)
                            if (data != null) {
                                geoPoints.add(data)
                            }
                        }
                    }
                    val intent = Intent(context, SimpleMapActivity::class.java)
                    intent.putParcelableArrayListExtra(GeoPoint.GEO_POINTS, geoPoints)
                    context.startActivity(intent)
                }
            })
        }

    }

}
