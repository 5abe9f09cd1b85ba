/*
 * Shows catalog points on a map around the user's position and lets a filter screen change which
 * points are loaded. The first location event stores the fix, writes its coordinates into the
 * catalog form and starts a background request. A filter result arriving on the event bus does the
 * same with the filter form. The shared requestForm field decides which form runTaskBody sends.
 * onTaskFinish then copies the returned points into geoPointList and shows the markers.
 */
package com.quadelor.main.catalog

import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.view.MenuItem
import com.quadelor.main.R
import com.quadelor.main.catalog.api.GetMapFilterRequestForm
import com.quadelor.main.catalog.categories.BaseCategoriesFragment
import com.quadelor.main.catalog.events.OnBackPressedEvent
import com.quadelor.main.catalog.model.GetCatalogRequestForm
import com.quadelor.main.catalog.search.MapFilterActivity
import com.quadelor.main.common.api.MapRequest
import com.quadelor.main.common.api.MapResponse
import com.quadelor.main.common.events.OnLocationHasGot
import com.quadelor.main.common.events.OnMapFilterCreatedEvent
import com.quadelor.main.common.extensions.replace
import com.quadelor.main.common.map.SimpleMapFragment
import com.quadelor.main.common.models.MapRequestForm
import com.quadelor.main.common.utils.FAManager
import com.quadelor.main.common.view.ViewPagerItem
import com.quadelor.main.common.view.base.BaseActivity
import com.quadelor.main.framework.async.LoaderTaskCallback
import com.quadelor.main.framework.injector.State
import com.quadelor.main.repository.net.BaseApiResponse
import com.quadelor.main.splash.models.CatalogCategory
import com.quadelor.main.splash.models.CatalogSubCategory
import com.quadelor.main.splash.models.ICategory
import com.quadelor.main.splash.models.ISubCategory
import com.squareup.otto.Subscribe

class CatalogMapFragment : SimpleMapFragment(), LoaderTaskCallback, ViewPagerItem {

    @State("filter_request_form")
    protected var mapFilterRequestForm: GetMapFilterRequestForm? = null

    /**
     * Lets onGettingLocation act only on the first fix. onCreate clears it.
     */
    private var isLocationGetted: Boolean = false
    private var location: Location? = null
    private var isVisibleForUser: Boolean = false

    /**
     * The form that the next background request sends. It is set just before each executeAsync
     * call, so runTaskBody never reads it unset.
     */
    private var requestForm: MapRequestForm? = null

    @State("request_form")
    protected var catalogRequestForm: GetCatalogRequestForm = GetCatalogRequestForm()

    // analytics
    protected var isVisibleForUserFirstTime = true

    /**
     * Picks the analytics section from the catalog type. Any other type, including null, gives
     * null.
     */
    override fun getSection(): FAManager.Section? = when (type) {
            BaseCategoriesFragment.CatalogType.CATALOG -> FAManager.Section.CATALOG_COMPANY
            BaseCategoriesFragment.CatalogType.LEISURE -> FAManager.Section.CATALOG_LEISURE
            BaseCategoriesFragment.CatalogType.SHOPPING -> FAManager.Section.CATALOG_SHOPPING
            else -> null
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)

        isLocationGetted = false

        if (geoPointList == null) {
            geoPointList = ArrayList()
        }

        // Requires category and subCategory to be set by now, since either one being null throws
        // here.
        catalogRequestForm.setCategory(category!!.categoryId, subCategory!!.categoryId)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            if (isSocialViewVisible()) {
                hideSocialView()
                return true
            }
            return super.onOptionsItemSelected(item)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun addMarkersToMap() {

        // With no fix yet nothing is requested. onGettingLocation calls this again once a location
        // arrives.
        if (location == null) {
            return
        }

        catalogRequestForm.setCoordinates(location!!.latitude, location!!.longitude)
        catalogRequestForm.setAllEntries()
        // Routes the coming request to the plain catalog form rather than any stored filter form.
        requestForm = catalogRequestForm

        executeAsync(this)
    }

    @Subscribe
    fun onGettingLocation(e: OnLocationHasGot) {
        // Later location events are ignored, so points load once per fragment creation rather than
        // on every fix.
        if (isLocationGetted) {
            return
        }

        isLocationGetted = true
        location = e.location
        addMarkersToMap()
    }

    /////////////////////////////
    /**
     *  Api request
     */

    override fun onPreExecute() {
        if (activity is BaseActivity) {
            showLoadingInProgress()
        }
    }

    override fun runTaskBody(): BaseApiResponse {
        // Runs off the main thread and sends whichever form was chosen last, catalog or filter.
        return MapRequest(requestForm!!).executeRequest()
    }

