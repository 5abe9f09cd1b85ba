/*
 * Contract for responses that expose a list of map geo points.
 */
package com.quadelor.main.common.api

import com.quadelor.main.common.models.GeoPoint

interface MapResponse {
    val geoPoints: List<GeoPoint<*>>
}
