/*
 * Shows the main screen as a list of blocks, fetched from the network in the background and cached
 * as raw JSON. Each location update from the app's location observer starts a load: onPreExecute
 * picks the loading or refresh UI from currentAction and builds the request form from the last
 * location. runTaskBody runs the request. onTaskFinish then caches the JSON, stores the parsed
 * entity, inserts a banner block and redraws. On error, onTaskFinishWithError falls back to the
 * cached copy. The three callbacks share requestForm, currentAction and mainScreenEntity.
 */
package com.quadelor.main.main

import android.content.Intent
import android.content.res.Configuration
import android.location.Location
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.quadelor.main.ACTION_LOAD_NEW
import com.quadelor.main.ACTION_LOAD_REFRESH
import com.quadelor.main.R
import com.quadelor.main.banners.BannerManager
import com.quadelor.main.banners.BannerPlace
import com.quadelor.main.common.SpacesItemDecoration
import com.quadelor.main.common.dpToPixels
import com.quadelor.main.common.cache.CacheDataWrapper
import com.quadelor.main.common.cache.CisCache
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.utils.FAManager
import com.quadelor.main.common.view.base.BaseListFragment
import com.quadelor.main.framework.async.LoaderTaskCallback
import com.quadelor.main.framework.injector.State
import com.quadelor.main.framework.utils.UIController
import com.quadelor.main.main.adapter.IMainAdapterListener
import com.quadelor.main.main.adapter.MainPhoneAdapter
import com.quadelor.main.main.adapter.MainTabletAdapter
import com.quadelor.main.main.api.GetMainInfoRequest
import com.quadelor.main.main.api.GetMainInfoResponse
import com.quadelor.main.main.api.MainInfoParser
import com.quadelor.main.main.api.MainInfoRequestForm
import com.quadelor.main.main.models.MainBlock
import com.quadelor.main.main.models.MainScreenEntity
import com.quadelor.main.main.search.SearchActivity
import com.quadelor.main.repository.net.BaseApiResponse

class MainFragment : BaseListFragment(), LoaderTaskCallback {
    override fun getSection(): FAManager.Section = FAManager.Section.MAIN_PAGE

    override fun getScreenName(): String = "Main"

    private var requestForm: MainInfoRequestForm? = null

    /**
     * Kept after each location update so refresh and retry reuse the last known position.
     */
    private var lastLocation: Location? = null

    // 0 - initial load, 2 - pull-to-refresh
    @State("current_action")
    private var currentAction: Int = 0

    /**
     * Outlives the view, so onViewCreated can redraw it without a new request.
     */
    private var mainScreenEntity: MainScreenEntity? = null

    companion object {

        /**
         * Shared by saveToCache, restoreFromCache and hasInCache.
         */
        private var KEY = "main_info_cache"
        fun getInstance(): MainFragment {
            return MainFragment()
        }

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        // Bound to the fragment's lifecycle rather than the view's; every emitted location
        // triggers a full load, and this is where loading starts.
        app?.locationObserver?.observe(
            this as LifecycleOwner,
            Observer<Location> {
                lastLocation = it
                loadData()
            })
    }

    override fun onViewCreated(view: View, savedState: Bundle?) {
        super.onViewCreated(view, savedState)
        injector.inject(this)
        sendFAScreen()
        initUI()
        setLoadMoreEnable(false)
        initAdapter()

        // With data already held (view recreated), it is redrawn at once; otherwise the next
        // onPreExecute will show the initial loading state.
        mainScreenEntity?.let {
            updateUI()
        } ?: run {
            currentAction = ACTION_LOAD_NEW
        }

    }


    private fun initUI() {
        enableToolbar(true, true)
        UIController.colorizeToolbarActions(toolbar, R.attr.toolbarIconColor)

        if (isTablet) {
            // Tablet list gets 12dp padding on the sides and bottom but none on top.
            val px = dpToPixels(12.0f).toInt()
            this.list!!.setPadding(px, 0, px, px)
            this.list!!.addItemDecoration(SpacesItemDecoration(8))

        }
    }


    override fun onStart() {
        super.onStart()
        enableToolbar(true, true)
    }

    private fun initAdapter() {
        // An existing adapter is reused; the hosting activity must implement IMainAdapterListener
        // or the cast throws ClassCastException.
        if (adapter == null) {
            if (isTablet) {
                adapter = (
                    MainTabletAdapter(
                        this.activity!!,
                        activity as IMainAdapterListener,
                        userSettings.horoscope
                    )
                )
            } else
                adapter = (
                    MainPhoneAdapter(
                        this.activity!!,
                        activity as IMainAdapterListener,
                        userSettings.horoscope
                    )
                )
        }

        // Deferred by 100 ms; list and layoutManager are null-checked because the view may be gone
        // when this runs.
        doWithDelay(100L) {
            // set position at the top of list
            list?.apply {
                layoutManager?.scrollToPositionWithOffset(
                    0,
                    0
                )
            }
        }

    }



