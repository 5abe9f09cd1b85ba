/*
 * On click, opens the URL of a Web content item through the holder's onOpenWebSite. Any other
 * content type fails the cast.
 */
package com.quadelor.main.news.adapter

import android.view.View
import com.quadelor.main.news.models.NewsContent

internal class WebViewClickListener constructor(val holder: NewsDetailsAdapter.WebViewHolder, val content: NewsContent) : View.OnClickListener {

    override fun onClick(v: View?) {
        holder.onOpenWebSite((content as NewsContent.Web).url)
    }
}
