/*
 * Shows a two-level category browser in a ViewPager with tabs. Page 0 is the root category list.
 * Choosing a category appends a second page with its subcategories, and that page is removed once
 * the pager settles back on page 0. The titles and fragments lists are shared, index-aligned
 * state: the inner adapter reads them for count, titles, items and positions, so both must change
 * together before notifyDataSetChanged. Subclasses supply the catalog type and call
 * invalidateForSelectedCategory and onCloseSubCategories. Search and favorites menu clicks go to
 * the attached activity when it implements the listener.
 */
package com.quadelor.main.catalog.categories

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import butterknife.BindView
import com.quadelor.main.R
import com.quadelor.main.common.view.base.BaseFragment
import com.quadelor.main.framework.injector.InjectLayout
import com.quadelor.main.splash.models.ICategory
import com.google.android.material.tabs.TabLayout

@InjectLayout(R.layout.fragment_view_pager)
abstract class BaseCategoriesFragment : BaseFragment(), ViewPager.OnPageChangeListener {
    @JvmField
    @BindView(R.id.view_pager)
    protected var pager: ViewPager? = null

    @JvmField
    @BindView(R.id.tabs)
    protected var tabs: TabLayout? = null

    @JvmField
    @BindView(R.id.toolbar)
    protected var toolbar: Toolbar? = null

    private var adapter: CategoriesAdapter? = null

    /**
     * Index i of titles labels the fragment at index i of fragments; getCount uses titles while
     * getItem uses fragments, so a size mismatch would break paging.
     */
    private val titles: ArrayList<String> = ArrayList()
    private val fragments: MutableList<Fragment> = ArrayList()

    private var listener: OnCatalogCategoriesFragmentListener? = null

    abstract val type: CatalogType

    enum class CatalogType {
        CATALOG,
        SHOPPING,
        LEISURE
    }

    /**
     * onCreate runs before onViewCreated, so page 0 is already in both lists when fillUI attaches
     * the adapter and its count is 1.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        titles.add(getString(R.string.select_categories))
        fragments.add(CategoriesListFragment.getInstance(type))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setHasOptionsMenu(true)
        initToolbar(toolbar, true)

        // Uses the child fragment manager, so the page fragments belong to this fragment rather
        // than to the activity.
        adapter = CategoriesAdapter(childFragmentManager)

        fillUI()
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // If the activity does not implement the listener, listener stays null and search and
        // favorites clicks fall through to super.
        if (activity is OnCatalogCategoriesFragmentListener) {
            listener = activity
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.clear()
        inflater.inflate(R.menu.menu_reference_root, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // When listener is null the let block is skipped, and the method returns whatever super
        // returns.
        if (item.itemId == R.id.search) {
            listener?.let {
                it.onStartCatalogSearch()
                return true
            }
        } else if (item.itemId == R.id.favorites) {
            listener?.let {
                it.onStartCatalogFavorites()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    fun fillUI() {
        pager?.adapter = adapter
        pager?.addOnPageChangeListener(this)
        tabs?.setupWithViewPager(pager)
        // The page margin is in pixels. An offscreen limit of 2 keeps both the root and
        // subcategory pages alive while swiping.
        pager?.pageMargin = 4
        pager?.offscreenPageLimit = 2
        pager?.setCurrentItem(0, false)
    }

    // Once the pager has settled back on the root list, drop the subcategory page.
    override fun onPageScrollStateChanged(state: Int) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            if (pager!!.currentItem == 0) {
                if (titles.size > 1) {
                    // The removal is posted to the looper instead of running inside the scroll
                    // callback, so the lists, tab and adapter change after the current dispatch
                    // returns. Only index 1 is dropped per idle event.
                    Handler().post(object : Runnable {
                        override fun run() {
                            titles.removeAt(1)
                            fragments.removeAt(1)

                            tabs?.removeTabAt(1)

                            adapter?.notifyDataSetChanged()
                        }

                    })
                }
            }
        }
    }

    /**
     * Example: titles [select_categories] becomes [select_categories, categoryName], the count
     * goes from 1 to 2, and the pager animates to page 1.
     */
    protected fun invalidateForSelectedCategory(category: ICategory) {
        titles.add(category.categoryName)
        fragments.add(SubCategoriesListFragment.getInstance(type, category.categoryId, category))

        adapter?.notifyDataSetChanged()
        pager?.setCurrentItem(1, true)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {}

    protected fun onCloseSubCategories() {
        pager?.setCurrentItem(0, true)
    }

    inner class CategoriesAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

        override fun getCount(): Int {
            return titles.size
        }

        /**
         * A removed subcategory fragment is no longer in the list, so POSITION_NONE makes the
         * pager destroy its page. Fragments still present report their current index.
         */
        override fun getItemPosition(obj: Any): Int {
            return if (fragments.contains(obj))
                fragments.indexOf(obj)
            else
                PagerAdapter.POSITION_NONE
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return titles[position]
        }

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }
    }
}
