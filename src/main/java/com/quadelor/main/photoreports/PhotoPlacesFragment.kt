/*
 * The fragment shows a searchable list of photo places. Places come from a server request or from
 * the cache, and picking one posts it as an event and closes the activity. When the view is
 * created, it shows any places it already holds or starts the async loader. The loader's
 * runTaskBody sends requestForm, and its finish callbacks fill photoPlaces and call updateUI.
 * Collapsing the search action view closes the screen, and isFinishing then stops further
 * filtering.
 */
package com.quadelor.main.photoreports

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.core.view.MenuItemCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quadelor.main.ApiManager
import com.quadelor.main.R
import com.quadelor.main.common.cache.CacheDataWrapper
import com.quadelor.main.common.cache.CisCache
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.extensions.replace
import com.quadelor.main.common.view.base.BaseFourStatesFragment
import com.quadelor.main.framework.async.LoaderTaskCallback
import com.quadelor.main.framework.injector.InjectContent
import com.quadelor.main.framework.injector.InjectLayout
import com.quadelor.main.framework.injector.RestoreCache
import com.quadelor.main.framework.injector.SaveCache
import com.quadelor.main.framework.injector.State
import com.quadelor.main.framework.utils.UIController
import com.quadelor.main.photoreports.adapter.PhotoPlacesAdapter
import com.quadelor.main.photoreports.api.PhotoPlacesResponse
import com.quadelor.main.photoreports.api.PhotoRequest
import com.quadelor.main.photoreports.event.OnPlaceSelectedEvent
import com.quadelor.main.photoreports.model.PhotoPlaceModel
import com.quadelor.main.photoreports.model.PhotoRequestForm
import com.quadelor.main.repository.net.BaseApiResponse
import com.quadelor.main.widget.WowRecyclerView
import com.google.gson.reflect.TypeToken

