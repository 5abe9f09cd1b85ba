/*
 * Exposes a list of map points, where both the list and its entries may be null.
 */
package com.quadelor.main.common.models

interface IGeoPointCollection {
    val geoPoints: List<GeoPoint<*>?>?
}
