/*
 * Base for search screens: a toolbar SearchView drives queries, and a FourStateLayout switches the
 * results area among content, loading, empty and error views. onCreateView builds the four views,
 * restores the last shown state from the saved Bundle, and finds the list and refresh layout
 * inside the content view. onCreateOptionsMenu creates the SearchView, expands it and fills it
 * with the stored query. A submitted query of at least three characters is stored and passed to
 * onQuerySubmit, and subclasses then call the show methods to switch states. The load-more and
 * pull-to-refresh helpers match those in BaseListFragment.
 */
package com.quadelor.main.common.view.base

import android.app.SearchManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.MenuItemCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import butterknife.BindView

import com.quadelor.main.R
import com.quadelor.main.common.events.OnHideSearchEvent
import com.quadelor.main.common.extensions.getAllChildren
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.framework.fourstatelayout.FourStateLayout
import com.quadelor.main.framework.injector.Arg
import com.quadelor.main.framework.injector.InjectContent
import com.quadelor.main.framework.injector.InjectLayout
import com.quadelor.main.framework.injector.State
import com.quadelor.main.framework.utils.UIController
import com.quadelor.main.widget.WowRecyclerView

@InjectContent(R.layout.fragment_base_list)
@InjectLayout(R.layout.fragment_base_search)
abstract class BaseSearchFragment : BaseFragment(),
    FourStateLayout.OnRetryClickListener,
    WowRecyclerView.Pager,
    SwipeRefreshLayout.OnRefreshListener,
    SearchView.OnQueryTextListener,
    MenuItemCompat.OnActionExpandListener {

    @BindView(R.id.toolbar)
    protected lateinit var toolbar: Toolbar

    /**
     * Setting query also writes it into the SearchView without submitting it; before the menu
     * exists searchView is null, so only the field changes.
     */
    @State("query")
    @Arg("query")
    protected var query: String = ""
        set(value) {
            field = value
            searchView?.setQuery(field, false)
        }

    /**
     * Precondition: only non-null adapters may be assigned, because the !! below throws on null.
     * Stable ids are set on every assignment.
     */
    protected var adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>? = null
        set(value) {
            field = value
            adapter?.setHasStableIds(true)
            list?.adapter = adapter!!
        }

    abstract fun onQuerySubmit(query: String)

    /**
     * Found in the inflated error view. Only this class sets it, and onViewCreated wires its click
     * to onRetryClick.
     */
    protected var retryButton: Button? = null
        private set

    protected var errorTitle: TextView? = null

    protected var emptyTitle: TextView? = null

    protected var mainView: FourStateLayout? = null

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        UIController.colorizeToolbarActions(toolbar, R.attr.toolbarIconColor)
    }

    override fun onCreateView(inflater: LayoutInflater, root: ViewGroup?, savedState: Bundle?): View? {

        val view = super.onCreateView(inflater, root, savedState)

        return if (view != null) {
            mainView = view.findViewById(R.id.four_state)
            // toolbar is a lateinit binding, so the super call must already have bound it, or this
            // access throws.
            initToolbar(toolbar)
            // The state views are inflated without a parent, and their children are looked up here
            // before mainView takes them.
            val emptyView = inflater.inflate(R.layout.layout_empty_search, null)
            val errorView = inflater.inflate(R.layout.layout_error, null)
            val loadingView = inflater.inflate(R.layout.layout_loading, null)
            retryButton = errorView.findViewById(R.id.btn_try_again)
            emptyTitle = emptyView.findViewById(R.id.empty_title)
            errorTitle = errorView.findViewById(R.id.error_title)

            // The saved ordinal indexes back into FourStateLayout.State.values(), so the enum
            // order must match between save and restore. If onSaveInstanceState stored nothing,
            // getInt returns 0 and the first state is used.
            if (savedState != null) {
                mainView?.initDefaultState(
                    FourStateLayout.State.values()[savedState.getInt(
                        STATE_TAG
                    )]
                )
            }

            mainView?.initFourStates(
                getContentView(inflater),
                loadingView,
                emptyView,
                errorView
            )

            // The list and refresh layout are looked up after initFourStates, which receives the
            // content view that holds them.
            list = mainView?.findViewById(R.id.list)
            list?.adapter = adapter
            initList()
            refreshLayout = mainView?.findViewById(R.id.swipe_refresh_layout)
            refreshLayout?.setColorSchemeColors(
                resources.getColor(R.color.green_primary),
                resources.getColor(R.color.green_secondary),
                resources.getColor(R.color.green_primary),
                resources.getColor(R.color.green_secondary)
            )

            refreshLayout?.setOnRefreshListener(this@BaseSearchFragment)

            // Consume all touches so they don't reach the views underneath
            view.setOnTouchListener { _, _ -> true }
            return@onCreateView view
        } else null

    }


    protected var list: WowRecyclerView? = null

    protected var refreshLayout: SwipeRefreshLayout? = null

    protected open fun initList() {
        list?.layoutManager = LinearLayoutManager(baseActivity)
        // Unlike BaseListFragment, item animations are turned off here.
        list?.setItemAnimator(null)
        list?.setPager(this)
        list?.setProgressView(R.layout.load_more_layout)
        list?.setThreshold(1)
    }


    protected var shouldLoad: Boolean = false

    protected fun setLoadMoreEnable(enable: Boolean) {
        shouldLoad = enable
        if (!enable) {
            hideLoadMore()
        }
    }

    protected fun hideLoadMore() {
        list?.setRefreshing(false)
    }

    protected fun showLoadMore() {
        list?.setRefreshing(true)
    }

    protected fun onRefreshComplete() {
        refreshLayout?.isRefreshing = false
    }

    protected fun onRefreshStart() {
        refreshLayout?.isRefreshing = true
    }

    override fun shouldLoad(): Boolean {
        return shouldLoad
    }

    /**
     * Inflates the layout id returned by fragmentInjector without attaching it to a parent;
     * onCreateView passes the result to mainView as the content state.
     */
    protected fun getContentView(inflater: LayoutInflater): View {
        return inflater.inflate(fragmentInjector.injectContent(this), null, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        retryButton?.setOnClickListener { onRetryClick() }
    }


    protected fun showLoading() {
        mainView?.showLoading()
    }

    protected fun showEmpty() {
        mainView?.showEmpty()
    }

    /**
     * The message is set before switching, so the error view already has the new text when it
     * appears.
     */
    protected fun showError(message: String) {
        errorTitle?.setText(message)
        mainView?.showError()
    }

    protected fun hideErrorButton() {
        // GONE rather than INVISIBLE, so the button also stops taking up space in the error
        // layout.
        retryButton?.visibility = View.GONE
    }

    protected fun showEmpty(message: CharSequence) {
        emptyTitle?.setText(message)
        showEmpty()
    }

    protected fun showContent() {
        mainView?.showContent()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only the ordinal is stored under STATE_TAG, and onCreateView reads it back. For example,
        // a state with ordinal 2 comes back as values()[2].
        mainView?.let {
            outState.putInt(STATE_TAG, it.currentState.ordinal)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call, the fragment's onCreateOptionsMenu and onPrepareOptionsMenu would not
        // run, and no SearchView would exist.
        setHasOptionsMenu(true)
    }

    protected fun showStartSearchTitle() {
        showEmpty(getString(R.string.start_search))
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first drops any items already in the menu before menu_search is inflated.
        menu.clear()
        inflater.inflate(R.menu.menu_search, menu)
        val searchManager = activity?.getSystemService(Context.SEARCH_SERVICE) as SearchManager
        val menuItem = menu.findItem(R.id.search)
        searchView = MenuItemCompat.getActionView(menuItem) as SearchView
        searchView?.setSearchableInfo(searchManager.getSearchableInfo(activity?.componentName))
        searchView?.queryHint = getString(R.string.search)
        searchView?.setOnQueryTextListener(this@BaseSearchFragment)
        MenuItemCompat.setOnActionExpandListener(menuItem, this@BaseSearchFragment)
        // Expanding at once shows the search field open; a stored query is then put back without
        // submitting it.
        MenuItemCompat.expandActionView(menuItem)
        if (query.isNotNullOrEmpty())
            searchView?.setQuery(query, false)
        super.onCreateOptionsMenu(menu, inflater)
        // Tinting runs after the super call and covers all SearchView children: icons take
        // toolbarIconColor, and the text field takes the hint and main text colors.
        searchView?.getAllChildren()?.forEach {
            if (it is ImageView) {
                it.setColorFilter(themeColor(R.attr.toolbarIconColor))
            } else if (it is SearchView.SearchAutoComplete) {
                it.setHintTextColor(themeColor(R.attr.textHintColor))
                it.setTextColor(themeColor(R.attr.textMainColor))
            }
        }
    }

    private var searchView: SearchView? = null

    override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
        // Posts OnHideSearchEvent and returns true so the collapse goes ahead.
        postEvent(OnHideSearchEvent())
        return true
    }

    override fun onQueryTextSubmit(query: String): Boolean {
        // A query shorter than three characters only shows a toast: "ab" is rejected, while "abc"
        // is stored in query and passed to onQuerySubmit. Returning false keeps the SearchView's
        // default submit handling.
        if (query.isNotNullOrEmpty() && query.length >= 3) {
            hideKeyboard()
            this.query = query
            onQuerySubmit(query)
        } else
            showToast(getString(R.string.short_query))
        return false
    }

    override fun onQueryTextChange(newText: String): Boolean {
        // Typing alone triggers nothing; only a submit starts a search.
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        hideKeyboard()
    }

    override fun onMenuItemActionExpand(item: MenuItem): Boolean {
        // Returning true allows the action view to expand.
        return true
    }

    companion object {
        /**
         * Bundle key for the FourStateLayout state ordinal, written in onSaveInstanceState and
         * read in onCreateView.
         */
        private var STATE_TAG = "current_state"
    }

}
