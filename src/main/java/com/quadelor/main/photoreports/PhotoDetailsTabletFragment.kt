/*
 * Shows a photo report's details on tablets: a header image sized from the screen, a title and
 * subtitle, and a grid of items whose column count comes from an integer resource. fillUI reads
 * the column count, sets how far the list overlaps the app bar, and creates the grid adapter once
 * or refreshes it later. On a configuration change, changeTabletConfiguration repeats that work in
 * a fixed order and keeps the first visible item in view.
 */
package com.quadelor.main.photoreports

import android.content.Context
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.quadelor.main.R
import com.quadelor.main.common.dpToPixels
import com.quadelor.main.common.events.OnBottomDialogElementSelectedEvent
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.framework.injector.InjectLayout
import com.quadelor.main.framework.injector.State
import com.quadelor.main.framework.utils.PlaceHolders
import com.quadelor.main.framework.utils.ScreenParams
import com.quadelor.main.framework.utils.UIController
import com.quadelor.main.photoreports.model.PhotoreportModel
import com.quadelor.main.widget.WowRecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.squareup.otto.Subscribe
import com.squareup.picasso.Picasso

import me.grantland.widget.AutofitHelper

@InjectLayout(R.layout.fragment_photo_tablet_details)
class PhotoDetailsTabletFragment : PhotoDetailsFragment() {

    /**
     * First visible grid position, captured before a column change and scrolled back to
     * afterwards.
     */
    @State("scroll_position")
    private var scrollPosition: Int = 0

    /**
     * Grid column count; setOverlapTop divides by it, so a zero here would throw.
     */
    private var columns: Int = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun buildHeader() {
        if (model != null) {
            if (model!!.withPhoto()) {
                UIController.switchViewState(headerLayout as View, isNotNullOrEmpty(model!!.mediumPhotos[0]))

                // Swap so targetWidth holds the shorter screen side and targetHeight the longer:
                // an 800x1280 and a 1280x800 screen both end as 800 and 1280, so the header is
                // resized to 1280 wide by 800 high in either orientation.
                var targetWidth = ScreenParams.getScreenWidth(activity!!)
                var targetHeight = ScreenParams.getScreenHeight(activity!!)
                if (targetWidth > targetHeight) {
                    val tmp = targetWidth
                    targetWidth = targetHeight
                    targetHeight = tmp
                }
                headerLayout!!.tag = headerTarget
                val drawable = PlaceHolders.rect(targetHeight, targetWidth, color(R.color.green_primary))
                // Without a first medium photo a fixed non-empty string is loaded instead, leaving
                // the placeholder and error drawable to fill the header.
                val imageUrl = if (isNotNullOrEmpty(model!!.mediumPhotos[0])) model!!.mediumPhotos[0] else "nothing"

                Picasso.get().load(imageUrl).error(drawable).placeholder(drawable).resize(targetHeight, targetWidth).centerCrop().into(headerTarget)
            }
            if (isNotNullOrEmpty(model!!.title)) {
                AutofitHelper.create(titleTextView!!)
                titleTextView!!.text = model!!.title
            }

            infoTextView!!.text = model!!.buildSubTitle(" | ")
        }
    }

    override fun fillUI() {
        // Columns must be read before setOverlapTop uses them as a divisor.
        columns = resources.getInteger(R.integer.photo_details_columns)
        setOverlapTop()
        if (adapter == null) {
            adapter = PhotoDetailsAdapter().apply {
                setHasStableIds(true)
            }
            val manager = GridLayoutManager(activity as Context, columns, GridLayoutManager.VERTICAL, false)

            list!!.layoutManager = manager
            list!!.adapter = adapter
            WowRecyclerView.ItemClickSupport.addTo(list!!).setOnItemClickListener(this)
        } else {
            // An existing adapter is only redrawn, so the layout manager and click support are
            // attached once.
            adapter!!.notifyDataSetChanged()
        }
    }

    private fun setOverlapTop() {
        var behavior = (list!!.layoutParams as CoordinatorLayout.LayoutParams).behavior as AppBarLayout.ScrollingViewBehavior
        // The overlap equals one column's width: with a 1200 px screen, 6 dp as 12 px and 3
        // columns, (1200 - 12) / 3 = 396 px.
        behavior.overlayTop = ((ScreenParams.getScreenWidth(activity!!) - dpToPixels(6.0f)).toInt() / columns)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        changeTabletConfiguration()
    }

    /**
     * Order matters: the new column count and overlap come first, the scroll position is read
     * before the adapter is invalidated for the new columns, the span count then matches, fillUI
     * redraws the existing adapter, and the list scrolls back to the saved item.
     */
    protected fun changeTabletConfiguration() {
        if (isTablet) {
            columns = resources.getInteger(R.integer.photo_details_columns)

            setOverlapTop()

            // The cast works because GridLayoutManager extends LinearLayoutManager.
            scrollPosition = (list!!.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
            invalidateAdapter()

            (list!!.layoutManager as GridLayoutManager).spanCount = columns

            fillUI()

            list!!.scrollToPosition(scrollPosition)
        }
    }

    private fun invalidateAdapter() {
        if (adapter != null) {
            adapter!!.invalidate(columns)
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////////
    // REGION: Share
    /////////////////////////////////////////////////////////////////////////////////////////
    @Suppress("Unused")
    @Subscribe
    override fun onShareDialogItemSelected(event: OnBottomDialogElementSelectedEvent) {
        super.onShareDialogItemSelected(event)
    }

    companion object {

        /**
         * Puts the report in the fragment arguments under the key model.
         */
        fun getInstance(model: PhotoreportModel): PhotoDetailsTabletFragment {
            val fragment = PhotoDetailsTabletFragment()
            val bundle = Bundle()
            bundle.putParcelable("model", model)
            fragment.arguments = bundle
            return fragment
        }
    }

}
