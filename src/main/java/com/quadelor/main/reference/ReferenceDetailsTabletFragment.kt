/*
 * Shows one ReferenceModel's details in a tablet layout: a title, plus address, work-time and
 * phone rows built as TitleValueView entries, a favorites toggle in the toolbar menu and an
 * optional call button. The model comes in through the "model" argument set by getInstance and is
 * restored as state. onCreate builds the favorites controller. onViewCreated then calls fillUI,
 * which gathers the rows into infoViewContainer and hands them to buildInfoForConfiguration for
 * placement. Address rows that can be shown on a map open a map screen, and phone rows ask the
 * activity to dial. Toolbar icons are recolored after menu preparation, item selection, filling
 * and resume.
 */
package com.quadelor.main.reference

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout

import butterknife.BindView

import com.quadelor.main.R
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.map.SimpleMapActivity
import com.quadelor.main.common.models.GeoPoint
import com.quadelor.main.common.view.base.BaseActivity
import com.quadelor.main.common.view.base.BaseFragment
import com.quadelor.main.common.view.base.CISBaseActivity
import com.quadelor.main.framework.injector.Arg
import com.quadelor.main.framework.injector.InjectLayout
import com.quadelor.main.framework.injector.State
import com.quadelor.main.framework.utils.UIController
import com.quadelor.main.news.event.OnUpdateFavoritesEvent
import com.quadelor.main.reference.model.ReferenceModel
import com.quadelor.main.reference.utils.ReferenceFavoritesController
import com.quadelor.main.widget.FaveButton
import com.quadelor.main.widget.TitleValueView
import com.google.android.material.floatingactionbutton.FloatingActionButton

import java.util.ArrayList

import me.grantland.widget.AutofitHelper

@InjectLayout(R.layout.fragment_reference_details_tablet)
class ReferenceDetailsTabletFragment : BaseFragment() {

    companion object {

        fun getInstance(model: ReferenceModel): ReferenceDetailsTabletFragment {
            val fragment = ReferenceDetailsTabletFragment()
            val args = Bundle()
            args.putParcelable("model", model)
            fragment.arguments = args
            return fragment
        }

    }

    @BindView(R.id.coordinator_layout)
    @JvmField
    protected var mainLayout: CoordinatorLayout? = null

    @BindView(R.id.toolbar)
    @JvmField
    protected var toolbar: Toolbar? = null

    @BindView(R.id.ref_title_text_view)
    @JvmField
    protected var titleTextView: TextView? = null

    @BindView(R.id.description)
    @JvmField
    protected var descriptionTextView: TextView? = null

    @BindView(R.id.vertical_container_1)
    @JvmField
    protected var firstPartContainer: LinearLayout? = null

    @BindView(R.id.vertical_container_2)
    @JvmField
    protected var secondPartContainer: LinearLayout? = null

    @BindView(R.id.horizontal_container)
    @JvmField
    protected var horizontalContainer: LinearLayout? = null

    @BindView(R.id.vertical_container)
    @JvmField
    protected var verticalContainer: LinearLayout? = null

    @BindView(R.id.phone_button)
    @JvmField
    protected var phoneButton: FloatingActionButton? = null

    /**
     * A null model hides the favorites item, and fillUI then fills nothing.
     */
    @Arg("model")
    @State("model")
    protected var model: ReferenceModel? = null

