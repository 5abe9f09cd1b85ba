/*
 * Builds one tab for each of the next seven days and shows them in a ViewPager whose pages are
 * per-day weather fragments, with a tablet or phone variant. On view creation the tab list is
 * generated only if it is still empty, then the adapter is created and fillUI links the pager to
 * the tabs and moves to the stored position. The adapter keeps each live page fragment by
 * position, so onPageSelected can show the new page and hide the previous one. Tab labels compare
 * each day against companion dates that generateWeatherData resets before it builds the labels.
 */
package com.quadelor.main.weather

import android.content.res.Configuration
import android.os.Bundle
import android.util.SparseArray
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import butterknife.BindView
import com.quadelor.main.R
import com.quadelor.main.common.utils.FAManager
import com.quadelor.main.common.view.ViewPagerItem
import com.quadelor.main.common.view.base.BaseFragment
import com.quadelor.main.framework.injector.InjectLayout
import com.quadelor.main.framework.injector.State
import com.quadelor.main.framework.utils.DateFormatter
import com.quadelor.main.weather.model.TabItem
import com.google.android.material.tabs.TabLayout
import java.util.Calendar
import java.util.Date

@InjectLayout(value = R.layout.fragment_view_pager)
class WeatherRootFragment: BaseFragment(), ViewPager.OnPageChangeListener {

    /**
     * Created in onViewCreated and stays null until then.
     */
    var adapter: WeatherRootFragment.WeatherPagerAdapter? = null

    /**
     * Each TabItem pairs a tab label (first) with a day's timestamp in seconds as a string
     * (second), which is handed to the page fragment.
     */
    @State(value = "weather_data")
    var weatherData: ArrayList<TabItem> = arrayListOf()

    @BindView(R.id.toolbar)
    @JvmField
    var toolbar: Toolbar? = null

    @BindView(R.id.tabs)
    @JvmField
    var tabs: TabLayout? = null

    @BindView(R.id.view_pager)
    @JvmField
    var viewPager: ViewPager? = null

    /**
     * The page currently treated as visible: fillUI moves the pager here, and onPageSelected uses
     * it to find the page to hide.
     */
    @State(value = "selected_position")
    private var selectedPosition: Int = 0

    override fun getSection(): FAManager.Section = FAManager.Section.WEATHER

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sendFAScreen()
        // Registering for menu callbacks lets onCreateOptionsMenu clear whatever items the menu
        // already holds while this screen is active.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initToolbar(toolbar, true)
        // generateWeatherData appends to the list, so it runs only on an empty list to avoid
        // duplicate tabs.
        if (weatherData.isEmpty()) {
            generateWeatherData()
        }
        adapter = WeatherPagerAdapter(childFragmentManager)
        fillUI()
    }

    fun fillUI() {

        viewPager?.adapter = adapter
        tabs?.setupWithViewPager(viewPager)

        // Set after the adapter is attached so the position is checked against the real page
        // count.
        viewPager?.currentItem = selectedPosition
        viewPager?.pageMargin = 4

        viewPager?.addOnPageChangeListener(this)
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        // The new page is looked up among the fragments the adapter has instantiated.
        val item = adapter?.getRegisteredFragment(position) as ViewPagerItem
        item.setUserVisibility(true)

        // Hide the previously selected page
        if (selectedPosition != position) {
            // The previous page may already have been destroyed and dropped from the registry, so
            // a null result is allowed here. For example, moving from page 0 to page 2 shows page
            // 2, hides page 0 if it still exists, and stores 2.
            val selectedItem = adapter?.getRegisteredFragment(selectedPosition) as? ViewPagerItem
            selectedItem?.setUserVisibility(false)
            selectedPosition = position
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        if (isTablet) {
            if (viewPager != null && tabs != null) {
                // On tablets, the tab matching the current page is selected again after the
                // configuration change.
                tabs?.getTabAt(viewPager?.currentItem!!)?.select()
            }
        }
    }

    override fun getScreenName(): String {
        return "Weather"
    }

    /**
     * Inner so it can read weatherData and isTablet from the enclosing fragment.
     */
    inner class WeatherPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

        private val registeredFragments = SparseArray<Fragment>()

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val fragment = super.instantiateItem(container, position) as Fragment
            // The result of super may be an existing or restored fragment, and it is recorded
            // under its position for getRegisteredFragment.
            registeredFragments.put(position, fragment)
            return fragment
        }

        override fun getItem(position: Int): Fragment {
            return if (isTablet) {
                // The tablet page gets only the timestamp, while the phone page also gets its
                // position.
                WeatherTabletFragment.getInstance(weatherData[position].second)
            } else {
                WeatherFragment.getInstance(weatherData[position].second, position)
            }
        }

        override fun getCount(): Int {
            return weatherData.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return weatherData[position].first
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // The fragment is removed before super, so the registry holds only pages that are
            // still alive.
            registeredFragments.remove(position)
            super.destroyItem(container, position, `object`)
        }

        fun getRegisteredFragment(position: Int) : Fragment? {
            return registeredFragments.get(position)
        }
    }

    // One tab per day for the coming week, keyed by the day's timestamp in seconds
    private fun generateWeatherData() {

        // TODAY is reset so that the "today" label matches the moment the tabs are built.
        TODAY = Date()
        CALENDAR.time = TODAY
        CALENDAR.add(Calendar.DAY_OF_WEEK, 1)
        TOMORROW = CALENDAR.time
        // Day 0 yields exactly TODAY and day 1 repeats the TOMORROW calculation, so formatDate's
        // equality checks match those two days.
        for (i in 0..6) {
            CALENDAR.time = TODAY
            CALENDAR.add(Calendar.DAY_OF_WEEK, i)
            // Milliseconds are divided by 1000, so 5000 ms becomes "5".
            weatherData.add(TabItem(formatDate(CALENDAR.time), (CALENDAR.time.time / 1000).toString()))
        }
    }

    private fun formatDate(date: Date): String {
        return when (date) {
            // when uses Date equality, so only the exact same instant gets the special label.
            TODAY -> resources.getString(R.string.today)
            TOMORROW -> resources.getString(R.string.tomorrow)
            else -> DateFormatter.formatDateWithFullMonthName(date, null)
        }
    }

    companion object {

        /**
         * Set again each time the tabs are generated. "Today" and "tomorrow" are counted from
         * that moment.
         */
        private var TODAY: Date = Date()
        /**
         * Assigned in the init block below, from TODAY plus one day.
         */
        private var TOMORROW: Date
        private val CALENDAR: Calendar = Calendar.getInstance()

        init {
            CALENDAR.time = TODAY
            CALENDAR.add(Calendar.DAY_OF_WEEK, 1)
            TOMORROW = CALENDAR.time
        }

        fun getInstance(): WeatherRootFragment = WeatherRootFragment()
    }
}
