/*
 * Shows catalog entries for a category, sub-category and catalog type from the launching intent as
 * tabbed pages in a ViewPager. onCreate reads the extras and tab names, builds the adapter, then
 * fillUI connects tabs, pager and this activity as page listener. The adapter tracks its live
 * fragments by position, so onPageSelected can tell the newly shown page and the previous page
 * about their visibility. The back and home actions post OnBackPressedEvent on the bus, and
 * location-settings results are reposted as OnLocationSettingsStatusChangedEvent.
 */
package com.quadelor.main.catalog

import android.content.Intent
import android.os.Bundle
import android.util.SparseArray
import android.view.Menu
import android.view.MenuItem
import android.view.ViewGroup

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import butterknife.BindView

import com.quadelor.main.R
import com.quadelor.main.catalog.categories.BaseCategoriesFragment.CatalogType
import com.quadelor.main.catalog.details.CatalogDetailsActivity
import com.quadelor.main.catalog.events.OnBackPressedEvent
import com.quadelor.main.catalog.events.OnLocationSettingsStatusChangedEvent
import com.quadelor.main.catalog.model.CatalogModel
import com.quadelor.main.catalog.search.CatalogSearchActivity
import com.quadelor.main.common.view.ViewPagerItem
import com.quadelor.main.common.view.base.CISBaseActivity
import com.quadelor.main.framework.utils.BusProvider
import com.quadelor.main.framework.utils.UIController
import com.quadelor.main.splash.models.ICategory
import com.quadelor.main.splash.models.ISubCategory
import com.google.android.material.tabs.TabLayout

