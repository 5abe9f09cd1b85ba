/*
 * Opens the horoscope picker through the adapter's listener with the current selection index and
 * the block's list items, then applies the pick to the adapter; without a listener a click does
 * nothing.
 */
package com.quadelor.main.main.adapter

import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import com.quadelor.main.main.models.MainBlock

internal class HoroscopeConfigClickListener(
    private val holder: MainTabletAdapter.HoroscopeBlockViewHolder,
    private val content: MainBlock,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        holder.adapter.listener?.onHoroscopeConfigClick(
            holder.adapter.selectedHoroscopePos,
            content.multiListObjects,
            object : MaterialDialog.ListCallbackSingleChoice {
                override fun onSelection(
                    dialog: MaterialDialog,
                    itemView: View?,
                    position: Int,
                    text: CharSequence?,
                ): Boolean {
                    // Stores name and index before notifying the listener and refreshing every
                    // row, so both see the new choice; a null text changes nothing.
                    if (text != null) {
                        holder.adapter.selectedHoroscope = text as String
                        holder.adapter.selectedHoroscopePos = position
                        holder.adapter.listener?.onHoroscopeSelected(text)
                        holder.adapter.notifyDataSetChanged()
                    }
                    return true
                }
            })
    }
}
