/*
 * Shows the photo albums of one catalog item in a pull-to-refresh list, laid out as a grid on
 * tablets. Albums come from the "data" argument, the cache or a background request for the item
 * id. executeAsync drives onPreExecute, runTaskBody and then onTaskFinish or
 * onTaskFinishWithError, each branching on currentAction. The data list is never reassigned, so
 * the adapter, cache hooks and click handling all see the same items. A click on an album is
 * passed to the host activity when it implements the listener interface.
 */
package com.quadelor.main.catalog.details

import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quadelor.main.ACTION_LOAD_NEW
import com.quadelor.main.ACTION_LOAD_REFRESH
import com.quadelor.main.R
import com.quadelor.main.catalog.adapter.CatalogAlbumsAdapter
import com.quadelor.main.catalog.api.GetCatalogAlbumsRequest
import com.quadelor.main.catalog.api.GetCatalogAlbumsResponse
import com.quadelor.main.common.SpacesItemDecoration
import com.quadelor.main.common.cache.CacheDataWrapper
import com.quadelor.main.common.cache.CisCache
import com.quadelor.main.common.dpToPixels
import com.quadelor.main.common.extensions.isSafePosition
import com.quadelor.main.common.extensions.replace
import com.quadelor.main.common.view.ViewPagerItem
import com.quadelor.main.common.view.base.BaseListFragment
import com.quadelor.main.framework.async.LoaderTaskCallback
import com.quadelor.main.framework.injector.Arg
import com.quadelor.main.framework.injector.RestoreCache
import com.quadelor.main.framework.injector.SaveCache
import com.quadelor.main.framework.injector.State
import com.quadelor.main.photoreports.model.PhotoreportModel
import com.quadelor.main.repository.net.BaseApiResponse
import com.quadelor.main.widget.WowRecyclerView
import com.quadelor.main.widget.WowRecyclerView.ItemClickSupport
import com.google.gson.reflect.TypeToken

