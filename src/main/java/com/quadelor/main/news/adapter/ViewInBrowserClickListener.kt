/*
 * On click, passes the URL of a ViewInBrowser content item to the holder's onOpenWebSite. Any
 * other content type makes the cast throw ClassCastException.
 */
package com.quadelor.main.news.adapter

import android.view.View
import com.quadelor.main.news.models.NewsContent

internal class ViewInBrowserClickListener constructor(val holder: NewsDetailsAdapter.ViewInBrowserViewHolder, val content: NewsContent) : View.OnClickListener {

    override fun onClick(v: View?) {
        holder.onOpenWebSite((content as NewsContent.ViewInBrowser).url)
    }
}
