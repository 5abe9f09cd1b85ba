/*
 * Shows a list of geo points as clustered markers on a map embedded in the fragment, with a bottom
 * sheet that details the tapped point. onViewCreated checks Play Services, adds a child
 * SupportMapFragment, requests the map asynchronously and prepares the sheet. onMapReady then
 * configures the map, builds clustering and adds the markers. A tapped item goes from the cluster
 * manager to onMarkerClick, which dims other markers, fills the sheet, moves the camera and
 * expands the sheet. Collapsing the sheet clears the selection through its callback, and map,
 * clusterManager, renderer and bottomSheetBehavior stay null until those setup steps have run.
 */
package com.quadelor.main.common.map

import android.annotation.TargetApi
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.provider.Settings
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.annotation.Nullable
import androidx.core.content.ContextCompat

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.quadelor.main.R
import com.quadelor.main.catalog.categories.BaseCategoriesFragment
import com.quadelor.main.catalog.model.CatalogSocialNetwork
import com.quadelor.main.common.attempt
import com.quadelor.main.common.dpToPixels
import com.quadelor.main.common.events.OnMapPermissinGrantedEvent
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.models.GeoPoint
import com.quadelor.main.common.models.GeoPointUIBindingOptions
import com.quadelor.main.common.view.base.BaseActivity
import com.quadelor.main.common.view.base.BaseFragment
import com.quadelor.main.common.view.base.BaseView
import com.quadelor.main.common.view.base.CISBaseActivity
import com.quadelor.main.framework.injector.Arg
import com.quadelor.main.framework.injector.InjectContent
import com.quadelor.main.framework.injector.State
import com.quadelor.main.framework.utils.PlaceHolders
import com.quadelor.main.framework.utils.UIController
import com.quadelor.main.splash.models.CatalogCategory
import com.quadelor.main.splash.models.CatalogSubCategory
import com.quadelor.main.splash.models.ICategory
import com.quadelor.main.splash.models.ISubCategory
import com.quadelor.main.widget.CircleImageView
import com.quadelor.main.widget.CircularProgress
import com.quadelor.main.widget.common.TextView
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GooglePlayServicesUtil
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.squareup.otto.Subscribe
import com.squareup.picasso.Picasso

import java.util.Locale

/**
 * The map callbacks are implemented here, but marker taps reach onMarkerClick only through the
 * cluster item listener, because setUpClustering hands the map's marker click listener to the
 * cluster manager.
 */
@InjectContent(R.layout.fragment_base_list)
open class SimpleMapFragment : BaseFragment(), OnMapReadyCallback, GoogleMap.OnMarkerClickListener, GoogleMap.OnMyLocationButtonClickListener, GoogleMap.OnMapClickListener {

    @Arg("type")
    @State("type")
    protected var type: BaseCategoriesFragment.CatalogType? = null

    @Arg("cat_id")
    @State("cat_id")
    protected var category: ICategory? = null

    @Arg("sub_cat_id")
    @State("sub_cat_id")
    protected var subCategory: ISubCategory? = null

    /**
     * Null until onMapReady runs; callers using !! on it assume the map has already arrived.
     */
    protected var map: GoogleMap? = null

    /**
     * Subclasses supply the points; showMarkers does nothing while this is null or empty.
     */
    protected open var geoPointList: MutableList<GeoPoint<*>>? = null

    @BindView(R.id.btn_filter)
    @JvmField
    var filterButton: FloatingActionButton? = null

    @BindView(R.id.title_text_view)
    @JvmField
    var titleTextView: TextView? = null

    @BindView(R.id.sub_title_text_view)
    @JvmField
    var subTitleTextView: TextView? = null

    @BindView(R.id.working_times_title_text_view)
    @JvmField
    var workingTimes: TextView? = null

    @BindView(R.id.root)
    @JvmField
    var rootContainer: View? = null

    @BindView(R.id.bottom_sheet)
    @JvmField
    var bottomSheet: View? = null

    @BindView(R.id.rl_progress_container)
    @JvmField
    var progressContainer: RelativeLayout? = null

