/*
 * Shows a catalog list for the device's current location and labels it with a geocoded address
 * header. Location fixes come from the app's location observer into onLocationChanged, which drops
 * small moves, stores the fix and time, sets coordinates on the request form and starts either a
 * fresh load or a refresh. When a load finishes without error, CurrentLocationRequest turns the
 * stored fix into an address line in the background. displayCurrentLocation then adds the header
 * once and binds it. Tapping the header opens a map at the stored fix. All these steps share
 * myLocation, lastUpdateTime and address.
 */
package com.quadelor.main.catalog

import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer

import com.quadelor.main.ACTION_LOAD_NEW
import com.quadelor.main.ACTION_LOAD_REFRESH
import com.quadelor.main.R
import com.quadelor.main.catalog.categories.BaseCategoriesFragment
import com.quadelor.main.catalog.events.OnBackPressedEvent
import com.quadelor.main.catalog.model.GetCatalogRequestForm
import com.quadelor.main.common.events.OnLocationHasGot
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.map.SimpleMapActivity
import com.quadelor.main.common.models.GeoPoint
import com.quadelor.main.common.models.GeoPointUIBindingOptions
import com.quadelor.main.common.utils.FAManager
import com.quadelor.main.framework.async.QuickTask
import com.quadelor.main.framework.injector.Arg
import com.quadelor.main.framework.injector.State
import com.quadelor.main.framework.utils.BusProvider
import com.quadelor.main.framework.utils.DateFormatter
import com.quadelor.main.repository.net.BaseApiResponse
import com.quadelor.main.splash.models.CatalogCategory
import com.quadelor.main.splash.models.CatalogSubCategory
import com.quadelor.main.splash.models.ICategory
import com.quadelor.main.splash.models.ISubCategory
import com.squareup.otto.Subscribe

import java.io.IOException
import java.util.Calendar
import java.util.Date
import java.util.Locale

class CatalogGeoListFragment : BaseCatalogListFragment() {

    /**
     * Filled from the arguments or saved state under "cat_id"; it may be null until
     * prepareRequestForm puts a placeholder in its place.
     */
    @Arg("cat_id")
    @State("cat_id")
    private var category: ICategory? = null
    @Arg("sub_cat_id")
    @State("sub_cat_id")
    private var subCategory: ISubCategory? = null
    @Arg("type")
    @State("type")
    private var type: BaseCategoriesFragment.CatalogType? = null

    /**
     * Last accepted fix; null until the observer delivers one. Retry, geocoding and the header
     * click all check it.
     */
    private var myLocation: Location? = null
    private var address: String? = null
    private var locationHeader: View? = null
    private var locationAddressTitle: TextView? = null
    /**
     * Time the current fix was accepted, not the fix's own timestamp; the header shows it.
     */
    private var lastUpdateTime: Date? = null
    private var lastUpdateTimeTitle: TextView? = null

