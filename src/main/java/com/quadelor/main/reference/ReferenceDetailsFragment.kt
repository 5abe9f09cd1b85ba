/*
 * Renders one reference entry in a collapsing-toolbar screen: onViewCreated sets up the toolbar,
 * then fillUI adds one TitleValueView row per address, work time and phone into the information
 * container. Address rows that have map data open a map screen for that point when tapped, and
 * phone rows ask the host activity to place a call. The toolbar's fave button adds or removes the
 * entry through ReferenceFavoritesController and posts a favorites-update event. The floating call
 * button passes the entry's phone list to the host activity when the host implements the
 * interaction interface.
 */
package com.quadelor.main.reference

import android.app.Activity
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.DrawableRes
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
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton

import java.util.ArrayList

import me.grantland.widget.AutofitHelper

@InjectLayout(R.layout.fragment_reference_details)
class ReferenceDetailsFragment : BaseFragment() {

    @State("model")
    @Arg("model")
    protected var model: ReferenceModel? = null

    @JvmField
    @BindView(R.id.collapsing_toolbar)
    protected var collapsingToolbarLayout: CollapsingToolbarLayout? = null
    @JvmField
    @BindView(R.id.header_image)
    protected var headerImage: ImageView? = null
    @JvmField
    @BindView(R.id.phone_button)
    protected var phoneButton: FloatingActionButton? = null
    @JvmField
    @BindView(R.id.toolbar)
    protected var toolbar: Toolbar? = null
    @JvmField
    @BindView(R.id.details_title_text_view)
    protected var titleTextView: TextView? = null
    @JvmField
    @BindView(R.id.information_container)
    protected var informationContainer: LinearLayout? = null
    @JvmField
    @BindView(R.id.coordinator_layout)
    protected var mainLayout: CoordinatorLayout? = null
    @JvmField
    @BindView(R.id.appbar)
    protected var appBarLayout: AppBarLayout? = null

    private var geoPointList: List<GeoPoint<*>>? = null

    private var controller: ReferenceFavoritesController? = null