    @BindView(R.id.rl_error_container)
    @JvmField
    var errorContainer: RelativeLayout? = null

    @BindView(R.id.pb_loading)
    @JvmField
    var circularProgress: CircularProgress? = null

    @BindView(R.id.social_container)
    @JvmField
    var socialContainer: LinearLayout? = null

    @BindView(R.id.icon)
    @JvmField
    var icon: ImageView? = null

    @BindView(R.id.call_button)
    @JvmField
    var callButton: View? = null

    /**
     * Both are created in setUpClustering on map readiness, and the renderer also holds the
     * currently selected item used by the route button.
     */
    private var clusterManager: ClusterManager<CISClusterItem>? = null
    private var renderer: CISClusterRenderer? = null

    /**
     * Stays null when the layout has no bottom sheet view, which is why callers check it before
     * use.
     */
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null

    var mapFragment: SupportMapFragment? = null

    val isGooglePlayServicesAvailable: Boolean
        get() {
            // Any result other than SUCCESS, including one that only needs an update, counts as
            // unavailable and leads onViewCreated to show the error view.
            if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context!!) != ConnectionResult.SUCCESS) {
                return false
            }
            log("Google Play Services is ready")
            return true
        }

    protected fun isSocialViewVisible(): Boolean {
        // Only the fully expanded state counts, so a sheet that is dragging or settling reports
        // false.
        return null != bottomSheetBehavior && bottomSheetBehavior!!.state == BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When no category was supplied, a placeholder with id 0 and an empty name is set, so
        // later code can read the category without a null check.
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
    }

    @Nullable
    override fun onCreateView(inflater: LayoutInflater, @Nullable container: ViewGroup?, @Nullable savedInstanceState: Bundle?): View? {
        // A failed inflate yields null here, and the fragment then has no view and no bound
        // fields.
        val view = attempt { inflater.inflate(R.layout.fragment_map, null) }
        if (view != null) {
            ButterKnife.bind(this, view)
            return view
        }
        return null
    }

    override fun onViewCreated(view: View, @Nullable savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without Play Services no map is created, so onMapReady never runs and map-dependent
        // fields stay null.
        if (isGooglePlayServicesAvailable) {
            if (filterButton != null) {
                filterButton!!.setImageDrawable(ContextCompat.getDrawable(activity!!, R.drawable.ic_tune))
            }

            if (filterButton != null) {
                filterButton!!.setOnClickListener { onFilterButtonClick() }
            }

            // A new child map fragment replaces any at R.id.map_fragment each time the view is
            // created; the map arrives later through onMapReady.
            mapFragment = SupportMapFragment()
            childFragmentManager
                .beginTransaction()
                .replace(R.id.map_fragment, mapFragment!!).commit()


            if (mapFragment != null) {
                mapFragment!!.getMapAsync(this)
            }

            prepareBottomSheet()
        } else {
            showError()
        }
    }

    private fun prepareBottomSheet() {
        if (bottomSheet != null) {
            // Back on the sheet only collapses it and consumes the key; other keys pass through.
            bottomSheet!!.setOnKeyListener { v, keyCode, event ->
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    hideSocialView()
                    return@setOnKeyListener true
                }
                false
            }

            bottomSheet?.let {
                val behavior = BottomSheetBehavior.from(it)
                // A peek height of 0 makes the collapsed state fully hidden, so collapsing is how
                // the sheet is closed.
                behavior.peekHeight = 0
                behavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                    override fun onStateChanged(bottomSheet: View, newState: Int) {
                        // Every path that closes the sheet (map tap, cluster tap, zoom change,
                        // back key, location button) ends here, which clears the selection and
                        // restores all marker alphas.
                        if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                            renderer?.selectedClusterItem = null
                            unSelectMarker()
                        }
                    }

                    override fun onSlide(bottomSheet: View, slideOffset: Float) {}
                })
                bottomSheetBehavior = behavior
                // Touches on the sheet are consumed so they stop at the sheet.
                bottomSheet?.setOnTouchListener { _, _ -> true }
            }
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        map = googleMap

        map?.uiSettings?.isRotateGesturesEnabled = true
        map?.uiSettings?.isCompassEnabled = true
        map?.uiSettings?.isZoomControlsEnabled = true
        // This listener is replaced by the cluster manager inside setUpClustering, which runs
        // afterwards; the order is needed for cluster item clicks to work.
        map?.setOnMarkerClickListener(this@SimpleMapFragment)
        map?.setOnMapClickListener(this@SimpleMapFragment)
        map?.setOnMyLocationButtonClickListener(this@SimpleMapFragment)
        moveMapZoomButtons()

        setUpClustering()
        addMarkersToMap()


        // On Marshmallow and above only the current grant is read here; a later grant arrives
        // through the OnMapPermissinGrantedEvent subscriber. Older versions grant permissions at
        // install, so the location layer is enabled directly.
        if (isMarshmallow) {
            checkAccessFineLocationPermission()
        } else {
            map?.setMyLocationEnabled(true)
            map?.uiSettings?.isMyLocationButtonEnabled = true
        }
    }

    /**
     * Subclasses can override to load points first, then call showMarkers.
     */
    protected open fun addMarkersToMap() {
        showMarkers()
    }

    protected fun showMarkers() {
        if (geoPointList.isNotNullOrEmpty()) {
            // Old items are cleared first so repeated calls do not duplicate markers.
            clusterManager?.clearItems()

            val builder = LatLngBounds.Builder()
            for (geoPoint in geoPointList!!) {
                val item = CISClusterItem(geoPoint)
                clusterManager!!.addItem(item)
            }

            // Lowest zoom at which the items split into more than two clusters
            var zoom = map!!.minZoomLevel
            // Steps up in 0.1 increments from the minimum zoom; for example, from 2.0 with a
            // maximum of 21.0 it tries 2.0, 2.1, 2.2 and so on, stopping at the first zoom where
            // the algorithm returns three or more clusters. If none does, the last tried zoom is
            // used.
            while (zoom < map!!.maxZoomLevel) {
                if (clusterManager!!.algorithm.getClusters(zoom).size > 2) break
                zoom += 0.1f
            }
            // The bounds come from cluster centres at that zoom rather than from each point, so
            // the camera frames the groups.
            for (cluster in clusterManager!!.algorithm.getClusters(zoom)) {
                builder.include(cluster.position)
            }

            showInBounds(builder)
        }
    }

    private fun showInBounds(builder: LatLngBounds.Builder) {
        // A single point has no extent for bounds, so the camera centres on it at zoom 15 instead.
        if (geoPointList!!.size == 1 && geoPointList!![0] != null) {
            map?.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(geoPointList!![0].lat, geoPointList!![0].lng), 15f))
            return
        }
        // Padding is 100dp in pixels, or a raw 100 pixels when the fragment has no context.
        val padding = if (context != null) dpToPixels(100f).toInt() else 100
        val cu = CameraUpdateFactory.newLatLngBounds(builder.build(), padding)
        map?.moveCamera(cu)
    }

    private fun animateToMarkerInBounds(marker: Marker) {
        val markerLocation = marker.position
        // The current zoom is saved because the projection is measured at zoom 14 and the zoom is
        // restored before the animation starts.
        val zoom = map!!.cameraPosition.zoom
        map?.moveCamera(CameraUpdateFactory.zoomTo(14f))
        val markerScreenPosition = map!!.projection.toScreenLocation(markerLocation)
        val pointHalfScreenAbove = Point()
        pointHalfScreenAbove.x = markerScreenPosition.x
        // Screen y grows downward, so this point lies 80dp below the marker; centring the camera
        // there at zoom 14 leaves the marker 80dp above the screen centre.
        pointHalfScreenAbove.y = (markerScreenPosition.y + dpToPixels(80f)).toInt()
        val aboveMarkerLatLng = map!!.projection.fromScreenLocation(pointHalfScreenAbove)
        map?.moveCamera(CameraUpdateFactory.zoomTo(zoom))
        map?.animateCamera(CameraUpdateFactory.newLatLngZoom(aboveMarkerLatLng, 14f))
    }

    fun showMyLocation() {
        val builder = CameraPosition.Builder()
        // Does nothing when the location observer has no fix yet.
        val currentLocation = app?.locationObserver?.location
        currentLocation?.let {
            val cameraPosition = builder
                    .target(LatLng(it.latitude, it.longitude))
                    .bearing(0f)
                    .zoom(11f)
                    .build()

            val cu = CameraUpdateFactory.newCameraPosition(cameraPosition)
            map?.animateCamera(cu)
        }
    }

    override fun onMyLocationButtonClick(): Boolean {
        val locationManager = context!!.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Only when both GPS and network providers are off does it offer the location settings
        // screen.
        if ((!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {

            showAlert(getString(R.string.gps_enable), object : BaseView.OnAlertClickListener {
                override fun onClickPositive() {
                    startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                }

                override fun onClickNegative() {}
            })
        }
        if (null != bottomSheetBehavior) {
            bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_COLLAPSED
        }
        // Returning false lets the map's default centring on the user location proceed.
        return false
    }

    @TargetApi(Build.VERSION_CODES.M)
    private fun checkAccessFineLocationPermission() {
        if (hasLocationPermission) {
            onPermissionGranted()
        } else {
            onPermissionDenied()
        }
    }

    /**
     * Enables the location layer and its button; also called from the event subscriber below when
     * permission arrives later.
     */
    fun onPermissionGranted() {
        map?.setMyLocationEnabled(true)
        map?.uiSettings?.isMyLocationButtonEnabled = true
    }

    @Subscribe
    fun onPermissionGranted(e: OnMapPermissinGrantedEvent) {
        onPermissionGranted()
    }

    fun onPermissionDenied() {
        map?.setMyLocationEnabled(false)
        map?.uiSettings?.isMyLocationButtonEnabled = false
    }

    override fun onMarkerClick(marker: Marker?): Boolean {
        // Marker must be non-null and known to the renderer; it is reached from the cluster item
        // listener after selectedClusterItem is set.
        pickOutSelectedMarker(marker)
        buildInfoForSelectedGeoPoint((renderer!!.getClusterItem(marker) as CISClusterItem).geopoint)
        animateToMarkerInBounds(marker!!)
        // Expanding the sheet after the info is bound means it opens with the new point's data.
        bottomSheetBehavior!!.setState(BottomSheetBehavior.STATE_EXPANDED)
        return true
    }

    private fun pickOutSelectedMarker(marker: Marker?) {
        for (m in clusterManager!!.markerCollection.markers) {
            // Every other marker is dimmed to 0.4 alpha and the selected one kept at 1.0;
            // unSelectMarker restores them all.
            if (m != marker)
                m.alpha = 0.4f
            else
                marker!!.alpha = 1.0f
        }
    }

    private fun unSelectMarker() {
        renderer!!.selectedClusterItem = null
        for (m in clusterManager!!.markerCollection.markers) {
            m.alpha = 1.0f
        }
    }

    override fun onMapClick(latLng: LatLng) {
        hideSocialView()
    }

    private fun buildInfoForSelectedGeoPoint(geoPoint: GeoPoint<*>?) {
        if (null == geoPoint) return

        titleTextView!!.text = geoPoint.name
        subTitleTextView!!.text = geoPoint.address
        rootContainer!!.isClickable = geoPoint.isClickable

        // Without binding options the logo, working times, social links and call button are all
        // hidden.
        if (null == geoPoint.uiBindingOptions) {
            UIController.hideViews(icon, workingTimes, socialContainer, callButton)
        } else {
            with(geoPoint.uiBindingOptions!!) {
                bindLogo(this)
                bindWorkingTimes(this)
                buildSocialView(this)
                bindCallButton(this)
            }
        }

        // The full-item click handler is attached only for clickable points.
        if (geoPoint.isClickable) {
            rootContainer!!.setOnClickListener { onViewFullItemIClick(geoPoint) }
        }

    }

    private fun bindLogo(options: GeoPointUIBindingOptions) {
        // A URL takes priority over a resource id; with neither, the icon is hidden.
        if (options.imageUrl.isNullOrEmpty() && options.imageResource == 0) {
            hideView(icon)
        } else if (options.imageUrl.isNotNullOrEmpty()) {
            // The icon is 120dp on tablets and 80dp otherwise, and the transparent placeholder has
            // the same size so the layout does not jump while loading.
            val iconSize = dpToPixels(if (resources.getBoolean(R.bool.isTablet)) 120f else 80f).toInt()
            val icoDum = PlaceHolders.transparentRect(iconSize, iconSize)
            showView(icon!!)
            Picasso.get().load(options.imageUrl).error(icoDum).placeholder(icoDum).resize(iconSize, iconSize).centerInside().into(icon)
        } else {
            showView(icon!!)
            icon!!.setImageResource(options.imageResource)
        }
    }

    private fun bindWorkingTimes(options: GeoPointUIBindingOptions) {
        if (options.workingTimes.isNotNullOrEmpty()) {
            showView(workingTimes!!)
            workingTimes!!.text = options.workingTimes
        } else {
            hideView(workingTimes)
        }
    }

    protected fun buildSocialView(options: GeoPointUIBindingOptions) {
        if (options.socialNetworks.isNotNullOrEmpty()) {
            showView(socialContainer!!)
            // Views from the previously selected point are removed before the new ones are added.
            socialContainer!!.removeAllViews()
            for (item in options.socialNetworks!!) {
                val view = getSocialItemView(item)
                socialContainer!!.addView(view)
            }
        } else {
            socialContainer!!.removeAllViews()
            hideView(socialContainer)
        }
    }

    private fun getSocialItemView(network: CatalogSocialNetwork): View {
        val view = LayoutInflater.from(context).inflate(R.layout.item_social_group_tablet, null)
        // The URL is kept in the tag so the click handler reads it from the clicked view.
        view.tag = network.socialUrl
        val image = view.findViewById<CircleImageView>(R.id.social_icon)
        image.setImageResource(network.socialLogo)
        // Clicks do nothing unless the host activity is a CISBaseActivity.
        view.setOnClickListener { v -> if (activity is CISBaseActivity) (activity as CISBaseActivity).onOpenWebSite(v.tag as String) }
        return view
    }

    private fun bindCallButton(options: GeoPointUIBindingOptions) {
        if(options.phones.isNullOrEmpty()) {
            hideView(callButton)
        } else {
            showView(callButton!!)
            callButton!!.setOnClickListener {
                // The phone list is read when the button is clicked, from the options bound at
                // selection time.
                if (activity is CISBaseActivity) (activity as CISBaseActivity).showPhonesDialog(options.phones!!.toTypedArray())
            }
        }
    }

    protected fun hideSocialView() {
        if (null != bottomSheetBehavior) {
            if (bottomSheetBehavior!!.state == BottomSheetBehavior.STATE_EXPANDED) {
                // Collapsing triggers the sheet callback, which also clears the selection.
                bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_COLLAPSED
            }
        }
    }

    fun onViewFullItemIClick(geoPoint: GeoPoint<*>?) {
        if (activity is BaseActivity) {
            (activity as BaseActivity?)!!.startActivity(
                    Intent(geoPoint!!.action)
                            .putExtra("selected", geoPoint.`object`)
            )
        }
    }

    @OnClick(R.id.route_button)
    fun onBuildRoute() {
        // Without a selected item there is no destination, so nothing happens.
        if(renderer!!.selectedClusterItem == null) return

        val clusterItem = renderer?.selectedClusterItem
        clusterItem?.let { it ->
            it.geopoint?.let {
                // Locale.ENGLISH keeps a dot as the decimal separator in the coordinates whatever
                // the device locale is.
                val uri = String.format(Locale.ENGLISH, "http://maps.google.com/maps?daddr=%f,%f (%s)", it.lat, it.lng, it.name)
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                // The intent is pinned to one maps app package; if it is not installed,
                // ActivityNotFoundException leads to the toast below.
                intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity")
                try {
                    startActivity(intent)
                } catch (ex: ActivityNotFoundException) {
                    showToast(getString(R.string.no_activity_error))
                }
            }
        }
    }

    private fun setUpClustering() {
        clusterManager = ClusterManager(context!!, map)

        // With the cluster manager as idle listener, clusters are recomputed each time the camera
        // settles.
        map?.setOnCameraIdleListener(clusterManager)
        map?.setOnMarkerClickListener(clusterManager)

        renderer = CISClusterRenderer(context!!, map!!, clusterManager!!)
        clusterManager!!.setRenderer(renderer)
        clusterManager!!.setOnClusterItemClickListener(object : ClusterManager.OnClusterItemClickListener<CISClusterItem> {
            override fun onClusterItemClick(clusterItem: CISClusterItem): Boolean {
                // The selection is stored before onMarkerClick runs, because the route button and
                // the sheet callback read it.
                renderer!!.selectedClusterItem = clusterItem
                val m = renderer!!.getMarker(clusterItem)
                m?.let {
                    this@SimpleMapFragment.onMarkerClick(it)
                }
                return true
            }
        })
        clusterManager!!.setOnClusterClickListener(object : ClusterManager.OnClusterClickListener<CISClusterItem> {
            override fun onClusterClick(cluster: Cluster<CISClusterItem>?): Boolean {
                // Tapping a cluster only closes the sheet and returns true, so the default cluster
                // handling is skipped.
                this@SimpleMapFragment.hideSocialView()
                return true
            }
        })
        map?.setOnCameraChangeListener(object : GoogleMap.OnCameraChangeListener {
            // Starts at -1 so the first camera change always counts as a zoom change.
            private var currentZoom = -1f

            override fun onCameraChange(pos: CameraPosition) {
                // Only zoom changes close the sheet; panning at the same zoom leaves it open.
                if (pos.zoom != currentZoom) {
                    currentZoom = pos.zoom
                    this@SimpleMapFragment.hideSocialView()
                }
            }
        })
    }

    /**
     * These assume the views are bound; unlike showError they do not check for null.
     */
    protected fun showLoadingInProgress() {
        filterButton!!.visibility = View.GONE
        progressContainer!!.visibility = View.VISIBLE
        circularProgress!!.startAnimation()
    }

    protected fun hideLoadingInProgress() {
        filterButton!!.visibility = View.VISIBLE
        progressContainer!!.visibility = View.GONE
        circularProgress!!.stopAnimation()
    }

    /**
     * Also called when Play Services is missing, which hides the filter button and shows the error
     * container.
     */
    protected fun showError() {
        if (filterButton != null) {
            filterButton!!.visibility = View.GONE
        }
        if (errorContainer != null) {
            errorContainer!!.visibility = View.VISIBLE
        }
    }

    /**
     * Does nothing here; subclasses override it to react to the filter button.
     */
    protected open fun onFilterButtonClick() {

    }

    // Moves the map's built-in controls to the bottom-start corner
    private fun moveMapZoomButtons() {
        val mapView = mapFragment!!.view!!.findViewById<View>(1)
        // Rules and margins are changed only when the view sits in a RelativeLayout.
        if (mapView != null && mapView.layoutParams is RelativeLayout.LayoutParams) {
            val params = mapView.layoutParams as RelativeLayout.LayoutParams
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // The start-alignment rule exists from API 17 on, so it is added only there.
                params.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE)
            }
            // 10dp is converted to pixels for the device density before being set as each margin.
            val pixel = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, resources.displayMetrics)
            params.setMargins(pixel.toInt(), pixel.toInt(), pixel.toInt(), pixel.toInt())
        }
    }

    companion object {
        fun getInstance(catId: String, subCatId: String): SimpleMapFragment {
            return SimpleMapFragment()
        }
    }
}