@InjectContent(R.layout.layout_wow_recycler_view)
@InjectLayout(R.layout.fragment_base_search)
class PhotoPlacesFragment :
    BaseFourStatesFragment(),
    LoaderTaskCallback,
    WowRecyclerView.ItemClickSupport.OnItemClickListener,
    SearchView.OnQueryTextListener,
    MenuItemCompat.OnActionExpandListener,
    PhotoPlacesAdapter.PhotoPlacesAdapterCallback {

    private var adapter: PhotoPlacesAdapter? = null
    private var list: WowRecyclerView? = null
    /**
     * Keeps the last search text, so a query typed before the adapter exists is applied when
     * updateUI first builds it.
     */
    private var filterQuery: String? = null

    /**
     * Set only by finish. Once true, onQueryTextChange ignores any further text changes.
     */
    private var isFinishing = false

    @State("request_form")
    private val requestForm = PhotoRequestForm()

    /**
     * The one list object handed to the adapter. Because it is a val, new data must go into this
     * same list, which is done through replace.
     */
    private val photoPlaces = mutableListOf<PhotoPlaceModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set on every creation, before onViewCreated can start a load that sends this form.
        requestForm.palma = ApiManager.Photo.Palma.PLACES.toString()
        setHasOptionsMenu(true)
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // statusBarColor exists only from Lollipop (API 21) on, so older versions keep the default
        // color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = activity.window

            window.statusBarColor =
                ContextCompat.getColor(activity, R.color.gray_true)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        root: ViewGroup?,
        savedState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, root, savedState)

        if (view != null) {
            // updateUI later dereferences list with !!, so it relies on this lookup having found
            // the view.
            list = view.findViewById(R.id.list)
        }

        return view
    }

    override fun onViewCreated(view: View, savedState: Bundle?) {
        super.onViewCreated(view, savedState)

        initToolbar(toolbar)

        // If places are already held, for example after restoreCache filled them, they are shown
        // and no request is made.
        if (photoPlaces.isNotEmpty()) {
            updateUI()
        } else {
            executeAsync(this)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first means repeated calls start from an empty menu, so the search item is not
        // added twice.
        menu.clear()

        inflater.inflate(R.menu.menu_search, menu)
        val menuItem = menu.findItem(R.id.search)
        val searchView = MenuItemCompat.getActionView(menuItem) as SearchView
        searchView.queryHint = getString(R.string.search)
        searchView.setOnQueryTextListener(this)

        MenuItemCompat.setOnActionExpandListener(menuItem, this)

        // The search opens already expanded, and clearFocus keeps the field from taking focus at
        // once. Collapsing it later runs onMenuItemActionCollapse, which closes the screen.
        MenuItemCompat.expandActionView(menuItem)
        searchView.clearFocus()
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        UIController.colorizeToolbarActions(
            toolbar, R.attr.toolbarIconColor)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            activity!!.finish()
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onPreExecute() {
        showLoading()
    }

    override fun runTaskBody(): BaseApiResponse {
        return PhotoRequest(PhotoPlacesResponse::class.java, requestForm)
            .executeRequest()
    }

    override fun onTaskFinish(response: BaseApiResponse) {
        if (!isAdded) {
            return
        }

        // The cast relies on the loader returning the PhotoPlacesResponse built in runTaskBody.
        val photoPlacesResponse = response as PhotoPlacesResponse

        // An empty result leaves the current list as it is, so earlier places stay on screen.
        // updateUI still runs either way.
        if (!photoPlacesResponse.result!!.isEmpty()) {
            photoPlaces.replace(photoPlacesResponse.result!!)
        }

        updateUI()
    }

    override fun onTaskFinishWithError(errorCode: Int, e: Throwable) {
        if (!isAdded) {
            return
        }

        // When places are already shown, an error keeps the content. With no places,
        // EMPTY_DATA_ERROR shows the empty state and any other code shows the error message.
        if (photoPlaces.isEmpty()) {
            if (errorCode == BaseApiResponse.ErrorCodes.EMPTY_DATA_ERROR) {
                showEmpty()
            } else {
                showError(getErrorMessage(errorCode))
            }
        } else {
            showContent()
        }
    }

    private fun updateUI() {
        if (adapter == null) {
            adapter = PhotoPlacesAdapter(
                activity!!, photoPlaces, this
            )
            adapter!!.setHasStableIds(true)

            list!!.layoutManager = LinearLayoutManager(activity)
            WowRecyclerView.ItemClickSupport.addTo(list!!)
                .setOnItemClickListener(this)

            list!!.adapter = adapter!!

            // The saved query is applied only when the adapter is first built. Later typing
            // reaches the filter directly through onQueryTextChange.
            if (filterQuery.isNotNullOrEmpty()) {
                adapter!!.filter.filter(filterQuery)
            }
        } else {
            // Later loads only notify, because the adapter already wraps the same photoPlaces
            // list.
            adapter!!.notifyDataSetChanged()
        }

        showContent()
    }

    override fun onRetryClick() {
        executeAsync(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        hideKeyboard()
    }

    override fun onMenuItemActionExpand(item: MenuItem): Boolean {
        return true
    }

    override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
        finish()
        return true
    }

    private fun finish() {
        isFinishing = true

        // If the fragment is no longer attached, only the flag is set.
        if (activity != null) {
            activity!!.title = ""
            toolbar!!.menu.clear()
            activity!!.finish()
        }
    }

    override fun onQueryTextChange(newText: String): Boolean {
        if (!isFinishing) {
            filterQuery = newText
            if (adapter != null) {
                adapter!!.filter.filter(filterQuery)
            }
        }
        return true
    }

    override fun onQueryTextSubmit(query: String): Boolean {
        return false
    }

    @SaveCache
    fun saveCache() {
        if (adapter != null) {
            // The adapter's originalValues are cached, and only when non-empty, so an empty list
            // never overwrites a stored one.
            if (adapter!!.originalValues != null && adapter!!.originalValues!!.isNotEmpty()) {
                CisCache.getInstance().put(cacheKey,
                    CacheDataWrapper.from(cacheKey, adapter!!.originalValues!!))
            }
        }
    }

    @RestoreCache
    override fun restoreCache() {
        // Returns unchanged when nothing is cached under cacheKey. Otherwise the stored data is
        // converted through DATA_TYPE and replaces photoPlaces.
        if (CisCache.getInstance().isEmpty(cacheKey) &&
            CisCache.getInstance().isEmpty(cacheKey)) {
            return
        }

        photoPlaces.replace(
            CisCache.getInstance().get(cacheKey)!!
                .to(DATA_TYPE)!!
        )
    }

    override fun onItemClicked(recyclerView: RecyclerView, position: Int, v: View) {
        // The model is read from photoPlaces by the clicked position, posted as an event, and then
        // the activity closes.
        val model = photoPlaces[position]
        postEvent(OnPlaceSelectedEvent(model))
        activity!!.finish()
    }

    /**
     * Called back by the adapter when filtering leaves no items.
     */
    override fun showFilterEmptyResult() {
        showEmpty(getString(R.string.empty_error))
    }

    override fun showFilterResult() {
        showContent()
    }

    companion object {

        fun getInstance(): PhotoPlacesFragment {
            return PhotoPlacesFragment()
        }

        /**
         * Gson needs a TypeToken here because a plain class literal loses the PhotoPlaceModel
         * element type of the list.
         */
        private val DATA_TYPE =
            object : TypeToken<ArrayList<PhotoPlaceModel>>() {}.type
    }

}
