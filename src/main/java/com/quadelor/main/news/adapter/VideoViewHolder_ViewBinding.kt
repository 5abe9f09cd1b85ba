/*
 * Attaches the image, root container and clickable overlay views of a video row to its holder. On
 * unbind it nulls all three, so the holder no longer references the row's views.
 */
package com.quadelor.main.news.adapter

import android.view.View
import android.widget.ImageView
import butterknife.Unbinder
import butterknife.internal.Utils
import com.quadelor.main.R

class `NewsDetailsAdapter$VideoViewHolder_ViewBinding` : Unbinder {

    private var target: NewsDetailsAdapter.VideoViewHolder? = null

    constructor(target: NewsDetailsAdapter.VideoViewHolder, source: View) {
        this.target = target

        target.mImageView = Utils.findOptionalViewAsType(source, R.id.image, "field 'mImageView'", ImageView::class.java)
        // Only the image lookup is optional. These two use plain findViewById and come back null
        // when the id is absent.
        target.mRootContainer = source.findViewById(R.id.root)
        target.clickInterceptor = source.findViewById(R.id.clickable_layer)
    }

    override fun unbind() {
        // Calling unbind twice throws, because target is cleared on the first call.
        val target = this.target ?: throw IllegalStateException("Bindings already cleared.")

        this.target = null

        target.mImageView = null
        target.mRootContainer = null
        target.clickInterceptor = null
    }
}