    private fun loadData() {
        executeAsync(this)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first removes items already in the menu, so the search item is not duplicated.
        menu.clear()
        inflater.inflate(R.menu.menu_search_item, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.news_search) {
            doSearch()
        }
        return super.onOptionsItemSelected(item)
    }


    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Re-applied here because updateUI calls invalidateOptionsMenu, which prepares the menu
        // again.
        UIController.colorizeToolbarActions(toolbar, R.attr.toolbarIconColor)
    }

    private fun updateUI() {
        activity?.invalidateOptionsMenu()
        if (adapter == null) initAdapter()
        if (mainScreenEntity != null) {

            // An empty block list leaves the adapter's current items in place, yet showContent
            // still runs.
            if (!mainScreenEntity!!.mainBlocks.isEmpty()) {
                setItemsInAdapter(mainScreenEntity!!.mainBlocks.toMutableList())
            }


        }

        showContent()
    }


    private fun setItemsInAdapter(mainBlocks: MutableList<MainBlock>) {

        // Only these two adapter types receive items; any other adapter is left unchanged.
        if (adapter is MainPhoneAdapter) {
            (adapter as MainPhoneAdapter).setItems(mainBlocks)
        } else if (adapter is MainTabletAdapter) {
            (adapter as MainTabletAdapter).setItems(mainBlocks)
        }


    }

    override fun onRetryClick() {
        currentAction = ACTION_LOAD_NEW
        // Shows the full loading state before calling executeAsync directly, reusing the last
        // requestForm.
        showLoading()
        executeAsync(this)

    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        if (adapter != null) adapter!!.notifyDataSetChanged()

    }

    override fun onRefresh() {
        currentAction = ACTION_LOAD_REFRESH
        loadData()
    }

    /**
     * Left empty because load-more is switched off in onViewCreated.
     */
    override fun loadNextPage() {

    }


    private fun doSearch() {
        val intent = Intent(context, SearchActivity::class.java)
        startActivity(intent)
    }



    override fun onPreExecute() {
        // Guards against callbacks arriving after the fragment is detached; the same check starts
        // both finish callbacks.
        if (!isAdded) {
            return
        }

        when (currentAction) {
            ACTION_LOAD_NEW -> shouldLoad()
            ACTION_LOAD_REFRESH -> onRefreshStart()
        }

        // Without a location, the previous form (or null) is sent unchanged.
        lastLocation?.let {
            requestForm = MainInfoRequestForm.buildForLocation(it)
        }


    }

    /**
     * The result must be a GetMainInfoResponse, because onTaskFinish casts it to that type.
     */
    override fun runTaskBody(): BaseApiResponse = GetMainInfoRequest(requestForm).executeRequest()

    override fun onTaskFinish(response: BaseApiResponse) {
        if (!isAdded) {
            return
        }
        onRefreshComplete()
        // An empty body only stops the refresh indicator; the old entity and screen stay as they
        // were.
        if (response.jsonResponse.isNotNullOrEmpty()) {
            saveToCache(response.jsonResponse!!)
            // The cached copy is the raw JSON, while addBanners then changes only the in-memory
            // entity, so a restored cache has no banner block.
            mainScreenEntity = (response as GetMainInfoResponse).result
            addBanners()
            updateUI()
        }
    }

    override fun onTaskFinishWithError(errorCode: Int, e: Throwable) {
        if (!isAdded) {
            return
        }
        onRefreshComplete()

        // A cached entity replaces whatever was in memory; with no cache, the previous entity is
        // kept.
        if (hasInCache()) {
            mainScreenEntity = restoreFromCache()
        }

        // Example: EMPTY_DATA_ERROR with nothing held shows the empty state, any other code shows
        // the error screen, and held data is shown with an alert on top.
        if (mainScreenEntity == null) {
            if (errorCode != BaseApiResponse.ErrorCodes.EMPTY_DATA_ERROR)
                showError(getErrorMessage(errorCode))
            else showEmpty()
        } else {
            updateUI()
            showAlert(getErrorMessage(errorCode))
        }
    }

    private fun saveToCache(jsonResponse: String) {

        CisCache.getInstance().put(KEY, CacheDataWrapper.from(KEY, jsonResponse))
    }

    private fun restoreFromCache(): MainScreenEntity? {
        return CisCache.getInstance().get(KEY)?.to(MainInfoParser())
    }

    private fun hasInCache(): Boolean {
        return !CisCache.getInstance().isEmpty(KEY)
    }


    private fun addBanners() {
        BannerManager.getBannerInfo(BannerPlace.MAIN_PAGE, true, isTablet)
            ?.let { bannerPack ->
                mainScreenEntity?.let { mainScreenEntity ->
                    if (mainScreenEntity.bannerPosition < mainScreenEntity.mainBlocks.size) {
                        mainScreenEntity.mainBlocks.add(
                            mainScreenEntity.bannerPosition,
                            MainBlock.BannersBlock(bannerPack)
                        )
                    } else {
                        mainScreenEntity.mainBlocks.add(MainBlock.BannersBlock(bannerPack))
                    }
                }
            }


    }
}
