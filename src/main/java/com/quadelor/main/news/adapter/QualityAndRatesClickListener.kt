/*
 * Asks the adapter's listener to show the rating on any tap; a null listener ignores it.
 */
package com.quadelor.main.news.adapter

import android.view.View

class QualityAndRatesClickListener(private val holder: NewsDetailsAdapter.QualityAndRatesViewHolder) : View.OnClickListener {
    override fun onClick(v: View?) {
        holder.adapter.listener?.onShowRating()
    }
}
