/*
 * Shows a toolbar and a fixed tab strip over a ViewPager with ReferenceFragment pages: categories
 * at position 0 and areas at any other position, titled from a string array resource.
 * onViewCreated loads that array into a companion field before fillUI builds the pager adapter,
 * because the adapter's count and titles read the field with non-null assertions. The search and
 * favorites toolbar items are passed to the host activity only if it implements
 * ReferenceRootFragmentInteraction; the link is set in onAttach and cleared in onDetach. An Otto
 * hide-search event resets the toolbar and rebuilds the options menu.
 */
package com.quadelor.main.reference

import android.app.Activity
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import butterknife.BindView

import com.quadelor.main.R
import com.quadelor.main.common.events.OnHideSearchEvent
import com.quadelor.main.common.utils.FAManager
import com.quadelor.main.common.view.base.BaseFragment
import com.quadelor.main.framework.injector.InjectLayout
import com.quadelor.main.framework.injector.State
import com.quadelor.main.framework.utils.UIController
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.squareup.otto.Subscribe

@InjectLayout(R.layout.fragment_view_pager)
class ReferenceRootFragment : BaseFragment() {

    companion object {

        /**
         * Tab titles shared by every instance because the field is in the companion; the array's
         * size is the page count and each entry is the title at the same position.
         */
        private var sReferenceTabsItem: Array<String>? = null

        fun getInstance(): ReferenceRootFragment =
            ReferenceRootFragment()
    }

    interface ReferenceRootFragmentInteraction {
        fun onStartReferenceSearch()
        fun onStartReferenceFavorites()
    }

    @JvmField @BindView(R.id.toolbar) protected var toolbar: Toolbar? = null
    @JvmField @BindView(R.id.view_pager) protected var viewPager: ViewPager? = null
    @JvmField @BindView(R.id.tabs) protected var tabs: TabLayout? = null

    private var adapter: ReferencePagerAdapter? = null
    private var listener: ReferenceRootFragmentInteraction? = null

    /**
     * Applied as the pager's current page in fillUI; the starting value 0 selects the categories
     * tab.
     */
    @State("selected_position")
    private var selectedPosition = 0

    @BindView(R.id.app_bar) lateinit var appBarLayout: AppBarLayout
    @BindView(R.id.container) lateinit var container: LinearLayout

    override fun getScreenName(): String = "List"

    override fun getSection(): FAManager.Section = FAManager.Section.REFERENCE

    /**
     * The listener is kept only when the activity implements the interaction interface; otherwise
     * the search and favorites items reach only the base class handler.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if (activity is ReferenceRootFragmentInteraction) {
            listener = activity
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        initToolbar(toolbar, true)
        sendFAScreen()
        sReferenceTabsItem = resources.getStringArray(R.array.reference_tabs_item)
        fillUI()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_reference_root, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Colorize the icons
        UIController.colorizeToolbarActions(toolbar, R.attr.toolbarIconColor)
    }

    /**
     * Both handled items notify the listener and still return the base class result instead of
     * consuming the click with true.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        when(item.itemId) {
            R.id.search -> {
                listener?.onStartReferenceSearch()
                super.onOptionsItemSelected(item)
            }
            R.id.favorites -> {
                listener?.onStartReferenceFavorites()
                super.onOptionsItemSelected(item)
            }
            else -> super.onOptionsItemSelected(item)
        }

    /**
     * A recreated view reuses the existing adapter, so its child fragments stay under the same
     * childFragmentManager. The tabs are linked to the pager before the current item is set.
     * offscreenPageLimit 2 keeps up to two pages on each side of the current one alive, and the
     * page margin is 4 pixels.
     */
    private fun fillUI() {
        if (adapter == null)
            adapter = ReferencePagerAdapter(childFragmentManager)
        viewPager!!.adapter = adapter
        tabs!!.setupWithViewPager(viewPager)
        tabs!!.setTabsFromPagerAdapter(adapter)
        viewPager!!.currentItem = selectedPosition
        viewPager!!.pageMargin = 4
        viewPager!!.offscreenPageLimit = 2
        tabs!!.tabMode = TabLayout.MODE_FIXED
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * The isAdded check stops toolbar and menu work once the fragment is detached, where
     * activity!! would throw.
     */
    @Subscribe
    fun hideSearchLayout(event: OnHideSearchEvent) {
        if (!isAdded) return
        initToolbar(toolbar, true)
        activity!!.supportInvalidateOptionsMenu()
    }

    inner class ReferencePagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

        /**
         * For example, position 1 or any other non-zero position gives an AREAS page.
         */
        override fun getItem(position: Int): Fragment =
        if (position == 0)
            ReferenceFragment.getInstance(ReferenceFragment.ContentType.CATEGORIES)
        else ReferenceFragment.getInstance(ReferenceFragment.ContentType.AREAS)

        /**
         * Throws if called before onViewCreated has filled sReferenceTabsItem.
         */
        override fun getCount(): Int = sReferenceTabsItem!!.size

        override fun getPageTitle(position: Int): CharSequence = sReferenceTabsItem!![position]
    }
}
