/*
 * Shows a set of geo points from the launching intent as clustered markers on a map, and fills a
 * bottom sheet with the details of whichever marker is tapped. Control runs from onCreate, which
 * reads the points and requests the map, to onMapReady, which wires listeners and clustering, and
 * then to showMarkers once the map has loaded. Taps reach onMarkerClick through the cluster
 * manager's item listener, which first records the selection in the renderer. The sheet, the
 * marker alphas and the route button all read that selection. Collapsing the sheet, whether from
 * back, a map tap, a cluster tap or a zoom change, clears the selection through the sheet
 * callback.
 */
package com.quadelor.main.common.map

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.provider.Settings
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.widget.Toolbar

import butterknife.BindView
import butterknife.OnClick

import com.quadelor.main.catalog.model.CatalogSocialNetwork
import com.quadelor.main.common.dpToPixels
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.models.GeoPoint
import com.quadelor.main.common.models.GeoPointUIBindingOptions
import com.quadelor.main.common.view.base.BaseActivity
import com.quadelor.main.common.view.base.BaseView
import com.quadelor.main.common.view.base.CISBaseActivity
import com.quadelor.main.framework.utils.PlaceHolders
import com.quadelor.main.framework.utils.UIController
import com.quadelor.main.widget.CircleImageView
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
import com.google.maps.android.clustering.ClusterManager
import com.squareup.picasso.Picasso

import java.util.ArrayList
import java.util.Locale

/**
 * Implements the map's ready, marker-click, my-location and map-click callbacks itself; subclasses
 * can override addMarkersToMap to change what is placed once the map has loaded.
 */
