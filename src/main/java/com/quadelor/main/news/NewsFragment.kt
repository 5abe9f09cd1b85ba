/*
 * Base fragment for one page of a news pager. It runs async load tasks through the inherited
 * executeAsync and can also fill its list from the database. Paging state (page, maxPages,
 * currentAction, scrollPosition, requestForm) is kept through @State, and palma and position
 * arrive as @Arg values set by getInstance. The shared data list is handed to whichever of the two
 * adapters is installed, and then the subclass's updateUI runs. On tablets it builds its own grid
 * layout, whose span sizes depend on columns, and rebuilds it on each configuration change.
 */
package com.quadelor.main.news

import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quadelor.main.ACTION_LOAD_MORE
import com.quadelor.main.ACTION_LOAD_NEW
import com.quadelor.main.ACTION_LOAD_REFRESH
import com.quadelor.main.R
import com.quadelor.main.common.SpacesItemDecoration
import com.quadelor.main.common.dpToPixels
import com.quadelor.main.common.extensions.isSafePosition
import com.quadelor.main.common.extensions.replace
import com.quadelor.main.common.utils.FAManager
import com.quadelor.main.common.view.ViewPagerItem
import com.quadelor.main.common.view.base.BaseFABListFragment
import com.quadelor.main.framework.async.DataBaseLoaderCallback
import com.quadelor.main.framework.async.DataBaseResultWrapper
import com.quadelor.main.framework.async.LoaderTaskCallback
import com.quadelor.main.framework.injector.Arg
import com.quadelor.main.framework.injector.State
import com.quadelor.main.framework.utils.ScreenParams
import com.quadelor.main.news.adapter.NewsMultiAdapter
import com.quadelor.main.news.adapter.NewsSimpleAdapter
import com.quadelor.main.news.event.OnExpandAppBarEvent
import com.quadelor.main.news.models.News
import com.quadelor.main.news.models.NewsRequestForm
import com.quadelor.main.repository.databases.dao.CategoryDataController
import com.quadelor.main.repository.databases.dao.CommonNewsDataController
import com.quadelor.main.repository.databases.dao.FavoriteNewsDataController
import com.quadelor.main.widget.WowRecyclerView

import javax.inject.Inject

