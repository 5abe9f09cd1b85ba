/*
 * On click, opens the HTML data of an Html content item through the holder. Any other content type
 * fails the cast.
 */
package com.quadelor.main.news.adapter

import android.view.View
import com.quadelor.main.news.models.NewsContent

internal class WebHtmlClickListener constructor(val holder: NewsDetailsAdapter.WebViewHolder, val content: NewsContent) : View.OnClickListener  {
    override fun onClick(v: View?) {
        holder.onOpenHTMLContent((content as NewsContent.Html).data)
    }
}
