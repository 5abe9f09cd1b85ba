/*
 * Passes a tap in the photo block to the adapter listener's onFullFotoreportsClick, and does
 * nothing while the adapter's listener is null.
 */
package com.quadelor.main.main.adapter

import android.view.View

internal class FullPhotoreportsClickListener(private val holder: MainPhoneAdapter.PhotoBlockViewHolder) : View.OnClickListener {
    override fun onClick(view: View) {
        holder.adapter.listener?.onFullFotoreportsClick()
    }
}
