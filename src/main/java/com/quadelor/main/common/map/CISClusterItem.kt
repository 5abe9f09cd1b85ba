/*
 * Adapts a GeoPoint to the map clustering library's ClusterItem, exposing its name as the title
 * and its address as the snippet; the LatLng is built once, at construction.
 */
package com.quadelor.main.common.map

import com.quadelor.main.common.models.GeoPoint
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterItem

class CISClusterItem(val geopoint: GeoPoint<*>) : ClusterItem {
    private val position: LatLng = LatLng(geopoint.lat, geopoint.lng)
    override fun getPosition(): LatLng {
        return position
    }
    override fun getTitle(): String {
        return geopoint.name
    }
    override fun getSnippet(): String {
        return geopoint.address
    }
}