class CatalogListActivity : CISBaseActivity(),
        ViewPager.OnPageChangeListener,
        BaseCatalogListFragment.OnCatalogListFragmentListener {

    private var category: ICategory? = null
    private var subCategory: ISubCategory? = null
    private var type: CatalogType? = null

    @BindView(R.id.tabs)
    protected lateinit var tabs: TabLayout
    @BindView(R.id.view_pager)
    protected lateinit var pager: ViewPager
    @BindView(R.id.toolbar)
    protected lateinit var toolbar: Toolbar

    private var adapter: CatalogPagerAdapter? = null
    private var selectedPosition = 0

    /**
     * Yields null when type is null or any value other than the three listed, and onCreate then
     * fails on its non-null assertion.
     */
    private val titleForType: String?
        get() = type?.let {
            when (it) {
                CatalogType.CATALOG -> getString(R.string.title_company)
                CatalogType.LEISURE -> getString(R.string.title_leisure)
                CatalogType.SHOPPING -> getString(R.string.title_shopping)
                else -> null
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_view_pager)
        injectViews()
        initToolbar(toolbar)
        category = intent.getParcelableExtra("cat_id")
        subCategory = intent.getParcelableExtra("sub_cat_id")
        // The "type" extra must be present, because casting a missing extra to the non-null
        // CatalogType throws.
        type = intent.getSerializableExtra("type") as CatalogType
        // tabsItem lives in the companion object and is shared by every instance, and it must be
        // set before the adapter is attached in fillUI, since getCount and getPageTitle read it.
        tabsItem = resources.getStringArray(R.array.catalog_tabs_names)
        val titleForType = titleForType
        title = titleForType!!
        val fm = supportFragmentManager
        adapter = CatalogPagerAdapter(fm)
        fillUI()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_search_item, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home is not handled here but posted to the bus, the same as a back press.
        if (item.itemId == android.R.id.home) {
            BusProvider.post(OnBackPressedEvent())
            return true
        } else if (item.itemId == R.id.news_search) {
            onStartCatalogSearch()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // Runs again after each page change, because onPageSelected invalidates the menu.
        UIController.colorizeToolbarActions(toolbar, R.attr.toolbarIconColor)
        return super.onPrepareOptionsMenu(menu)
    }

    private fun fillUI() {
        tabs.tabMode = TabLayout.MODE_FIXED
        // The adapter is attached before setupWithViewPager so the tabs are built from its page
        // titles.
        pager.adapter = adapter
        pager.addOnPageChangeListener(this)
        tabs.setupWithViewPager(pager)
        pager.pageMargin = 4
        // Keeps up to two pages on each side alive, so with three tab names every page stays
        // instantiated and registered.
        pager.offscreenPageLimit = 2
        pager.setCurrentItem(selectedPosition, false)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {
        // Tell the newly shown page it is visible and the previous one that it is hidden
        if (adapter!!.hasRegisteredFragments()) {
            // For example, moving from tab 0 to tab 2 marks page 2 visible, marks page 0 hidden
            // and sets selectedPosition to 2. Reselecting the same page only marks it visible
            // again.
            var fragment: Fragment? = adapter!!.getRegisteredFragment(position)
            (fragment as ViewPagerItem).setUserVisibility(true)
            if (selectedPosition != position) {
                fragment = adapter!!.getRegisteredFragment(selectedPosition)
                (fragment as ViewPagerItem).setUserVisibility(false)
                selectedPosition = position
            }
        }
        supportInvalidateOptionsMenu()
    }

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onItemSelected(model: CatalogModel) {
        startActivity(Intent(this, CatalogDetailsActivity::class.java)
                .putExtra("selected", model))
    }

    fun onStartCatalogSearch() {
        startActivity(Intent(this, CatalogSearchActivity::class.java))
    }

    fun onStartCatalogSearch(tag: String) {
        startActivity(Intent(this, CatalogSearchActivity::class.java)
                .putExtra("tag", tag))
    }

    /**
     * Only REQUEST_CHECK_SETTINGS is handled here, and for it only OK and CANCELED map to true and
     * false. Other result codes are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            when (resultCode) {
                android.app.Activity.RESULT_OK -> postEvent(OnLocationSettingsStatusChangedEvent(true))
                android.app.Activity.RESULT_CANCELED -> postEvent(OnLocationSettingsStatusChangedEvent(false))
                else -> {
                }
            }
        }
    }

    /**
     * super is not called, so the activity is not finished here. Leaving is up to whoever receives
     * the event.
     */
    override fun onBackPressed() {
        BusProvider.post(OnBackPressedEvent())
    }

    /**
     * An inner class, so getItem can pass the activity's category, subCategory and type to each
     * page.
     */
    inner class CatalogPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

        // Fragments currently instantiated by the pager, keyed by position
        private val registeredFragments = SparseArray<Fragment>()

        override fun getCount(): Int = tabsItem!!.size

        override fun getPageTitle(position: Int): CharSequence? = tabsItem!![position]

        override fun getItem(position: Int): Fragment {
            return when {
                // Position 0 gets the full list and 1 the geo list. Any other position gets the
                // map, so extra tab names all become map pages.
                position == 0 -> CatalogFullListFragment.getInstance(category, subCategory, type)
                position == 1 -> CatalogGeoListFragment.getInstance(category, subCategory, type)
                else -> CatalogMapFragment.getInstance(category, subCategory, type)
            }
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // super may return a fragment restored from saved state rather than calling getItem.
            // Whichever it returns is the one registered.
            val fragment = super.instantiateItem(container, position) as Fragment
            registeredFragments.put(position, fragment)
            return fragment
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // Unregistering first keeps the map from holding a fragment the pager is discarding.
            registeredFragments.remove(position)
            super.destroyItem(container, position, `object`)
        }

        /**
         * Callers must ask only for live positions, because SparseArray returns null for a missing
         * key and that breaks the non-null return type.
         */
        fun getRegisteredFragment(position: Int): Fragment {
            return registeredFragments.get(position)
        }

        fun hasRegisteredFragments(): Boolean {
            return registeredFragments.size() > 0
        }

    }

    companion object {

        private var tabsItem: Array<String>? = null
        /**
         * The private setter leaves the request code readable from outside but changeable only
         * inside this class.
         */
        var REQUEST_CHECK_SETTINGS = 2994
            private set
    }

}