    /**
     * Picks the analytics section from the catalog type; a null or unlisted type gives no section.
     */
    override fun getSection(): FAManager.Section? {
        return when (type) {
            BaseCategoriesFragment.CatalogType.LEISURE -> FAManager.Section.CATALOG_LEISURE
            BaseCategoriesFragment.CatalogType.SHOPPING -> FAManager.Section.CATALOG_SHOPPING
            BaseCategoriesFragment.CatalogType.CATALOG -> FAManager.Section.CATALOG_COMPANY
            else -> null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The observer is bound to this fragment's lifecycle. A null value shows an error instead
        // of leaving the loading state.
        app?.locationObserver?.observe(this, Observer { location ->
            if (location != null) {
                onLocationChanged(location)
            } else {
                showError(getString(R.string.error_no_geo_point))
            }
        })
        setHasOptionsMenu(true)
    }

    override fun onStart() {
        super.onStart()
        isShowTags = false
    }

    /**
     * With no fix there is nothing to request, so retry just keeps showing loading until a
     * location arrives; otherwise it forces a new load.
     */
    override fun onRetryClick() {
        if (myLocation == null) {
            showLoading()
        } else {
            currentAction = ACTION_LOAD_NEW
            executeAsync(this)
        }
    }

    override fun onViewCreated(view: View, savedState: Bundle?) {
        super.onViewCreated(view, savedState)
        // Loading stays on screen until the first fix, since loads start only from
        // onLocationChanged or onRetryClick.
        showLoading()
    }

    override fun prepareRequestForm(requestForm: GetCatalogRequestForm) {
        // Placeholders with id 0 and empty names let the request be built without a chosen
        // category or subcategory. They also keep the !! in sendAnalytics from failing once this
        // method has run.
        if (category == null) {
            val categoryTemp = CatalogCategory()
            category = categoryTemp
            categoryTemp.setCategoryId(0)
            categoryTemp.categoryName = ""
        }
        if (subCategory == null) {
            subCategory = CatalogSubCategory()
            (subCategory as CatalogSubCategory).categoryName = ""
            (subCategory as CatalogSubCategory).categoryId = "0"
            (subCategory as CatalogSubCategory).parentId = "0"
        }
        requestForm.setCategory(category!!.categoryId, subCategory!!.categoryId)
    }

    private fun onLocationChanged(location: Location) {
        log("onLocationChanged")
        if (isLocationChanged(location)) {
            val calendar = Calendar.getInstance()
            lastUpdateTime = calendar.time
            myLocation = location
            // requestForm must already exist when the first fix arrives.
            requestForm!!.setCoordinates(myLocation!!.latitude, myLocation!!.longitude)
            BusProvider.post(OnLocationHasGot(myLocation!!))
            // An empty list gets a new load. Otherwise the refresh indicator starts and the
            // existing data is refreshed.
            if (data.isEmpty()) {
                currentAction = ACTION_LOAD_NEW
            } else {
                currentAction = ACTION_LOAD_REFRESH
                onRefreshStart()
            }
            executeAsync(this)
        }
    }


    /**
     * A new fix counts only when latitude or longitude differs and it lies more than 100 m
     * away; the first fix always counts. Small jitter then never triggers a reload.
     */
    private fun isLocationChanged(location: Location): Boolean {
        // A rejected fix does not replace myLocation. Each fix is therefore measured against the
        // last accepted one: several 60 m steps count once their total passes 100 m.
        return myLocation == null
                || ((myLocation!!.latitude != location.latitude
                || myLocation!!.longitude != location.longitude)
                && calcDistance(myLocation!!, location) > 100)
    }

    fun calcDistance(fromLocation: Location, toLocation: Location): Float {
        // distanceTo returns metres, so the 100 threshold above is in metres.
        return Math.abs(fromLocation.distanceTo(toLocation))
    }

    override fun onTaskFinish(response: BaseApiResponse) {
        super.onTaskFinish(response)
        // The task can finish after the fragment is detached, when activity is no longer usable.
        if (!isAdded) {
            return
        }
        activity!!.supportInvalidateOptionsMenu()
        // Resolve the current location to an address
        if (!response.isResponseWithError) executeAsync(CurrentLocationRequest())
    }

    /**
     * Runs the Geocoder off the main thread; the result feeds onPostExecute on completion.
     */
    private inner class CurrentLocationRequest : QuickTask<Any?, Void, List<Address>>() {
        override fun doInBackground(vararg params: Any?): List<Address>? {
            val geoCoder = Geocoder(app!!, Locale.getDefault())
            // A missing fix or a geocoder IOException yields null, and onPostExecute then does
            // nothing.
            return if (myLocation == null) null else try {
                geoCoder.getFromLocation(myLocation!!.latitude, myLocation!!.longitude, 1)
            } catch (e: IOException) {
                e.printStackTrace()
                null
            }
        }

        override fun onPostExecute(list: List<Address>?) {
            if (!isAdded) return
            if (list.isNotNullOrEmpty()) {
                // Only the first address line of the single requested result is shown.
                val address = list!![0].getAddressLine(0)
                if (address.isNotNullOrEmpty()) {
                    displayCurrentLocation(address)
                }
            }
        }
    }

    private fun displayCurrentLocation(address: String?) {
        // The header is inflated and attached only while the list has none. Later calls reuse the
        // stored views and only rebind the text.
        if (list?.headerView == null) {
            locationHeader = LayoutInflater.from(activity).inflate(R.layout.location_header, null)
            list?.addHeaderView(locationHeader)
            locationAddressTitle = locationHeader?.findViewById(R.id.location_address_title)
            lastUpdateTimeTitle = locationHeader
                    ?.findViewById(R.id.location_update_time_title)

        }
        // Stored so the click listener can pass it to the map.
        this.address = address
        bindViewLocationHeader()
    }

    private fun bindViewLocationHeader() {
        locationAddressTitle!!.text = this.address
        // The accept time, formatted as time only, is inserted into the updated_at string.
        lastUpdateTimeTitle!!.text = String.format(getString(R.string.updated_at),
                DateFormatter.formatDateOnlyTime(lastUpdateTime, null))
        locationHeader?.setOnClickListener(addressClickListener)
    }

    private val addressClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            // Opens the map only when both the fix and its address are known. The longitude string
            // is passed before the latitude to GeoPoint.from.
            if (myLocation != null && address != null) {
                startActivity(Intent(activity, SimpleMapActivity::class.java)
                        .putExtra(GeoPoint.GEO_POINT, GeoPoint.from<Parcelable>(myLocation!!.longitude.toString(),
                                myLocation!!.latitude.toString(), getString(R.string.me), address!!, null, false)
                                .addUIOptions(GeoPointUIBindingOptions.Builder().withIconDrawable(R.drawable.ic_location_2_green).build())))
            }
        }
    }

    /**
     * Otto bus event: only the visible fragment finishes its activity, so hidden instances ignore
     * the back press.
     */
    @Suppress("unused")
    @Subscribe
    fun onBackPressed(@Suppress("UNUSED_PARAMETER")e: OnBackPressedEvent) {
        if (isVisibleForUser) {
            activity!!.finish()
        }
    }

    override fun sendAnalytics() {
        // Reports the subcategory id and name under the "Nearest" tab name.
        buildFAScreen()
                .addParameter(FAManager.Param.SUBCATEGORY_ID, subCategory!!.categoryId)
                .addParameter(FAManager.Param.SUBCATEGORY_NAME, subCategory!!.categoryName)
                .addParameter(FAManager.Param.TAB_NAME, "Nearest")
                .send()
    }

    override fun getScreenName(): String {
        return "Company geolist"
    }

    companion object {
        fun getInstance(
                category: ICategory?,
                subCategory: ISubCategory?,
                type: BaseCategoriesFragment.CatalogType?
        ) = CatalogGeoListFragment().apply {
            this.arguments = Bundle().apply {
                putParcelable("cat_id", category as Parcelable?)
                putParcelable("sub_cat_id", subCategory as Parcelable?)
                putSerializable("type", type)
            }
        }
    }
}