    override fun onTaskFinish(response: BaseApiResponse) {
        // Skips all UI work when the fragment has lost its activity or the activity is closing.
        if (activity == null || activity!!.isFinishing) {
            return
        }

        // For a response of any other type, the old points stay and only the loader is hidden.
        if (response is MapResponse) {
            catalogRequestForm.setAllEntries()

            replace(geoPointList!!, response.geoPoints)
        }

        hideLoadingInProgress()

        // A fix can come before the map is ready; onMapReady then shows the points through addMarkersToMap.
        if (map != null) showMarkers()
    }

    override fun onTaskFinishWithError(errorCode: Int, e: Throwable) {
        if (activity == null || activity!!.isFinishing) {
            return
        }

        hideLoadingInProgress()

        // Only the visible pager page shows the error, so background pages stay silent.
        if (isVisibleForUser) {
            showAlert(getErrorMessage(errorCode))
        }

        // Falls back to centring on the user instead of showing new points.
        showMyLocation()
    }

    /////////////////////////////
    /**
     * Getting response from map filter screen
     */

    @Subscribe
    fun onMapFilterCreated(e: OnMapFilterCreatedEvent) {

        val requestForm = e.requestForm
        // This is stored even when null, so the next filter click rebuilds the filter from the
        // catalog form.
        mapFilterRequestForm = requestForm

        if (requestForm == null) {
            val message = getString(R.string.internal_error)
            showAlert(message)
            return
        }

        // Without a fix the filter is only kept. The first location event still loads with the
        // catalog form.
        if (location != null) {
            requestForm.setCoordinates(location!!.latitude, location!!.longitude)
            mapFilterRequestForm!!.setAllEntries()
            this.requestForm = mapFilterRequestForm

            executeAsync(this)
        }
    }

    override fun onFilterButtonClick() {
        val intent = Intent(context, MapFilterActivity::class.java)

        // The first click seeds the filter from the catalog form's state. Later clicks reopen the
        // last filter that was received.
        if (mapFilterRequestForm == null) {
            mapFilterRequestForm = GetMapFilterRequestForm(catalogRequestForm)
        }
        intent.putExtra("request_form", mapFilterRequestForm)

        startActivity(intent)
    }

    @Subscribe
    fun onBackPressed(e: OnBackPressedEvent) {
        // Every subscribed page receives the back event, so only the visible one acts. It first
        // closes the social view, and otherwise finishes the activity.
        if (isVisibleForUser) {
            if (isSocialViewVisible()) {
                hideSocialView()
            } else {
                activity!!.finish()
            }
        }
    }

    override fun setUserVisibility(isVisibleToUser: Boolean) {
        isVisibleForUser = isVisibleToUser

        // Sends analytics once per instance, on the first time the page becomes visible.
        if (isVisibleToUser && isVisibleForUserFirstTime) {
            isVisibleForUserFirstTime = false
            sendAnalytics()
        }
    }

    protected fun sendAnalytics() {
        // Fills in placeholder ids of 0 or "0" and empty names, so the non-null reads below cannot
        // throw.
        if (category == null) {
            category = CatalogCategory()
            (category as CatalogCategory).setCategoryId(0)
            (category as CatalogCategory).categoryName = ""
        }
        if (subCategory == null) {
            subCategory = CatalogSubCategory()
            (subCategory as CatalogSubCategory).categoryName = ""
            (subCategory as CatalogSubCategory).categoryId = "0"
            (subCategory as CatalogSubCategory).parentId = "0"
        }

        val builder = buildFAScreen()
                .addParameter(FAManager.Param.SUBCATEGORY_ID, subCategory!!.categoryId)
                .addParameter(FAManager.Param.SUBCATEGORY_NAME, subCategory!!.categoryName)

        builder.addParameter(FAManager.Param.TAB_NAME, "On map")
                .send()
    }

    override fun getScreenName(): String? {
        return "Company map"
    }

    companion object {

        /**
         * Packs the category, subcategory and type into the arguments Bundle under the keys
         * "cat_id", "sub_cat_id" and "type". Any of them may be null.
         */
        fun getInstance(category: ICategory?, subCategory: ISubCategory?, type: BaseCategoriesFragment.CatalogType?): CatalogMapFragment {
            val fragment = CatalogMapFragment()

            val extras = Bundle()
            extras.putParcelable("cat_id", category)
            extras.putParcelable("sub_cat_id", subCategory)
            extras.putSerializable("type", type)
            fragment.arguments = extras
            return fragment
        }
    }
}
