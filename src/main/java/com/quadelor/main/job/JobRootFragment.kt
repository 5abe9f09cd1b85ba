/*
 * Hosts the job pages in a tabbed ViewPager and adds a type spinner in the toolbar, a search menu
 * item and a floating add button. onCreate loads the tab names and ids and the type names and ids
 * from resources into companion fields that all instances share. When a type is picked in the
 * spinner, its id is posted as an OnSpinnerSelectedEvent, which the pages receive from the bus.
 * The pager adapter records each live page by position, so onPageSelected can switch ViewPagerItem
 * visibility between the old page and the new one. Search and add actions go to the host activity
 * through JobRootFragmentInteraction, so the host must implement it before those actions are used.
 */
package com.quadelor.main.job

import android.app.Activity
import android.os.Bundle
import android.util.SparseArray
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Spinner

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import butterknife.BindView

import com.quadelor.main.ApiManager
import com.quadelor.main.MainActivity
import com.quadelor.main.R
import com.quadelor.main.common.events.OnHideSearchEvent
import com.quadelor.main.common.view.ViewPagerItem
import com.quadelor.main.common.view.base.BaseFragment
import com.quadelor.main.common.view.base.BaseView
import com.quadelor.main.framework.injector.Arg
import com.quadelor.main.framework.injector.InjectLayout
import com.quadelor.main.framework.injector.State
import com.quadelor.main.framework.utils.UIController
import com.quadelor.main.job.event.OnSpinnerSelectedEvent
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.squareup.otto.Subscribe

/**
 * The layout is attached through the annotation, not by inflating it in this class.
 */
@InjectLayout(R.layout.fragment_view_pager_with_spinner_toolbar)
class JobRootFragment : BaseFragment(), ViewPager.OnPageChangeListener {

    /**
     * The view fields are bound by ButterKnife and stay null until binding.
     */
    @JvmField
    @BindView(R.id.view_pager)
    protected var viewPager: ViewPager? = null
    @JvmField
    @BindView(R.id.tabs)
    protected var tabs: TabLayout? = null
    @JvmField
    @BindView(R.id.spinner_toolbar)
    protected var toolbarSpinner: Spinner? = null
    @JvmField
    @BindView(R.id.toolbar)
    protected var toolbar: Toolbar? = null
    @JvmField
    @BindView(R.id.container)
    protected var container: LinearLayout? = null
    @JvmField
    @BindView(R.id.add_button)
    protected var addButton: FloatingActionButton? = null

    private var pagerAdapter: JobPagerAdapter? = null
    private var spinnerAdapter: ArrayAdapter<String>? = null
    /**
     * This is set only when the attached activity implements the interface. Otherwise it stays
     * null, and the search and add paths throw on !!.
     */
    private var listener: JobRootFragmentInteraction? = null

