/*
 * Asks the adapter's listener to show a single-choice horoscope picker, handing it the adapter's
 * stored position and the block's multiListObjects. The callback then writes the user's pick back
 * onto the adapter, tells the listener, and redraws every row. The adapter's selectedHoroscope and
 * selectedHoroscopePos are the shared state between this listener and whatever row is rebinding.
 */
package com.quadelor.main.main.adapter

import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import com.quadelor.main.main.models.MainBlock

internal class HoroscopeBlockClickListener(
        private val holder: MainPhoneAdapter.HoroscopeBlockViewHolder,
        private val content: MainBlock
) : View.OnClickListener {

    override fun onClick(view: View) {
        holder.adapter.listener?.onHoroscopeConfigClick(holder.adapter.selectedHoroscopePos, content.multiListObjects,
                MaterialDialog.ListCallbackSingleChoice { dialog, view, i, text ->

                    holder.adapter.selectedHoroscope = if (text is String) text else null

                    // For example, picking text "X" at index 2 stores position 2, reports "X",
                    // then rebinds all rows.
                    if (holder.adapter.selectedHoroscope != null) {
                        holder.adapter.selectedHoroscopePos = i
                        holder.adapter.listener?.onHoroscopeSelected(holder.adapter.selectedHoroscope!!)
                        holder.adapter.notifyDataSetChanged()
                    }

                    // Returning true accepts the chosen item in the dialog.
                    true
                })
    }

}