    private var controller: ReferenceFavoritesController? = null
    /**
     * Filled by fillUI and cleared at the start of each fill, so refilling never duplicates rows.
     */
    private val infoViewContainer = ArrayList<TitleValueView>()
    /**
     * Set only when the host activity implements the interaction interface; without it the call
     * button does nothing.
     */
    private var listener: ReferenceDetailsFragment.ReferenceDetailsFragmentInteraction? = null
    /**
     * Rebuilt on each map click with a single point.
     */
    private var geoPointList: MutableList<GeoPoint<*>>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Requires the fragment to be attached to a BaseActivity; otherwise the cast or the !!
        // throws.
        controller = ReferenceFavoritesController(baseActivity!! as BaseActivity)
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if (activity is ReferenceDetailsFragment.ReferenceDetailsFragmentInteraction) {
            listener = activity
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_reference_details, menu)
        val item = menu.findItem(R.id.favorites)
        // Both the checked state and the click handler dereference model, so without a model the
        // item is hidden instead.
        if (model != null) {
            (item.actionView as FaveButton).apply {
                setOnFaveClickListener(faveListener)
                // The initial checked state mirrors the stored favorite status.
                isChecked = controller!!.isFavorite(model!!)
                setColorFilter(this@ReferenceDetailsTabletFragment.context!!.resources.getColor(R.color.dark), PorterDuff.Mode.SRC_ATOP)
            }
        } else {
            item.isVisible = false
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Toggles membership: an existing favorite is removed and any other model is added. The toast
     * is chosen from the controller's boolean result, and the update event is posted in every case
     * so other screens can refresh.
     */
    private val faveListener = FaveButton.OnFaveClickListener { _, _ ->
        if (controller!!.isFavorite(model!!)) {
            if (controller!!.remove(model!!)) {
                showToast(getString(R.string.fav_ref_del_success))
            } else {
                showToast(getString(R.string.fav_ref_del_fail))
            }
        } else {
            if (controller!!.add(model!!)) {
                showToast(getString(R.string.fav_ref_add_success))
            } else {
                showToast(getString(R.string.fav_ref_add_fail))
            }
        }
        postEvent(OnUpdateFavoritesEvent())
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Finishing only while added avoids a null activity.
            if (isAdded) {
                activity!!.finish()
            }
        }
        // Icons are recolored after every selection.
        UIController.colorizeToolbarActions(toolbar, R.attr.toolbarIconColor)
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Recoloring after each menu preparation lets freshly inflated action icons take the
        // theme's toolbar icon color.
        UIController.colorizeToolbarActions(toolbar, R.attr.toolbarIconColor)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initToolbar(toolbar, false)
        fillUI()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    /**
     * Every row goes into the vertical container and the horizontal one is hidden.
     */
    private fun buildInfoForConfiguration(configuration: Int) {
        // With no rows, both containers are hidden and nothing is cleared.
        if (infoViewContainer.isEmpty()) {
            verticalContainer!!.visibility = View.GONE
            horizontalContainer!!.visibility = View.GONE
            return
        }
        firstPartContainer!!.removeAllViews()
        secondPartContainer!!.removeAllViews()
        // Emptying the vertical container also detaches rows added by an earlier call; addView
        // throws for a view that still has a parent.
        verticalContainer!!.removeAllViews()
        horizontalContainer!!.visibility = View.GONE
        verticalContainer!!.visibility = View.VISIBLE

        for (view in infoViewContainer) {
            verticalContainer!!.addView(view)
        }
    }

    private fun fillUI() {
        infoViewContainer.clear()
        // All filling, including button setup and placement, happens only for a non-null model.
        model?.run {
            if (name.isNotNullOrEmpty()) {
                titleTextView!!.apply {
                    // AutofitHelper shrinks the title text so it fits the view.
                    AutofitHelper.create(this)
                }.text = name
            }
            if (withAddress()) {
                for (address in addressMap.keys) {
                    if (address.isNotNullOrEmpty()) {
                        // An address accepted by isValidDataForMap gets the "show on map" label
                        // and a clickable row; any other address gets a plain address row.
                        if (isValidDataForMap(address)) {
                            val label = getString(R.string.show_on_map)
                            infoViewContainer.add(addSection(label, address, R.drawable.ic_location_2, true))
                        } else {
                            val label = getString(R.string.section_address)
                            infoViewContainer.add(addSection(label, address, R.drawable.ic_location_2, false))
                        }
                    }
                }
            }
            if (workTime.isNotNullOrEmpty()) {
                val label = getString(R.string.section_work_time)
                infoViewContainer.add(addSection(label, workTime, R.drawable.ic_clock, false))
            }

            // With phones, the call button is shown and passes phonesForDialog to the listener.
            // Without phones, the button is removed from the coordinator layout entirely.
            if (withPhones()) {
                phoneButton!!.apply {
                    visibility = View.VISIBLE
                }.setOnClickListener {
                    if (listener != null) {
                        listener!!.onCallButtonClick(model!!.phonesForDialog)
                    }
                }

                for (value in phonesList) {
                    val label = getString(R.string.phone_title)
                    // Passing true lets addSection attach its map listener, but the next call
                    // replaces it, so tapping the row dials value.first through the
                    // CISBaseActivity host.
                    val phoneView = addSection(label, value.first, R.drawable.ic_phone, true)
                    phoneView.setOnClickListener {
                        (getActivity() as CISBaseActivity).onCallNumber(value.first)
                    }
                    infoViewContainer.add(phoneView)
                }
            } else {
                mainLayout!!.removeView(phoneButton)
            }

            // Rows are placed only after every section has been collected.
            buildInfoForConfiguration(activity!!.resources.configuration.orientation)

        }
        UIController.colorizeToolbarActions(toolbar, R.attr.toolbarIconColor)
    }

    private fun addSection(title: String, value: String, iconRes: Int, clickable: Boolean): TitleValueView {
        return TitleValueView(activity!!).apply {
            // Gives the row its selector background, icon, title, value and divider.
            background = this@ReferenceDetailsTabletFragment.drawable(R.drawable.white_selector)
            setIconImage(iconRes)
            this.title = title
            this.value = value
            isShowDivider = true

            // Tapping opens SimpleMapActivity with one GeoPoint built from this row's value; the
            // !! requires createDataForMap to return a point for it.
            if (clickable) {
                setOnClickListener {
                    geoPointList = ArrayList<GeoPoint<*>>()
                    geoPointList!!.add(model!!.createDataForMap(value)!!)

                    Intent(activity, SimpleMapActivity::class.java).apply {
                        // The cast is needed because putParcelableArrayListExtra accepts only an
                        // ArrayList.
                        putParcelableArrayListExtra(GeoPoint.GEO_POINTS, geoPointList as ArrayList<GeoPoint<*>>)
                        startActivity(this)
                    }

                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Recoloring on resume keeps the toolbar icons themed after returning from another screen.
        UIController.colorizeToolbarActions(toolbar, R.attr.toolbarIconColor)
    }

}
