/*
 * Reports a tap on one news item to the adapter's listener as onNewsItemClick with the News
 * captured at construction, and does nothing when there is no listener.
 */
package com.quadelor.main.main.adapter

import android.view.View
import com.quadelor.main.news.models.News

internal class NewsItemClickListener(
        private val holder: MainPhoneAdapter.NewsItemViewHolder,
        private val item: News
) : View.OnClickListener {

    override fun onClick(view: View) {
        holder.adapter.listener?.onNewsItemClick(item)
    }

}