class CatalogPhotoAlbumsFragment : BaseListFragment(),
        ViewPagerItem,
        ItemClickSupport.OnItemClickListener,
        LoaderTaskCallback {

    /**
     * Set only when the host activity implements the interface and cleared on detach, so clicks
     * after detach go nowhere.
     */
    private var listener: OnCatalogPhotoAlbumsFragmentListener? = null

    /**
     * runTaskBody asserts this is non-null, so a load started without an "id" argument or saved
     * state throws.
     */
    @Arg("id")
    @State("id")
    private var catalogItemId: String? = null

    /**
     * Written only by changeTabletConfiguration, which keeps the first visible item across a
     * column change.
     */
    @State("scroll_position")
    private var scrollPosition: Int = 0

    private lateinit var data: ArrayList<PhotoreportModel>

    /**
     * Decides whether a failed load over existing content shows an alert.
     */
    @State("is_visible")
    protected var isVisibleForUser = false

    // 0 - initial load with progress, 2 - pull-to-refresh
    @State("current_action")
    protected var currentAction: Int = 0

    /**
     * Grid span count on tablets; it stays 0 on phones, where initTabletList never runs.
     */
    private var columns: Int = 0

    private var spacesItemDecoration: SpacesItemDecoration? = null

    init {
        data = ArrayList()
    }

    protected fun getData(): ArrayList<PhotoreportModel> {
        return data
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if (activity is OnCatalogPhotoAlbumsFragmentListener) {
            this.listener = activity
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onViewCreated(view: View, savedState: Bundle?) {
        super.onViewCreated(view, savedState)

        enableToolbar(false, false)
        setLoadMoreEnable(false)

        val args = arguments
        if (args != null) {
            val initData = args.getParcelableArrayList<PhotoreportModel>("data")
            // Arguments seed the list only while it is empty, so items already restored from the
            // cache win over the argument copy.
            if (initData != null && data.isEmpty()) {
                data.addAll(initData)
            }
        }

        // With items at hand the list shows at once and no request is sent; otherwise the first
        // load runs with full-screen progress.
        if (data.isNotEmpty()) {
            updateUI()
        } else {
            currentAction = ACTION_LOAD_NEW
            executeAsync(this@CatalogPhotoAlbumsFragment)
        }
    }

    override fun setUserVisibility(isVisibleToUser: Boolean) {
        this.isVisibleForUser = isVisibleToUser
    }

    override fun onRefresh() {
        currentAction = ACTION_LOAD_REFRESH
        executeAsync(this)
    }

    override fun onRetryClick() {
        currentAction = ACTION_LOAD_NEW
        executeAsync(this)
    }

    override fun onPreExecute() {
        // A refresh skips the loading view and keeps the current content under the refresh
        // indicator.
        if (currentAction == ACTION_LOAD_NEW) {
            showLoading()
        }
    }

    override fun runTaskBody(): BaseApiResponse {
        return GetCatalogAlbumsRequest(catalogItemId!!).executeRequest()
    }

    override fun onTaskFinish(response: BaseApiResponse) {
        // The request finishes later; if the fragment was removed meanwhile, views and resources
        // are unusable, so the result is dropped.
        if (!isAdded) {
            return
        }

        if (currentAction == ACTION_LOAD_REFRESH) {
            onRefreshComplete()
        }

        // The cast relies on the response coming from the request in runTaskBody, and the result
        // is asserted non-null.
        val resultData = (response as GetCatalogAlbumsResponse).result
        data.replace(resultData!!)

        // Each album gets the url of the activity's full model, or "no_url" while that model is
        // null; under any other activity the urls are left as received.
        if (activity is CatalogDetailsActivity) {
            val activity: CatalogDetailsActivity = activity as CatalogDetailsActivity
            val catalogItemUrl = if (activity.fullModel != null) activity.fullModel!!.url else "no_url"

            data.forEach { it.catalogItemUrl = catalogItemUrl }
        }

        // The whole list was replaced, so the view goes back to the top.
        list!!.scrollToPosition(0)
        updateUI()
    }

    override fun onTaskFinishWithError(errorCode: Int, e: Throwable) {
        if (!isAdded) {
            return
        }

        if (currentAction == ACTION_LOAD_REFRESH) {
            onRefreshComplete()
        }

        // With nothing to show, EMPTY_DATA_ERROR gives the empty message and any other code an
        // error screen; with items already shown they stay, and an alert appears only when the
        // page is visible.
        if (data.isEmpty()) {
            if (errorCode != BaseApiResponse.ErrorCodes.EMPTY_DATA_ERROR) {
                showError(getErrorMessage(errorCode))
            } else {
                showEmpty(getString(R.string.no_photos))
            }
        } else {
            if (isVisibleForUser) {
                showAlert(getErrorMessage(errorCode))
            }
        }
    }

    /**
     * Load-more is switched off in onViewCreated, so there is no next page to fetch.
     */
    override fun loadNextPage() {
    }

    protected fun updateUI() {
        activity?.invalidateOptionsMenu()

        // The adapter is created once and later calls only refresh the items; the click support
        // goes on each new list.
        if (adapter == null) {
            adapter = CatalogAlbumsAdapter(activity!!, data)
        }
        ItemClickSupport.addTo(list!!).setOnItemClickListener(this)

        adapter!!.notifyDataSetChanged()

        showContent()
    }

    override fun onItemClicked(recyclerView: RecyclerView, position: Int, v: View) {
        // Clicks are ignored when the position is not valid for data or no listener is attached.
        if (data.isSafePosition(position) && listener != null) {
            val paModel: PhotoreportModel = data[position]
            listener!!.onAlbumSelected(paModel)
        }
    }

    /**
     * Stores the current list under cacheKey; restoreCache reads it back with DATA_TYPE.
     */
    @SaveCache
    fun saveCache() {
        CisCache.getInstance().put(cacheKey, CacheDataWrapper.from(cacheKey, data))
    }

    @RestoreCache
    override fun restoreCache() {
        // With nothing cached, data keeps whatever it already holds.
        if (!CisCache.getInstance().isEmpty(cacheKey)) {
            val wrapper = CisCache.getInstance().get(cacheKey)
            val newData = wrapper!!.to<ArrayList<PhotoreportModel>>(DATA_TYPE)
            data.replace(newData!!)
        }
    }

    override fun initList() {
        if (isTablet) {
            initTabletList()
        } else {
            super.initList()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        changeTabletConfiguration()
    }

    /**
     * The column count is read again because it can differ by configuration. The first visible
     * position is taken before the span count changes, then the adapter and layout get the new
     * count and the list scrolls back to that item.
     */
    protected fun changeTabletConfiguration() {
        if (isTablet) {
            columns = resources.getInteger(R.integer.main_columns)

            scrollPosition = (list!!.layoutManager as GridLayoutManager).findFirstVisibleItemPosition()

            invalidateAdapter()

            (list!!.layoutManager as GridLayoutManager).spanCount = columns

            updateUI()

            list!!.scrollToPosition(scrollPosition)
        }
    }

    private fun invalidateAdapter() {
        // Only a CatalogAlbumsAdapter is told the new column count.
        if (adapter != null && adapter is CatalogAlbumsAdapter) {
            val catalogAlbumsAdapter = adapter as CatalogAlbumsAdapter
            catalogAlbumsAdapter.invalidate(columns)
        }
    }

    private fun initTabletList() {
        columns = resources.getInteger(R.integer.main_columns)

        val mgr = tabletLayoutManager

        // The decoration is added once, so calling initTabletList again does not stack spacing.
        if (spacesItemDecoration == null) {
            spacesItemDecoration = SpacesItemDecoration(dpToPixels(4f).toInt())
            list!!.addItemDecoration(spacesItemDecoration!!)
        }

        with(list!!) {
            layoutManager = mgr
            itemAnimator = null
            pager = this@CatalogPhotoAlbumsFragment
            setHasFixedSize(true)
            setProgressView(R.layout.load_more_layout)
            threshold = 1
        }

        ItemClickSupport.addTo(list!!).setOnItemClickListener(this)
    }

    /**
     * Each read builds a new manager with the current columns value.
     */
    private val tabletLayoutManager: GridLayoutManager
        get() {
            val mgr = GridLayoutManager(activity, columns, GridLayoutManager.VERTICAL, false)
            mgr.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // A refreshing or progress row spans the full width; with 3 columns it takes 3
                    // spans and each album takes 1.
                    return if (list!!.isRefreshingView(position)) columns else 1
                }
            }

            return mgr
        }

    interface OnCatalogPhotoAlbumsFragmentListener {

        fun onAlbumSelected(model: PhotoreportModel)

    }

    companion object {

        /**
         * Keeps the full generic list type so the cache can rebuild ArrayList<PhotoreportModel>
         * despite erasure.
         */
        private val DATA_TYPE = object : TypeToken<ArrayList<PhotoreportModel>>() {}.type

        fun getInstance(catalogItemId: String): CatalogPhotoAlbumsFragment {
            val fragment = CatalogPhotoAlbumsFragment()

            val args = Bundle()
            args.putString("id", catalogItemId)

            fragment.arguments = args

            return fragment
        }

        /**
         * Passing albums up front lets onViewCreated show them without a request.
         */
        fun getInstance(catalogItemId: String, data: List<PhotoreportModel>): CatalogPhotoAlbumsFragment {
            val fragment = CatalogPhotoAlbumsFragment()

            val args = Bundle()
            args.putString("id", catalogItemId)
            args.putParcelableArrayList("data", ArrayList(data))

            fragment.arguments = args

            return fragment
        }

    }

}