open class SimpleMapActivity : CISBaseActivity(), OnMapReadyCallback, GoogleMap.OnMarkerClickListener,
        GoogleMap.OnMyLocationButtonClickListener, GoogleMap.OnMapClickListener {
    @BindView(com.quadelor.main.R.id.toolbar) lateinit var toolbar: Toolbar
    @BindView(com.quadelor.main.R.id.bottom_sheet) lateinit var bottomSheet: View
    @BindView(com.quadelor.main.R.id.call_button) lateinit var callButton: View
    @BindView(com.quadelor.main.R.id.icon) lateinit var icon: ImageView
    @BindView(com.quadelor.main.R.id.working_times_title_text_view) lateinit var workingTimes: TextView
    @BindView(com.quadelor.main.R.id.social_container) lateinit var socialContainer: LinearLayout
    @BindView(com.quadelor.main.R.id.title_text_view) lateinit var titleTextView: TextView
    @BindView(com.quadelor.main.R.id.sub_title_text_view) lateinit var subTitleTextView: TextView
    @BindView(com.quadelor.main.R.id.root) lateinit var rootContainer: View

    /**
     * Null until prepareBottomSheet runs, which happens only when Play Services is available,
     * hence the null checks in the back and location handlers.
     */
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    /**
     * clusterManager and renderer are created in setUpClustering from onMapReady, so any method
     * that dereferences them with !! must run after the map is ready.
     */
    private var clusterManager: ClusterManager<CISClusterItem>? = null
    private var renderer: CISClusterRenderer? = null
    /**
     * Filled in onCreate from either the list extra or the single-point extra; stays null when
     * neither is present.
     */
    protected var geoPointList: MutableList<GeoPoint<*>>? = null

    /**
     * Assigned only in onMapReady; subclasses can read it but not replace it.
     */
    protected var map: GoogleMap? = null
        private set

    /**
     * True while animateToMarkerInBounds moves the camera, so the camera-change listener does not
     * collapse the sheet that onMarkerClick is opening.
     */
    private var isMovingToMarker = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.quadelor.main.R.layout.activity_simple_map)
        butterknife.ButterKnife.bind(this)
        initToolbar(toolbar)
        title = getString(com.quadelor.main.R.string.map)
        // When Play Services is unavailable, only an alert is shown, so the map, bottom sheet and
        // clustering are never set up.
        val statusCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this)
        if (statusCode != ConnectionResult.SUCCESS) {
            showAlert(GooglePlayServicesUtil.getErrorString(statusCode))
        } else {
            log("Google Play Services is ready")
            // The list extra takes precedence; a lone GEO_POINT is wrapped in a one-element list
            // so later code handles both cases alike.
            if (intent.extras!!.containsKey(GeoPoint.GEO_POINTS))
                geoPointList = intent.getParcelableArrayListExtra(GeoPoint.GEO_POINTS)
            else if (intent.extras!!.containsKey(GeoPoint.GEO_POINT))
                (ArrayList<GeoPoint<*>>().also { geoPointList = it })
                        .add(intent.getParcelableExtra<GeoPoint<*>>(GeoPoint.GEO_POINT)!!)
            // getMapAsync calls onMapReady later, and map stays null until then.
            val mapFragment = supportFragmentManager.findFragmentById(com.quadelor.main.R.id.map_fragment) as SupportMapFragment?
            mapFragment!!.getMapAsync(this)
            prepareBottomSheet()
        }
    }

    private fun prepareBottomSheet() {
        // This is for gone bottom sheet
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)
        // A peek height of 0 makes the collapsed state fully hidden, so the sheet is visible only
        // when expanded.
        bottomSheetBehavior!!.setPeekHeight(0)
        // init the bottom sheet behavior listener
        bottomSheetBehavior!!.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Each collapse, whether set in code or done by dragging, ends here, so clearing
                // the selection and restoring marker alphas happens in one place.
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    renderer!!.selectedClusterItem = null
                    unSelectMarker()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {

            }
        })
        // Consumes every touch on the sheet so taps on it do not fall through to the map beneath.
        bottomSheet.setOnTouchListener { _, _ -> true }
    }

    override fun onMapReady(mMap: GoogleMap) {
        map = mMap
        map!!.uiSettings.isRotateGesturesEnabled = true
        map!!.uiSettings.isCompassEnabled = true
        map!!.uiSettings.isZoomControlsEnabled = true
        // This listener is replaced by the cluster manager in setUpClustering, so marker taps
        // reach onMarkerClick only through the cluster item listener.
        map!!.setOnMarkerClickListener(this)
        map!!.setOnMapClickListener(this)
        map!!.setOnMyLocationButtonClickListener(this)
        setUpClustering()
        // The my-location layer and its button are switched on or off according to the location
        // permission result.
        requestPermission(BaseActivity.Permission.LOCATION) {
            onGranted {
                map!!.isMyLocationEnabled = true
                map!!.uiSettings.isMyLocationButtonEnabled = true
            }
            onDenied {
                map!!.isMyLocationEnabled = false
                map!!.uiSettings.isMyLocationButtonEnabled = false
            }
        }
        // Markers are added only after the map has loaded, since the bounds camera update in
        // showInBounds needs the map view to be laid out.
        map!!.setOnMapLoadedCallback {
            addMarkersToMap()
        }
    }

    /**
     * Hook for subclasses; the default just shows the intent's points.
     */
    protected open fun addMarkersToMap() {
        showMarkers()
    }

    protected fun showMarkers() {
        if (geoPointList.isNotNullOrEmpty()) {
            val builder = LatLngBounds.builder()
            geoPointList!!.forEach {
                if (it == null) {
                    return@forEach
                }
                val clusterItem = CISClusterItem(it)
                clusterManager!!.addItem(clusterItem)
            }
            // Zoom in until the points split into more than two clusters
            var curZoom = map!!.minZoomLevel
            // Steps up from the minimum zoom by 0.1 until more than two clusters appear or the
            // maximum zoom is reached. For example, if three clusters first appear at 5.0, the
            // loop stops there and the bounds use the clusters at 4.9.
            while (curZoom < map!!.maxZoomLevel && clusterManager!!.algorithm.getClusters(curZoom).size <= 2) {
                curZoom += 0.1f
            }
            // The bounds therefore come from cluster centres one step before the loop stopped, not
            // from every individual point.
            for (cluster in clusterManager!!.algorithm.getClusters(curZoom - 0.1f)) {
                // Include the clusters of the previous zoom step in the bounds
                builder.include(cluster.position)
            }
            showInBounds(builder)
        }
    }

    private fun showInBounds(builder: LatLngBounds.Builder) {
        // A single point gets an animated zoom to level 15 on it; any other count gets an instant
        // fit of the collected bounds with 100dp padding.
        if (geoPointList!!.size == 1 && geoPointList!![0] != null) { // Just follow to defined geo point
            map!!.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(geoPointList!![0].lat, geoPointList!![0].lng), 15f))
            return
        }
        // Several points are fitted into the collected bounds
        val cb = CameraUpdateFactory.newLatLngBounds(builder.build(), dpToPixels(100f).toInt())
        map?.moveCamera(cb)
    }

    private fun animateToMarkerInBounds(marker: Marker) {
        // Update map position to show selected item
        // The camera target is shifted 80dp below the marker so the marker stays visible above the bottom sheet.
        val pos = marker.position
        // The current zoom is saved so the temporary zoom to 14 below can be undone before
        // animating.
        val zoom = map!!.cameraPosition.zoom
        // Set before the instant camera moves so their camera-change events do not collapse the
        // sheet.
        isMovingToMarker = true
        // The projection reflects only the current camera, so the camera jumps to the target zoom
        // of 14 to measure the 80dp offset at that scale.
        map!!.moveCamera(CameraUpdateFactory.zoomTo(14f))
        val p = map!!.projection.toScreenLocation(pos)
        val p2 = Point()
        p2.x = p.x
        p2.y = (p.y + dpToPixels(80f)).toInt()
        val result = map!!.projection.fromScreenLocation(p2)
        map!!.moveCamera(CameraUpdateFactory.zoomTo(zoom))
        // The flag is cleared whether the animation finishes or is cancelled, so later zoom
        // changes collapse the sheet again.
        map!!.animateCamera(CameraUpdateFactory.newLatLngZoom(result, 14f), object : GoogleMap.CancelableCallback {
            override fun onFinish() {
                isMovingToMarker = false
            }

            override fun onCancel() {
                isMovingToMarker = false
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Home closes the activity, but the item is still passed to super.
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        UIController.colorizeToolbarActions(toolbar, com.quadelor.main.R.attr.toolbarIconColor)
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onBackPressed() {
        // Back first closes an open sheet and leaves the activity only when the sheet is not
        // expanded.
        if (bottomSheetBehavior != null && bottomSheetBehavior!!.state == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_COLLAPSED
        } else {
            finish()
        }
    }

    override fun onMyLocationButtonClick(): Boolean {
        val manager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // The settings prompt appears only when both GPS and network location are off.
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            showAlert(getString(com.quadelor.main.R.string.gps_enable), object : BaseView.OnAlertClickListener {
                override fun onClickPositive() {
                    startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                }

                override fun onClickNegative() {}
            })
        }
        if (bottomSheetBehavior != null) {
            bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_COLLAPSED
        }
        // Returning false lets the map run its default move to the user's location.
        return false
    }

    override fun onMarkerClick(marker: Marker): Boolean {
        // Order matters: dim the other markers, fill the sheet for this item, move the camera,
        // then expand the sheet.
        pickOutSelectedMarker(marker)
        val item = renderer!!.getClusterItem(marker) as CISClusterItem
        buildInfoForSelectedGeoPoint(item.geopoint)
        animateToMarkerInBounds(marker)
        bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_EXPANDED
        // Returning true consumes the tap so the map does not apply its own marker handling.
        return true
    }

    private fun pickOutSelectedMarker(marker: Marker) {
        // Only markers in the cluster manager's marker collection are dimmed to 0.4; the chosen
        // one is kept at full opacity.
        for (m in clusterManager!!.markerCollection.markers) {
            if (m != marker) {
                m.alpha = 0.4f
            } else {
                marker.alpha = 1f
            }
        }
    }

    private fun unSelectMarker() {
        // Clears the selection so onBuildRoute does nothing until another marker is tapped.
        renderer!!.selectedClusterItem = null
        clusterManager!!.markerCollection.markers.forEach {
            it.alpha = 1f
        }
    }

    /**
     * Tapping empty map closes the sheet, which also clears the selection through the sheet
     * callback.
     */
    override fun onMapClick(latLng: LatLng) {
        hideSocialView()
    }

    private fun buildInfoForSelectedGeoPoint(geoPoint: GeoPoint<*>?) {
        // A null point leaves the sheet showing whatever was bound before.
        if (geoPoint == null) {
            return
        }
        this.titleTextView.text = geoPoint.name
        this.subTitleTextView.text = geoPoint.address
        this.rootContainer.isClickable = geoPoint.isClickable
        // Without binding options, all optional rows are hidden; otherwise each binder decides its
        // own row's visibility.
        if (geoPoint.uiBindingOptions == null) {
            UIController.hideViews(icon, workingTimes, socialContainer, callButton)
        } else {
            bindLogo(geoPoint.uiBindingOptions!!)
            bindWorkingTimes(geoPoint.uiBindingOptions!!)
            buildSocialView(geoPoint.uiBindingOptions!!)
            bindCallButton(geoPoint.uiBindingOptions!!)
        }
        // The listener is set only for clickable points; a non-clickable point keeps any earlier
        // listener, but the container has just been marked not clickable.
        if (geoPoint.isClickable) {
            rootContainer.setOnClickListener { onViewFullItemIClick(geoPoint) }
        }
    }

    private fun bindLogo(options: GeoPointUIBindingOptions) {
        // An image URL wins over a resource id, and a resource id of 0 counts as none; with
        // neither, the icon is hidden.
        if (options.imageUrl.isNullOrEmpty() && options.imageResource == 0) {
            hideView(icon)
        } else if (options.imageUrl.isNotNullOrEmpty()) {
            // The size is 120dp on tablets and 80dp elsewhere; the transparent placeholder matches
            // it so the layout does not shift while loading or on error.
            val imageViewSize = dpToPixels(if(resources.getBoolean(com.quadelor.main.R.bool.isTablet)) 120f else 80f).toInt()
            val placeHolder = PlaceHolders.transparentRect(imageViewSize, imageViewSize)
            showView(icon).also {
                Picasso.get()
                        .load(options.imageUrl)
                        .error(placeHolder)
                        .placeholder(placeHolder)
                        .resize(imageViewSize, imageViewSize)
                        .centerInside()
                        .into(icon)
            }
        } else {
            showView(icon).also {
                icon.setImageResource(options.imageResource)
            }
        }
    }

    private fun bindWorkingTimes(options: GeoPointUIBindingOptions) {
        if (options.workingTimes.isNotNullOrEmpty()) {
            showView(workingTimes).also {
                workingTimes.text = options.workingTimes!!
            }
        } else {
            hideView(workingTimes)
        }
    }

    protected fun buildSocialView(options: GeoPointUIBindingOptions) {
        if (options.socialNetworks.isNotNullOrEmpty()) {
            showView(socialContainer)
            // Old icons are removed first so selecting another point does not append to the
            // previous point's networks.
            socialContainer.removeAllViews()
            options.socialNetworks!!.forEach {
                socialContainer.addView(getSocialItemView(it))
            }
        } else {
            socialContainer.removeAllViews()
            hideView(socialContainer)
        }
    }

    private fun getSocialItemView(network: CatalogSocialNetwork): View {
        val view = LayoutInflater.from(this).inflate(com.quadelor.main.R.layout.item_social_group_tablet, null)
        // The URL is stored in the view's tag and read back in the click listener.
        view.tag = network.socialUrl
        (view.findViewById(com.quadelor.main.R.id.social_icon) as CircleImageView).setImageResource(network.socialLogo)
        view.setOnClickListener { onOpenWebSite(it.tag as String) }
        return view
    }

    private fun bindCallButton(options: GeoPointUIBindingOptions) {
        // The button is shown only when at least one phone exists; the dialog receives the list as
        // an array when tapped.
        if (options.phones == null || options.phones!!.isEmpty()) {
            hideView(callButton)
        } else {
            showView(callButton).also {
                callButton.setOnClickListener {
                    showPhonesDialog(options.phones!!.toTypedArray())
                }
            }
        }
    }

    private fun hideSocialView() {
        // Collapses only from the expanded state; the collapse callback then clears the selection.
        if (bottomSheetBehavior != null && bottomSheetBehavior!!.state == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }

    fun onViewFullItemIClick(geoPoint: GeoPoint<*>) {
        // Opens the screen named by the point's action, passing its object under the key
        // "selected".
        val intent = Intent(geoPoint.action).putExtra("selected", geoPoint.`object`)
        startActivity(intent)
    }

    @OnClick(com.quadelor.main.R.id.build_route)
    fun onBuildRoute() {
        // Without a tapped item there is nothing to route to.
        if (renderer!!.selectedClusterItem == null) {
            return
        }
        val geopoint = renderer!!.selectedClusterItem!!.geopoint
        if (geopoint != null) { // create a Uri from an intent string. Use the result to a create an Intent.
            // Locale.ENGLISH keeps a dot as the decimal separator in the coordinates, whatever the
            // device locale.
            val stringUri = String.format(Locale.ENGLISH, "http://maps.google.com/maps?daddr=%f,%f (%s)", geopoint.lat, geopoint.lng, geopoint.name)
            val gmmIntentUri = Uri.parse(stringUri)
            // Create an Intent from gmmIntentUri. Set the action to ACTION_VIEW
            val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
            // Make the Intent explicit by setting the Google Maps package
            mapIntent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity")
            // Because the class is explicit, a device without that app throws
            // ActivityNotFoundException, which is turned into a toast.
            try {
                startActivity(mapIntent)
            } catch (e: ActivityNotFoundException) {
                showToast(getString(com.quadelor.main.R.string.no_activity_error))
            }
        }
    }

    private fun setUpClustering() {
        clusterManager = ClusterManager(this, map)
        // Point the map's listeners at the listeners implemented by the cluster manager.
        map!!.setOnCameraIdleListener(clusterManager)
        map!!.setOnMarkerClickListener(clusterManager)
        // The renderer is attached here, before showMarkers adds any items.
        renderer = CISClusterRenderer(this, map!!, clusterManager!!)
        clusterManager!!.renderer = renderer
        // Records the tapped item in the renderer before the shared marker handling runs, since
        // onBuildRoute and the sheet callback read that field.
        clusterManager!!.setOnClusterItemClickListener { item ->
            renderer!!.selectedClusterItem = item
            val marker = renderer!!.getMarker(item)
            if (marker != null) onMarkerClick(marker)
            true
        }
        // A cluster tap only closes the sheet; returning true stops the default handling.
        clusterManager!!.setOnClusterClickListener {
            hideSocialView()
            true
        }

        map!!.setOnCameraChangeListener(object : GoogleMap.OnCameraChangeListener {
            // Starts at -1 so the first camera change always counts as a zoom change.
            private var currentZoom = -1f
            override fun onCameraChange(pos: CameraPosition) {
                // Collapse the bottom sheet whenever the zoom level changes, except while the
                // camera moves to a tapped marker
                if (pos.zoom != currentZoom) {
                    // Panning without zooming leaves the stored zoom unchanged, so the sheet stays
                    // open.
                    currentZoom = pos.zoom
                    if (!isMovingToMarker) hideSocialView()
                }
            }
        })
    }

}
