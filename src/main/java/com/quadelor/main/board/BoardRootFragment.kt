/*
 * Hosts the board as a tabbed ViewPager. Tab titles and ids come from two string arrays, and each
 * page is a BoardFragment built from the id at its index. The pager adapter records live page
 * fragments in a SparseArray. onPageSelected uses it to mark the newly selected page visible and
 * the previous one hidden, and the selected index is kept under the selected_position state key.
 * The search menu item is forwarded to the attached activity, and an OnHideSearchEvent sets the
 * toolbar up again and rebuilds the menu.
 */
package com.quadelor.main.board

import android.app.Activity
import android.os.Bundle
import android.util.SparseArray
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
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
import com.quadelor.main.common.view.ViewPagerItem
import com.quadelor.main.common.view.base.BaseFragment
import com.quadelor.main.framework.injector.InjectLayout
import com.quadelor.main.framework.injector.State
import com.quadelor.main.framework.utils.UIController
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.squareup.otto.Subscribe

@InjectLayout(R.layout.fragment_view_pager)
class BoardRootFragment : BaseFragment(), ViewPager.OnPageChangeListener {

    @JvmField
    @BindView(R.id.toolbar)
    var toolbar: Toolbar? = null
    @JvmField
    @BindView(R.id.view_pager)
    var viewPager: ViewPager? = null
    @JvmField
    @BindView(R.id.tabs)
    var tabs: TabLayout? = null
    @JvmField
    @BindView(R.id.app_bar)
    var appBarLayout: AppBarLayout? = null
    /**
     * This is the tab index tagged for saved state. fillUI moves the pager to it and
     * onPageSelected updates it.
     */
    @State("selected_position")
    private var selectedPosition: Int = 0
    private var listener: BoardRootFragmentInteraction? = null
    private var mAdapter: BoardPagerAdapter? = null
    /**
     * Both arrays are loaded in onViewCreated before fillUI, because getCount and getItem read
     * them. They are matched by index, so the ids array needs at least as many entries as the
     * names array.
     */
    private lateinit var boardTabsId: Array<String>
    private lateinit var boardTabsItem: Array<String>

    @JvmField
    @BindView(R.id.container)
    var container: LinearLayout? = null

    override fun getSection(): FAManager.Section {
        return FAManager.Section.BOARD
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        initToolbar(toolbar, true)
        sendFAScreen()
        boardTabsItem = resources.getStringArray(R.array.board_tabs_names)
        boardTabsId = resources.getStringArray(R.array.boards_tabs_ids)
        fillUI()
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if (activity is BoardRootFragmentInteraction) {
            listener = activity
        }
    }

    fun fillUI() {
        // The adapter is kept across view recreation. Because it is built on childFragmentManager,
        // this fragment owns the page fragments, not the activity.
        if (mAdapter == null) {
            mAdapter = BoardPagerAdapter(childFragmentManager)
        }
        viewPager?.adapter = mAdapter
        tabs?.setupWithViewPager(viewPager)
        tabs?.setTabsFromPagerAdapter(mAdapter)
        viewPager?.currentItem = selectedPosition
        // The margin between pages is given in pixels.
        viewPager?.pageMargin = 4
        viewPager?.addOnPageChangeListener(this)
        // Up to two pages on each side of the current one stay alive instead of being destroyed.
        viewPager?.offscreenPageLimit = 2
        tabs?.tabMode = TabLayout.MODE_FIXED
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    /**
     * For example, moving from tab 0 to tab 2 marks page 2 visible, marks page 0 hidden and stores
     * 2. Selecting the stored position again only marks it visible again.
     */
    override fun onPageSelected(position: Int) {
        (mAdapter?.getRegisteredFragment(position) as ViewPagerItem).setUserVisibility(true)
        if (selectedPosition != position) {
            (mAdapter?.getRegisteredFragment(selectedPosition) as ViewPagerItem).setUserVisibility(false)
            selectedPosition = position
        }
    }

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_search_item, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        UIController.colorizeToolbarActions(toolbar, R.attr.toolbarIconColor)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The search item notifies the listener, and every item is still passed to the superclass.
        if (item.itemId == R.id.news_search && listener != null) {
            listener?.onStartBoardSearch()
        }
        return super.onOptionsItemSelected(item)
    }


    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun getScreenName(): String? {
        return "List"
    }

    interface BoardRootFragmentInteraction {
        fun onStartBoardSearch()
    }

    inner class BoardPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

        /**
         * Holds pages only between instantiateItem and destroyItem, keyed by position.
         */
        private val registeredFragments = SparseArray<Fragment>()

        override fun getItem(position: Int): Fragment {
            // Each page gets the tab id at its index as palma and the index itself as position.
            return BoardFragment.getInstance(boardTabsId!![position], position)
        }

        override fun getCount(): Int {
            return boardTabsItem!!.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return boardTabsItem!![position]
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // super either returns a fragment restored from saved state or creates one through
            // getItem, and both cases are recorded.
            val fragment = super.instantiateItem(container, position) as Fragment
            registeredFragments.put(position, fragment)
            return fragment
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            registeredFragments.remove(position)
            super.destroyItem(container, position, `object`)
        }

        fun getRegisteredFragment(position: Int): Fragment {
            return registeredFragments.get(position)
        }

    }

    @Subscribe
    fun hideSearchLayout(event: OnHideSearchEvent) {
        // When the fragment is added, the toolbar is set up again and the menu is invalidated, so
        // onCreateOptionsMenu inflates the search item again.
        if (!isAdded) {
            return
        }
        initToolbar(toolbar, true)
        activity?.supportInvalidateOptionsMenu()
    }

    companion object {
        fun getInstance(): BoardRootFragment {
            return BoardRootFragment()
        }
    }
}