    /**
     * Filled from the "position" argument and restored from saved state.
     */
    @Arg("position")
    @State("position")
    protected var mPositionInPager: Int = 0
    /**
     * Saved across recreation. It restores the current page and records which page to hide when
     * another page is selected.
     */
    @State("selected_position")
    private var selectedPosition: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)

        // The arrays are matched by index. Tab i uses jobTabsItem[i] as its title and jobTabsId[i]
        // as its id, and spinner entry i shows jobTypesName[i] and maps to jobTypesId[i].
        jobTabsItem = resources.getStringArray(R.array.board_tabs_names)
        jobTabsId = resources.getStringArray(R.array.boards_tabs_ids)
        jobTypesName = resources.getStringArray(R.array.job_type_names)
        jobTypesId = resources.getStringArray(R.array.job_type_ids)
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if (activity is JobRootFragmentInteraction)
            listener = activity
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initToolbar(toolbar, true)
        // Clears the activity title so no title text is shown in the toolbar.
        activity!!.title = null

        fillUI()

        addButton!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onActionButtonClick()
            }
        })
    }

    private fun onActionButtonClick() {
        // A signed-out user gets an alert. Its positive button casts the activity to MainActivity,
        // so this path assumes that host.
        if (!authSettings.isUserAuth) {
            val member = getString(R.string.board_no_authorized)
            showAlert(member, object : BaseView.OnAlertClickListener {
                override fun onClickPositive() {
                    if (activity != null) {
                        val activity = activity as MainActivity
                        activity.startAuthorizationForJob()
                    }
                }

                override fun onClickNegative() {}
            })
        } else {
            listener!!.onJobActionButtonClick()
        }
    }

    private fun fillUI() {
        // The adapter is kept across view recreation. It uses childFragmentManager, so the pages
        // are nested in this fragment.
        if (pagerAdapter == null) pagerAdapter = JobPagerAdapter(childFragmentManager)

        viewPager!!.adapter = pagerAdapter
        tabs!!.setupWithViewPager(viewPager)
        // The saved page is restored before this fragment is registered as the listener, so the
        // restore itself does not reach onPageSelected.
        viewPager!!.currentItem = selectedPosition
        viewPager!!.pageMargin = 4
        viewPager!!.addOnPageChangeListener(this)
        // Keeps up to two pages on each side of the current page alive.
        viewPager!!.offscreenPageLimit = 2
        tabs!!.tabMode = TabLayout.MODE_FIXED

        initToolbarSpinner()
    }

    private fun initToolbarSpinner() {
        if (spinnerAdapter == null) {
            spinnerAdapter = ArrayAdapter(activity!!, R.layout.item_spinner, android.R.id.text1, jobTypesName!!)
            spinnerAdapter!!.setDropDownViewResource(R.layout.item_spinner)
        }
        toolbarSpinner!!.adapter = spinnerAdapter
        // Each time the view is built, the spinner starts at the first job type (index 0) with no
        // animation.
        toolbarSpinner!!.setSelection(0, false)
        toolbarSpinner!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // Maps the spinner position to the type id at the same index and broadcasts it to
                // every subscribed page.
                postEvent(OnSpinnerSelectedEvent(jobTypesId!![position]))
            }

            override fun onNothingSelected(parent: AdapterView<*>) {

            }
        }
    }

    @Subscribe
    fun hideSearchLayout(event: OnHideSearchEvent) {
        if (!isAdded) return

        initToolbar(toolbar, true)
        // Restores the toolbar and rebuilds the menu after the search layout is hidden.
        activity!!.supportInvalidateOptionsMenu()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_search_item, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.news_search) {
            // Searches within the job type currently selected in the spinner.
            listener!!.onStartJobSearch(jobTypesId!![toolbarSpinner!!.selectedItemPosition])
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        UIController.colorizeToolbarActions(toolbar, R.attr.toolbarIconColor)
        super.onPrepareOptionsMenu(menu)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        // Both positions must be held in registeredFragments, and each page must implement
        // ViewPagerItem for the casts to work. For example, moving from page 0 to page 1 shows
        // page 1, hides page 0 and sets selectedPosition to 1. Selecting the current page again
        // only marks it visible.
        var item = pagerAdapter!!.getRegisteredFragment(position) as ViewPagerItem
        item.setUserVisibility(true)

        if (selectedPosition != position) {
            item = pagerAdapter!!.getRegisteredFragment(selectedPosition) as ViewPagerItem
            item.setUserVisibility(false)
            selectedPosition = position
        }
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    inner class JobPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        /**
         * Holds the live page instances by position. instantiateItem adds each one and destroyItem
         * removes it.
         */
        private val registeredFragments = SparseArray<Fragment>()

        override fun getItem(position: Int): Fragment {
            val type: String
            // A tab id of "last", in any case, loads the LAST_FREE section. Every other id loads
            // PAID.
            if (jobTabsId!![position].equals("last", ignoreCase = true)) {
                type = ApiManager.Job.SectionType.LAST_FREE.toString()
            } else {
                type = ApiManager.Job.SectionType.PAID.toString()
            }
            return JobFragment.getInstance(type, position)
        }

        override fun getCount(): Int {
            // The tab count comes from the names array, so jobTabsId needs at least as many
            // entries.
            return jobTabsItem!!.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return jobTabsItem!![position]
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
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

    interface JobRootFragmentInteraction {
        fun onStartJobSearch(jobType: String)

        fun onJobActionButtonClick()
    }

    companion object {

        /**
         * These are static, so every instance shares them, and each onCreate reloads them from
         * resources.
         */
        private var jobTabsItem: Array<String>? = null
        private var jobTabsId: Array<String>? = null
        private var jobTypesName: Array<String>? = null
        private var jobTypesId: Array<String>? = null

        fun getInstance(): JobRootFragment {
            return JobRootFragment()
        }
    }
}
