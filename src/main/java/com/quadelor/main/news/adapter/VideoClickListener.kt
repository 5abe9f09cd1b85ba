/*
 * On click, passes the URL of an ExternalVideo content item to the adapter listener's onOpenVideo.
 * Any other content type makes the cast throw, and without a listener nothing happens.
 */
package com.quadelor.main.news.adapter

import android.view.View
import com.quadelor.main.news.models.NewsContent

internal class VideoClickListener constructor(val holder: NewsDetailsAdapter.VideoViewHolder, val content: NewsContent) : View.OnClickListener {
    override fun onClick(v: View?) {
        holder.adapter.listener?.onOpenVideo((content as NewsContent.ExternalVideo).url)
    }
}
