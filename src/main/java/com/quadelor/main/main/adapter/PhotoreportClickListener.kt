/*
 * Reports a tap on a photo block item to the adapter listener's onPhotoreportItemClick. The stored
 * IMainBlockItem must really be a PhotoreportModel, or the cast throws a ClassCastException when
 * it runs.
 */
package com.quadelor.main.main.adapter

import android.view.View
import com.quadelor.main.main.models.IMainBlockItem
import com.quadelor.main.photoreports.model.PhotoreportModel

internal class PhotoreportClickListener(private val holder: MainPhoneAdapter.PhotoBlockViewHolder,
                                        private val item: IMainBlockItem) :
        View.OnClickListener {
    override fun onClick(view: View) {
        // The safe call skips the cast entirely when the listener is null, so a wrong item type
        // only fails while a listener is set.
        holder.adapter.listener?.onPhotoreportItemClick(item as PhotoreportModel)
    }
}
