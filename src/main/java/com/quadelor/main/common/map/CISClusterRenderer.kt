/*
 * Customizes cluster drawing for CISClusterItem markers: colours step by cluster size and the
 * label shows the exact count. While selectedClusterItem is set, that item is kept out of clusters
 * and the other individual markers are dimmed.
 */
package com.quadelor.main.common.map

import android.content.Context
import androidx.core.content.res.ResourcesCompat
import com.quadelor.main.R
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer

class CISClusterRenderer(private val context: Context, map: GoogleMap, clusterManager: ClusterManager<CISClusterItem>) : DefaultClusterRenderer<CISClusterItem>(context, map, clusterManager) {
    var selectedClusterItem: CISClusterItem? = null

    /**
     * Thresholds are checked from largest down, so a size of 120 picks cluster_100 and anything
     * under 10 picks cluster_5.
     */
    override fun getColor(clusterSize: Int): Int {
        return when {
            clusterSize >= 200 -> getColorFromResources(R.color.cluster_200)
            clusterSize >= 100 -> getColorFromResources(R.color.cluster_100)
            clusterSize >= 50  -> getColorFromResources(R.color.cluster_50)
            clusterSize >= 25  -> getColorFromResources(R.color.cluster_25)
            clusterSize >= 10  -> getColorFromResources(R.color.cluster_10)
            else               -> getColorFromResources(R.color.cluster_5)
        }
    }
    private fun getColorFromResources(resId: Int) = ResourcesCompat.getColor(context.resources, resId, null)

    override fun getClusterText(bucket: Int): String = bucket.toString()
    /**
     * Using the exact size as the bucket makes getClusterText show the true count instead of a
     * rounded bucket.
     */
    override fun getBucket(cluster: Cluster<CISClusterItem>): Int = cluster.size
    override fun onClusterItemRendered(item: CISClusterItem, marker: Marker) {
        // Dim every marker except the selected one
        if (selectedClusterItem != null && selectedClusterItem != item && getMarker(item) != null) {
            getMarker(item).alpha = 0.4f
        }
    }

    /**
     * A cluster holding the selected item is never drawn as a cluster, so that item stays visible
     * as its own marker; otherwise a cluster needs more than minClusterSize items.
     */
    override fun shouldRenderAsCluster(cluster: Cluster<CISClusterItem>): Boolean {
        if (selectedClusterItem == null) return cluster.size > minClusterSize
        for (item in cluster.items) {
            if (item == selectedClusterItem)
                return false
        }
        return cluster.size > minClusterSize
    }
}