    private var listener: ReferenceDetailsFragmentInteraction? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Created here because both onCreateOptionsMenu and the fave listener dereference it with
        // a non-null assertion; the host must be a BaseActivity.
        controller = ReferenceFavoritesController(baseActivity!! as BaseActivity)
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // Set only when the host implements the interface; otherwise the floating call button does
        // nothing when tapped.
        if (activity is ReferenceDetailsFragmentInteraction)
            listener = activity
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_reference_details, menu)
        val menuItem = menu.findItem(R.id.favorites)
        // Without a model there is no favorite state to show, so the favorites item is hidden
        // instead of bound.
        if (model != null) {
            val faveButton = menuItem.actionView as FaveButton
            faveButton.setOnFaveClickListener(mFaveListener)
            faveButton.isChecked = controller!!.isFavorite(model!!)
            faveButton.setColorFilter(context!!.resources.getColor(R.color.white), PorterDuff.Mode.SRC_ATOP)
        } else {
            menuItem.isVisible = false
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow finishes the host activity, but the result still comes from super, so the
        // press is not reported as consumed here.
        if (item.itemId == android.R.id.home && isAdded) {
            activity!!.finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        UIController.colorizeToolbarActions(toolbar, R.attr.toolbarIconColor)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initToolbar(toolbar, false)
        collapsingToolbarLayout!!.title = getString(R.string.title_ref)
        fillUI()
        initCollapsingToolbarIconColorChange(collapsingToolbarLayout, appBarLayout, toolbar)
    }

    private fun fillUI() {
        // With no model only the placeholder is set: no sections are added and the final
        // visibility switch is skipped.
        headerImage!!.setImageResource(R.drawable.placeholder_faq)
        val m = model ?: return
        if (m.name.isNotNullOrEmpty()) {
            AutofitHelper.create(titleTextView!!)
            titleTextView!!.text = m.name
        }
        if (m.withAddress()) {
            // Each non-empty address key becomes one row; empty keys are skipped.
            for (address in m.addressMap.keys) {
                if (address.isNotNullOrEmpty()) {
                    // Address with map data gets the "show on map" title and a tappable row;
                    // otherwise a plain, non-clickable address row.
                    if (m.isValidDataForMap(address)) {
                        val title = getString(R.string.show_on_map)
                        informationContainer!!.addView(addSection(title, address, R.drawable.ic_location_2, true))
                    } else {
                        val title = getString(R.string.section_address)
                        informationContainer!!.addView(addSection(title, address, R.drawable.ic_location_2, false))
                    }
                }
            }
        }
        if (m.workTime.isNotNullOrEmpty()) {
            val title = getString(R.string.section_work_time)
            informationContainer!!.addView(addSection(title, m.workTime, R.drawable.ic_clock, false))
        }
        // With phones the call button is shown and forwards phonesForDialog; without phones it is
        // removed from the coordinator layout, not just hidden.
        if (m.withPhones()) {
            phoneButton!!.setVisibility(View.VISIBLE)
            phoneButton!!.setOnClickListener {
                if (listener != null)
                    listener!!.onCallButtonClick(model!!.phonesForDialog)
            }
            for (phone in m.phonesList) {
                val phoneNumber = phone.first
                val title = getString(R.string.phone_title)
                val view = addSection(title, phoneNumber, R.drawable.ic_phone, true)
                // Replaces the map listener that addSection attached because clickable is true, so
                // tapping a phone row places a call; the host is cast to CISBaseActivity.
                view.setOnClickListener {
                    (activity as CISBaseActivity).onCallNumber(phoneNumber)
                }
                informationContainer!!.addView(view)
            }
        } else {
            mainLayout!!.removeView(phoneButton)
        }

        // Hide the information block when there is nothing to show
        UIController.switchViewState(informationContainer, m.withAddress() || m.workTime.isNotNullOrEmpty() || m.withPhones())
    }

    /**
     * Builds one icon, title and value row with a divider. When clickable, a tap builds a list
     * holding the GeoPoint from createDataForMap(value), or an empty list when that returns null,
     * and opens SimpleMapActivity with it.
     */
    private fun addSection(title: String, value: String, @DrawableRes iconRes: Int, clickable: Boolean): TitleValueView {
        val titleValueView = TitleValueView(activity!!)
        titleValueView.background = drawable(R.drawable.white_selector)
        titleValueView.setIconImage(iconRes)
        titleValueView.title = title
        titleValueView.value = value
        titleValueView.isShowDivider = true
        if (clickable)
            titleValueView.setOnClickListener {
                val list = ArrayList<GeoPoint<*>>()
                model?.createDataForMap(value)?.let { list.add(it) }
                startActivity(Intent(activity, SimpleMapActivity::class.java).apply {
                    putParcelableArrayListExtra(GeoPoint.GEO_POINTS, list)
                })
            }
        return titleValueView
    }

    /**
     * Ignores the clicked view and checked flag; the action depends on the controller's current
     * state, so a favorite entry is removed and any other is added.
     */
    private val mFaveListener = FaveButton.OnFaveClickListener { v: View, b: Boolean ->
        if (controller!!.isFavorite(model!!)) {
            // The toast reports whether the controller's add or remove returned true.
            if (controller!!.remove(model!!))
                showToast(getString(R.string.fav_ref_del_success))
            else
                showToast(getString(R.string.fav_ref_del_fail))
        } else {
            if (controller!!.add(model!!))
                showToast(getString(R.string.fav_ref_add_success))
            else
                showToast(getString(R.string.fav_ref_add_fail))
        }
        // Posted after every click, even when the add or remove failed.
        postEvent(OnUpdateFavoritesEvent())
    }

    interface ReferenceDetailsFragmentInteraction {
        fun onCallButtonClick(phones: Array<String>)
    }

    companion object {

        /**
         * Stores the model under "model", the same key the model field is read from.
         */
        fun getInstance(model: ReferenceModel): ReferenceDetailsFragment {
            val fragment = ReferenceDetailsFragment()
            val bundle = Bundle()
            bundle.putParcelable("model", model)
            fragment.arguments = bundle
            return fragment
        }
    }
}
