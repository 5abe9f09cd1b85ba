/*
 * Sends a tap to the adapter listener's onCatalogItemClick whatever the address; the item must be
 * a CatalogModel, and nothing happens without a listener.
 */
package com.quadelor.main.main.adapter

import android.view.View
import com.quadelor.main.catalog.model.CatalogModel
import com.quadelor.main.main.models.IMainBlockItem

internal class NearestCatalogItemClickListener(
    private val holder: MainTabletAdapter.NearestCatalogBlockViewHolder,
    private val item: IMainBlockItem,
) : View.OnClickListener {

    override fun onClick(view: View?) {
        holder.adapter.listener?.onCatalogItemClick(item as CatalogModel)
    }
}
