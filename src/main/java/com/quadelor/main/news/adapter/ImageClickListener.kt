/*
 * Handles a tap on an inline news image. A linked image opens its link through the hosting
 * activity; otherwise a gallery opens on all of the article's images, starting at the tapped one.
 */
package com.quadelor.main.news.adapter

import android.view.View
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.view.base.CISBaseActivity
import com.quadelor.main.news.models.News
import com.quadelor.main.news.models.NewsContent

class ImageClickListener(
    private val holder: NewsDetailsAdapter.ImageViewHolder,
    private val content: NewsContent
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // The content must be an image item; any other kind makes this cast throw.
        if ((content as NewsContent.Image).link.isNotNullOrEmpty()) {
            (holder.adapter.context as? CISBaseActivity)?.onOpenWebSite(content.link!!)
        } else {
            val imageUrls = News.imageContentToUrls(holder.adapter.fullContent).toMutableList()
            // The placeholder icon is left out of the gallery
            if (!holder.adapter.newsItem.icon.endsWith("/design/img/nophoto_65x65.png")) {
                imageUrls.add(0, holder.adapter.newsItem.icon)
            }
            // With the icon prepended, each index shifts by one; indexOf yields -1 if the URL is
            // absent.
            val selectedIndex = imageUrls.indexOf(content.imageUrl)
            holder.adapter.listener?.onOpenGallery(imageUrls, selectedIndex)
        }
    }
}