abstract class NewsFragment : BaseFABListFragment(),
        ViewPagerItem,
        LoaderTaskCallback,
        WowRecyclerView.ItemClickSupport.OnItemClickListener {

    /**
     * Set in onAttach only when the host activity implements OnNewsFragmentListener, and cleared
     * in onDetach; item clicks are ignored while it is null.
     */
    protected var mListener: OnNewsFragmentListener? = null
    @Inject
    lateinit var commonNewsDataController: CommonNewsDataController
    @Inject
    lateinit var categoryDataController: CategoryDataController
    @Inject
    lateinit var favoriteNewsDataController: FavoriteNewsDataController

    /**
     * Copied into requestForm in onCreate; it also decides which subclass getInstance builds, and
     * which news the database load reads.
     */
    @Arg("palma")
    @State("palma")
    protected var palma = ""

    @Arg("position")
    @State("position")
    protected var mPosition: Int = 0

    @State("is_visible")
    protected var isVisibleForUser = false

    /**
     * Set to 1 before a new or refresh load and increased by one before a load-more; loadNextPage
     * compares it with maxPages.
     */
    @State("page")
    protected var page: Int = 0
    @State("current_action")
    protected var currentAction: Int = 0
    @State("max_pages")
    protected var maxPages: Int = 0
    @State("scroll_position")
    protected var scrollPosition: Int = 0

    protected var data: ArrayList<News> = arrayListOf()

    @State("request_form")
    protected var requestForm: NewsRequestForm = NewsRequestForm()

    /**
     * Stays 0 until initTabletList or changeTabletConfiguration reads news_columns, so it only
     * matters on tablets.
     */
    private var columns: Int = 0
    private var spacesItemDecoration: SpacesItemDecoration? = null

    override fun getSection(): FAManager.Section {
        return FAManager.Section.NEWS
    }

    private val tabletLayoutManager: GridLayoutManager
        get() {
            // Each read of this property builds a new GridLayoutManager with its own lookup;
            // initTabletList reads it once per setup.
            val layoutManager = GridLayoutManager(activity, columns, RecyclerView.VERTICAL, false)
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Headers and the refreshing (load-more) row take the whole width.
                    if (list!!.isHeaderView(position)) {
                        return columns
                    }
                    if (list!!.isRefreshingView(position)) {
                        return columns
                    }
                    // On wide grids the top item (except the first one) spans two columns
                    if (columns > 2) {
                        var actual = position
                        if (list!!.headerView != null) {
                            // Converts a grid position to an adapter position; with two header
                            // views, grid position 5 becomes adapter position 3.
                            actual = position - list!!.headersView!!.size
                        }
                        // The first item always takes one column, and out-of-range positions
                        // return 1 before getItemViewType is asked about them.
                        if (actual == 0 || adapter!!.itemCount <= actual) {
                            return 1
                        }
                        return if (adapter!!.getItemViewType(actual) == NewsMultiAdapter.TOP)
                            2
                        else
                            1
                    }
                    return 1
                }
            }
            return layoutManager
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection must come before any data controller is used. Copying palma here keeps the
        // request form pointed at the same section as the fragment.
        injector.inject(this)
        requestForm.palma = palma
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if (activity is OnNewsFragmentListener) {
            mListener = activity
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adjustLayoutPadding()
        configActionButton()
        // The button starts hidden; only the scroll listener added in configActionButton shows it.
        actionButton!!.hide()
        if (list != null) {
            list!!.setBackgroundColor(themeColor(R.attr.underCardBackgroundColor))
        }
    }

    private fun adjustLayoutPadding() {
        emptyTitle!!.setPadding(0, 0, 0, baseActivity!!.getActionBarHeight() * 2)

        val screenHeight = ScreenParams.getScreenHeight(activity!!)
        // Makes the loading and error layouts fill the screen minus two action bar heights; for
        // example, 1920 minus 2×168 gives 1584 px.
        val height = screenHeight - baseActivity!!.getActionBarHeight() * 2
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
        loadingLayout!!.layoutParams = params
        errorLayout!!.layoutParams = params
    }

    private fun configActionButton() {
        if (actionButton == null) {
            return
        }
        val params = actionButton!!.layoutParams as CoordinatorLayout.LayoutParams
        // Clearing the CoordinatorLayout behavior leaves the button positioned only by the margins
        // set below.
        params.behavior = null
        if (isMarshmallow) {
            val right = 12f.dpToPixels().toInt()
            // The bottom margin is two action bar heights plus 18 px; with a 168 px bar that is
            // 354 px.
            params.setMargins(0, 0, right, baseActivity!!.getActionBarHeight() * 2 + 9 * 2)
        } else {
            params.setMargins(0, 0, 0, baseActivity!!.getActionBarHeight() * 2 + 9 * 2)
        }

        setButtonIcon(ContextCompat.getDrawable(activity!!, R.drawable.ic_arrow_up)!!)

        list!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                val layoutManager = list!!.layoutManager
                val first = layoutManager!!.findFirstVisibleItemPosition()
                // The button shows only while scrolling up past the second item. For example,
                // first visible 5 with dy -10 shows it, and any downward scroll hides it.
                if (first > 1 && dy < 0) {
                    actionButton!!.show()
                } else {
                    actionButton!!.hide()
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Starting a drag hides the button until the next onScrolled decides again.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    actionButton!!.hide()
                }
            }
        })
    }

    override fun onDetach() {
        super.onDetach()
        mListener = null
    }

    override fun setUserVisibility(isVisibleToUser: Boolean) {
        isVisibleForUser = isVisibleToUser
        // Asks the host to rebuild the options menu, so the menu can react to which page is
        // visible.
        activity!!.invalidateOptionsMenu()
    }

    override fun loadNextPage() {
        // Loads another page only while page has not reached maxPages.
        if (page < maxPages) {
            currentAction = ACTION_LOAD_MORE
            executeAsync(this)
        }
    }

    override fun onRefresh() {
        currentAction = ACTION_LOAD_REFRESH
        executeAsync(this)
    }

    override fun onRetryClick() {
        currentAction = ACTION_LOAD_NEW
        executeAsync(this)
    }

    protected fun loadFromDataBase() {
        executeAsync(dataBaseCallback)
    }

    private fun replaceAdapterData() {
        if (adapter != null) {
            if (adapter is NewsMultiAdapter) {
                (adapter as NewsMultiAdapter).replaceItems(data)
            } else if (adapter is NewsSimpleAdapter) {
                (adapter as NewsSimpleAdapter).replaceItems(data)
            }
        }
    }

    /**
     * Runs before each load task. New and refresh loads restart at page 1, and only a new load
     * shows the full loading screen. Any other action counts as load-more, so page 3 becomes 4.
     */
    override fun onPreExecute() {
        if (currentAction == ACTION_LOAD_NEW) {
            page = 1
            showLoading()
        } else if (currentAction == ACTION_LOAD_REFRESH) {
            page = 1
        } else {
            page += 1
        }
    }

    /**
     * Reads every stored favorite when this is a NewsFavoriteFragment, otherwise every stored news
     * item for palma. Any Throwable marks the wrapper incomplete, leaving result null.
     */
    private val dataBaseCallback = object : DataBaseLoaderCallback {
        override fun onPreExecute() {
            showLoading()
        }

        override fun runTaskBody(): DataBaseResultWrapper {
            val wrapper = NewsResultWrapper()
            try {
                wrapper.result = if (this@NewsFragment is NewsFavoriteFragment)
                    favoriteNewsDataController.findAll()
                else
                    commonNewsDataController.findAllNews(palma)
                wrapper.isComplete = true
            } catch (th: Throwable) {
                wrapper.isComplete = false
            }

            return wrapper
        }

        override fun onTaskFinish(wrapper: DataBaseResultWrapper) {
            if (data != null) {
                // Replaces the contents of data before the adapter and updateUI run, so both see
                // the stored list.
                replace(data, (wrapper as NewsResultWrapper).result!!)
                replaceAdapterData()
                updateUI()
            }
        }

        override fun onTaskFinishWithError() {
            showError(getString(R.string.internal_error))
        }
    }

    override fun onItemClicked(recyclerView: RecyclerView, position: Int, v: View) {
        // The clicked position is used directly as an index into data, so it is checked first.
        if (isSafePosition(data, position) && mListener != null) {
            val news = data[position]
            mListener!!.onNewsItemClick(news)
        }
    }

    override fun initList() {
        // Phones keep the base class list setup; tablets get the grid.
        if (isTablet) {
            initTabletList()
        } else {
            super.initList()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (!isTablet) {
            return
        }
        changeTabletConfiguration()
    }

    /**
     * Order matters here. Read the new column count and remember the first visible item. Detach
     * and remove the header views. Let the adapter rebuild for the new columns, then set the span
     * count. After updateUI, scroll back to the saved item.
     */
    protected open fun changeTabletConfiguration() {
        if (isTablet) {
            columns = resources.getInteger(R.integer.news_columns)
            scrollPosition = list!!.layoutManager!!.findFirstVisibleItemPosition()
            val headers = list!!.headersView
            for (view in headers!!) {
                list!!.layoutManager!!.removeView(view)
            }
            list!!.removeAllHeadersView()
            invalidateAdapter()
            (list!!.layoutManager as GridLayoutManager).spanCount = columns
            updateUI()
            list!!.scrollToPosition(scrollPosition)
            // Only the page the user is looking at asks for the app bar to expand.
            if (isVisibleForUser) {
                postEvent(OnExpandAppBarEvent())
            }
        }
    }

    private fun invalidateAdapter() {
        if (adapter is NewsMultiAdapter) {
            (adapter as NewsMultiAdapter).invalidate(columns)
        } else if (adapter is NewsSimpleAdapter) {
            (adapter as NewsSimpleAdapter).invalidate(columns)
        }
    }

    private fun initTabletList() {
        columns = resources.getInteger(R.integer.news_columns)

        val layoutManager = tabletLayoutManager
        // The decoration is added only once, so repeated setup does not stack the 4 dp spacing.
        if (spacesItemDecoration == null) {
            spacesItemDecoration = SpacesItemDecoration(4f.dpToPixels().toInt())
            list!!.addItemDecoration(spacesItemDecoration!!)
        }
        list!!.layoutManager = layoutManager
        list!!.itemAnimator = null
        list!!.setPager(this)
        list!!.setHasFixedSize(true)
        list!!.setProgressView(R.layout.load_more_layout)
        // A threshold of 1 is passed to the list along with this fragment as its pager, which
        // receives loadNextPage.
        list!!.threshold = 1
        // Routes item taps to onItemClicked.
        WowRecyclerView.ItemClickSupport.addTo(list!!).setOnItemClickListener(this)
    }

    override fun onActionClick(view: View) {
        if (list != null) {
            // The floating button scrolls the list back to the top.
            list!!.smoothScrollToPosition(0)
        }
    }

    /**
     * Called after the database load replaces data and after a tablet reconfiguration; subclasses
     * redraw from data here.
     */
    protected abstract fun updateUI()

    /**
     * Carries the database result; result stays null when the read threw.
     */
    private class NewsResultWrapper : DataBaseResultWrapper() {
        var result: List<News>? = null
    }

    interface OnNewsFragmentListener {
        fun onNewsItemClick(news: News)
    }

    companion object {

        fun getInstance(palma: String, position: Int, isTablet: Boolean): NewsFragment {
            val bundle = Bundle()
            bundle.putString("palma", palma)
            bundle.putInt("position", position)
            val fragment = if (palma.equals("last", ignoreCase = true))
                NewsLastFragment()
            else if (palma.equals("favorites", ignoreCase = true))
                NewsFavoriteFragment()
            else
                NewsPalmaFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

}
