/*
 * Routes a tap on a nearest catalog item to the adapter's listener: to the map when the item has
 * an address, otherwise to the item itself.
 */
package com.quadelor.main.main.adapter

import android.view.View
import com.quadelor.main.catalog.model.CatalogModel
import com.quadelor.main.main.models.IMainBlockItem

internal class NearestCatalogClickListener(
    private val holder: MainTabletAdapter.NearestCatalogBlockViewHolder,
    private val item: IMainBlockItem,
) : View.OnClickListener {

    override fun onClick(view: View?) {
        // Throws ClassCastException unless item is a CatalogModel.
        if ((item as CatalogModel).withAddress()) {
            holder.adapter.listener?.onCatalogMapClick(item.geoPoints)
        } else {
            holder.adapter.listener?.onCatalogItemClick(item)
        }
    }
}
