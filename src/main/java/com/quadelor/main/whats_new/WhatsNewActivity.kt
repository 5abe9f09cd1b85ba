/*
 * Shows one WhatsNew item passed in the launching intent, in one of three forms picked by its
 * descriptionType: a web page opened through the base activity (after which this screen closes), a
 * full-screen ViewPager of colored pages, or a RecyclerView list. onCreate rebuilds the item from
 * intent extras, sets the toolbar title and dispatches to startChromeTab, startPager or startList,
 * and onConfigurationChanged repeats that dispatch. In pager mode, currentPage, the button labels
 * and the two click listeners are shared with MyPageChangeListener. That listener blends the
 * background color while swiping and turns the second button into a close button on the last page.
 */
package com.quadelor.main.whats_new

import android.animation.ArgbEvaluator
import android.content.res.Configuration
import android.os.Bundle
import android.util.TypedValue
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import butterknife.BindView
import butterknife.ButterKnife
import com.quadelor.main.R
import com.quadelor.main.common.utils.FAManager
import com.quadelor.main.common.view.base.CISBaseActivity
import com.quadelor.main.framework.utils.UIController
import com.quadelor.main.whats_new.model.WhatsNew
import com.quadelor.main.whats_new.model.WhatsNewType
import com.quadelor.main.whats_new.model.descriptions.ContentType
import com.quadelor.main.whats_new.model.descriptions.DescriptionType
import com.google.android.material.appbar.AppBarLayout
import me.relex.circleindicator.CircleIndicator

class WhatsNewActivity : CISBaseActivity() {
    
    @BindView(R.id.container) lateinit var mContainer: LinearLayout
    @BindView(R.id.viewPager) lateinit var viewPager: ViewPager
    @BindView(R.id.pager_btn1) lateinit var pagerBtn1: TextView
    @BindView(R.id.pager_btn2) lateinit var pagerBtn2: TextView
    @BindView(R.id.app_bar) lateinit var appbar: AppBarLayout
    @BindView(R.id.list) lateinit var recyclerView: RecyclerView
    @BindView(R.id.indicator) lateinit var circleIndicator: CircleIndicator
    @BindView(R.id.toolbar) lateinit var toolbar: Toolbar 
    @BindView(R.id.pager_container) lateinit var pagerContainer: LinearLayout

    /**
     * Button labels. They stay null until startPager loads them from resources, and onPageSelected
     * reads them when it swaps the second button.
     */
    private var close: String? = null
    private var next: String? = null
    private var done: String? = null
    private val onClickClose = OnClickClose()
    private val onClickNext = OnClickNext()
    /**
     * The selected pager page, kept as a field. Because it survives the re-dispatch in
     * onConfigurationChanged, startPager reopens on the same page instead of page 0.
     */
    private var currentPage = 0

    var wn: WhatsNew? = null
    private lateinit var pagerAdapter: MyFragmentPagerAdapter

    override fun getScreenName(): String {
        return "Whats_new"
    }

    override fun getSection(): FAManager.Section {
        return FAManager.Section.WHATS_NEW
    }

    override fun onCreate (savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_whats_new)
        ButterKnife.bind(this)
        initToolbar(toolbar)
        UIController.colorizeToolbarActions(toolbar, R.attr.toolbarIconColor)

        /* ASSIGNES VARIABLES & OBJECTS ---------------------------------------------------------- */
        if (intent == null) finish()
        with (intent!!) {
            wn = getParcelableExtra(WhatsNewViewManager.INTENT_LABEL)
            // descriptionType is read from its own serializable extra, keyed by the enum's simple
            // class name, and overwrites whatever the parcel set.
            wn!!.descriptionType = getSerializableExtra(DescriptionType::class.java.simpleName) as DescriptionType
            if (wn!!.descriptionType == DescriptionType.LIST) {
                // Content types arrive as a separate array matched to descriptionsList by index.
                // The array must have at least as many entries as the list, or this[idx] throws.
                with (getSerializableExtra(ContentType::class.java.simpleName) as Array<ContentType>) {
                    wn!!.descriptionsList.forEachIndexed { idx, it ->
                        it.contentType = this[idx]
                    }
                }
            }
        }
        
        // Setting up the action bar
        supportActionBar!!.title = if (wn!!.type == WhatsNewType.SHORT) wn!!.title
            else getString(R.string.whats_new)
        if (resources.getBoolean(R.bool.isTablet)){
            // textSize is in pixels, so on tablets each label grows by 6 px. For example, 42 px
            // becomes 48 px.
            pagerBtn1.setTextSize(TypedValue.COMPLEX_UNIT_PX, pagerBtn1.textSize + 6f)
            pagerBtn2.setTextSize(TypedValue.COMPLEX_UNIT_PX, pagerBtn2.textSize + 6f)
        }
        /* -------------------------------------------------------------------------------------- */

