/*
 * Hosts the news tabs in a ViewPager linked to a TabLayout under a collapsing app bar. Tab titles
 * and ids come from two string arrays held in the companion object, and the pager adapter builds
 * one NewsFragment per id. The adapter records the fragments it instantiates, so page selection
 * can mark the new page visible and the old one hidden. It also re-expands the app bar when the
 * bar was scrolled away. Menu actions go to the host activity through OnNewsRootFragmentListener.
 * Otto events expand the app bar or restore the toolbar after search closes.
 */
package com.quadelor.main.news

import android.app.Activity
import android.os.Bundle
import android.util.SparseArray
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import butterknife.BindView

import com.quadelor.main.R
import com.quadelor.main.common.events.OnHideSearchEvent
import com.quadelor.main.common.view.ViewPagerItem
import com.quadelor.main.common.view.base.BaseFragment
import com.quadelor.main.framework.injector.Arg
import com.quadelor.main.framework.injector.InjectLayout
import com.quadelor.main.framework.injector.State
import com.quadelor.main.framework.utils.UIController
import com.quadelor.main.news.event.OnExpandAppBarEvent
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.tabs.TabLayout
import com.squareup.otto.Subscribe

@InjectLayout(R.layout.fragment_view_pager_moving_toolbar)
class NewsRootFragment : BaseFragment(), ViewPager.OnPageChangeListener {
    @JvmField
    @BindView(R.id.app_bar)
    var appBarLayout: AppBarLayout? = null

    @JvmField
    @BindView(R.id.toolbar)
    var toolbar: Toolbar? = null

    @JvmField
    @BindView(R.id.collapsing_toolbar_layout)
    var toolbarLayout: CollapsingToolbarLayout? = null

    @JvmField
    @BindView(R.id.view_pager)
    var newsPager: ViewPager? = null

    @JvmField
    @BindView(R.id.tabs)
    var tabs: TabLayout? = null

    /**
     * Tied to the "selected" argument key that getInstance(Int) writes and to the SAVED_POSITION
     * state key, so the last chosen tab is restored.
     */
    @Arg(value = "selected")
    @State(value = SAVED_POSITION)
    private var selectedPosition = 0
    private var adapter: NewsRootFragment.NewsPagerAdapter? = null
    private var listener: OnNewsRootFragmentListener? = null
    /**
     * Last vertical offset reported by the app bar: 0 when fully expanded, negative once it is
     * partly or fully collapsed.
     */
    private var currentToolbarOffset = 0
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        initToolbar(toolbar, true)
        UIController.colorizeToolbarActions(toolbar, R.attr.toolbarIconColor)
        // Both arrays must be loaded before the adapter is used, since getCount and getItem read
        // them with `!!`. Index i of the titles is paired with index i of the ids.
        newsTabsItem = resources.getStringArray(R.array.news_tabs_names)
        newsTabsId = resources.getStringArray(R.array.news_tabs_ids)
        adapter = NewsPagerAdapter(childFragmentManager)
        fillUI()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first drops items added by others, so only this fragment's menu is shown.
        menu.clear()
        inflater.inflate(R.menu.menu_news_root, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Recolors on every prepare so freshly inflated icons also get the toolbar color.
        UIController.colorizeToolbarActions(toolbar, R.attr.toolbarIconColor)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Each action is forwarded only when a listener exists; super is called either way.
        if (item.itemId == R.id.news_search && listener != null) {
            listener!!.onStartNewsSearch()
        }
        if (item.itemId == R.id.news_offer && listener != null) {
            listener!!.startOfferNews()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // The listener is set only if the activity implements the interface; otherwise the search
        // and offer actions do nothing.
        if (activity is OnNewsRootFragmentListener) {
            listener = activity
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        listener = null
    }

    private inner class NewsPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        /**
         * Maps a position to its live fragment; destroyItem removes entries for pages the state
         * adapter tears down.
         */
        private val registeredFragments: SparseArray<Fragment> = SparseArray<Fragment>()
        override fun getCount(): Int {
            return newsTabsItem!!.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return newsTabsItem!![position]
        }

        override fun getItem(position: Int): Fragment {
            return getFragmentForPager(newsTabsId!![position], position)
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val fragment = super.instantiateItem(container, position) as Fragment
            registeredFragments.put(position, fragment)
            return fragment
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            registeredFragments.remove(position)
            super.destroyItem(container, position, obj)
        }

        internal fun getRegisteredFragment(position: Int): Fragment {
            return registeredFragments[position]
        }

        internal fun hasRegisteredFragments(): Boolean {
            // True once any page has been instantiated; onPageSelected skips its work before then.
            return registeredFragments.size() > 0
        }
    }

    fun getFragmentForPager(palma: String, position: Int): NewsFragment {
        // Each tab gets a NewsFragment built from its id, its position and isTablet.
        return NewsFragment.getInstance(palma, position, isTablet)
    }

    fun fillUI() {
        newsPager!!.adapter = adapter
        newsPager!!.addOnPageChangeListener(this)
        tabs!!.setupWithViewPager(newsPager)
        newsPager!!.pageMargin = 4
        // Keeps up to 6 pages on each side alive, so with seven or fewer tabs every page stays
        // instantiated and registered.
        newsPager!!.offscreenPageLimit = 6
        // Restores the saved tab without a scroll animation.
        newsPager!!.setCurrentItem(selectedPosition, false)
        appBarLayout!!.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                if (!isAdded) {
                    return
                }
                currentToolbarOffset = verticalOffset
            }
        })
    }

    @Subscribe
    fun onExpandAppBar(event: OnExpandAppBarEvent) {
        if (isAdded) {
            appBarLayout!!.setExpanded(true)
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    override fun onPageSelected(position: Int) {
        // Marks the new page visible. On a real change it also hides the previously selected page,
        // records the new position and expands the app bar if it was collapsed, e.g. offset -120.
        if (adapter!!.hasRegisteredFragments()) {
            val newsFragment: ViewPagerItem =
                adapter!!.getRegisteredFragment(position) as ViewPagerItem
            newsFragment.setUserVisibility(true)
            if (selectedPosition != position) {
                val previousFr: ViewPagerItem =
                    adapter!!.getRegisteredFragment(selectedPosition) as ViewPagerItem
                previousFr.setUserVisibility(false)
                selectedPosition = position
                if (currentToolbarOffset < 0) {
                    appBarLayout!!.setExpanded(true)
                }
            }
        }
    }

    override fun onPageScrollStateChanged(state: Int) {}
    @Subscribe
    fun hideSearchLayout(event: OnHideSearchEvent) {
        if (!isAdded) {
            return
        }
        // After search is hidden, the toolbar is set up again and the menu is invalidated, so
        // onCreateOptionsMenu inflates it anew.
        initToolbar(toolbar, true)
        activity!!.supportInvalidateOptionsMenu()
    }

    interface OnNewsRootFragmentListener {
        fun onStartNewsSearch()
        fun startOfferNews()
    }

    companion object {
        private const val SAVED_POSITION = "saved_position"
        /**
         * Shared by every instance through the companion object and overwritten on each
         * onViewCreated.
         */
        private var newsTabsItem: Array<String>? = null
        private var newsTabsId: Array<String>? = null
        fun getInstance(): NewsRootFragment {
            return NewsRootFragment()
        }

        /**
         * Stores the tab index under "selected", the same key selectedPosition is tied to.
         */
        fun getInstance(selectedTab: Int): NewsRootFragment {
            val listFragment = NewsRootFragment()
            val args = Bundle()
            args.putInt("selected", selectedTab)
            listFragment.arguments = args
            return listFragment
        }
    }
}
