/*
 * Routes link taps in a text item to the adapter listener: news links open details by id, and
 * other URLs open as a web site. A null listener ignores both.
 */
package com.quadelor.main.news.adapter

import com.quadelor.main.news.models.NewsContent
import com.quadelor.main.news.utils.NewsLinkMovementMethod

class TextLinkCallback(
    private val holder: NewsDetailsAdapter.TextViewHolder,
    private val content: NewsContent
) : NewsLinkMovementMethod.LinkCallback {

    override fun onNewsViewClick(newsId: String) {
        holder.adapter.listener?.onOpenNewsDetailsDeepLink(newsId)
    }

    override fun onOpenWebSite(url: String) {
        holder.adapter.listener?.onOpenWebSite(url)
    }
}