        /* STARTS CONTENT ------------------------------------------------------------------------ */
        when (wn!!.descriptionType) {
            DescriptionType.WEB -> startChromeTab(wn!!)
            DescriptionType.PAGER -> startPager(wn!!)
            DescriptionType.LIST -> startList(wn!!)
        }
        /* -------------------------------------------------------------------------------------- */
        sendFAScreen()
    }

    public override fun onConfigurationChanged (newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        /* STARTS CONTENT ------------------------------------------------------------------------ */
        when (wn!!.descriptionType) {
            DescriptionType.WEB -> startChromeTab(wn!!)
            DescriptionType.PAGER -> startPager(wn!!)
            DescriptionType.LIST -> startList(wn!!)
        }
        /* -------------------------------------------------------------------------------------- */
    }

    /**
     * Opens the item's URL and then finishes, so this empty activity does not stay under the page.
     */
    private fun startChromeTab (wn: WhatsNew) {
        onOpenWebSite(wn.descriptionWeb!!.url)
        finish()
    }

    private fun startPager (wn: WhatsNew) {
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        close = getString(R.string.close)
        next = getString(R.string.next)
        done = getString(R.string.done)
        
        // Sets the starting background directly, because onPageScrolled only recolors once the
        // user swipes.
        mContainer.setBackgroundColor(wn.descriptionsPager[currentPage].color) // Sets color for the current screen
        appbar.visibility = View.GONE
        recyclerView.visibility = View.GONE
        pagerContainer.visibility = View.VISIBLE
        // The adapter's count is descriptionsPager.size, and each page fragment gets its position
        // and the whole item.
        pagerAdapter = MyFragmentPagerAdapter(supportFragmentManager, wn)
        val onClickClose = OnClickClose()
        val onClickNext = OnClickNext()
        
        pagerBtn1.text = close
        pagerBtn2.text = next
        pagerBtn1.setOnClickListener(onClickClose)
        pagerBtn2.setOnClickListener(onClickNext)
        viewPager.adapter = pagerAdapter
        viewPager.addOnPageChangeListener(MyPageChangeListener())
        circleIndicator.setViewPager(viewPager)
        // Set after the adapter and indicator are attached, so the indicator shows the restored
        // page.
        viewPager.currentItem = currentPage
    }

    private fun startList (wn: WhatsNew) {
        appbar.visibility = View.VISIBLE
        recyclerView.visibility = View.VISIBLE
        pagerContainer.visibility = View.GONE

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = WhatsNewListAdapter(wn.descriptionsList, this)
    }

    private class MyFragmentPagerAdapter (fm: FragmentManager, var wn: WhatsNew) : FragmentPagerAdapter(fm) {
        override fun getCount () = wn.descriptionsPager.size

        override fun getItem (position: Int): Fragment {
            return WhatsNewPagerFragment.newInstance(position, wn)
        }

    }

    private inner class OnClickClose : View.OnClickListener {
        override fun onClick (v: View) {
            finish()
        }
    }

    private inner class OnClickNext : View.OnClickListener {
        override fun onClick (v: View) {
            // Stops at the last index. With 3 pages, taps go 0→1→2 and then do nothing, although
            // onPageSelected normally swaps this listener for close on page 2.
            if (viewPager.currentItem < pagerAdapter.count - 1) viewPager.currentItem = viewPager.currentItem+1
        }
    }

    inner class MyPageChangeListener : ViewPager.OnPageChangeListener {
        private val EVALUATOR = ArgbEvaluator()

        override fun onPageScrolled (position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            // Blends the background between the colors of the two visible pages
            if (position < wn!!.descriptionsPager.size - 1) {
                // ArgbEvaluator interpolates each ARGB channel by positionOffset, which runs from
                // 0 to 1. At position 1 with an offset of 0.5, the background is halfway between
                // the colors of pages 1 and 2.
                val newColor = EVALUATOR.evaluate(positionOffset, wn!!.descriptionsPager[position].color, wn!!.descriptionsPager[position+1].color)
                mContainer.setBackgroundColor(newColor as Int)
            }
        }
        override fun onPageScrollStateChanged (state: Int) {
        }

        override fun onPageSelected (position: Int) {
            // Recorded so that a later startPager call restores this page.
            currentPage = position

            // With 3 pages, position 2 relabels the second button to done and makes it close the
            // screen. Moving back to an earlier page restores next and its advance behavior.
            if (position == pagerAdapter.count-1) {
                pagerBtn2.text = done
                val oc = onClickClose
                pagerBtn2.setOnClickListener(oc)
            } else {
                pagerBtn2.text = next
                val oc = onClickNext
                pagerBtn2.setOnClickListener(oc)
            }

        }

    }

    override fun onOptionsItemSelected (item: MenuItem): Boolean {
        // Respond to the action bar's Up/Home button
        when (item.itemId) {
            // The toolbar's Up/Home button simply closes this screen, and returning true marks the
            // event as handled.
            android.R.id.home -> {
                finish()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }
}
