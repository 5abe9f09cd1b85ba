/*
 * Binds the GIF holder's image, root container, progress bar and error text from the item view,
 * then clears all four on unbind. The image and error views use optional typed lookups. Unbind
 * works once and throws on any later call.
 */
package com.quadelor.main.news.adapter

import android.view.View
import android.widget.ImageView
import butterknife.Unbinder
import butterknife.internal.Utils
import com.quadelor.main.R
import com.quadelor.main.widget.common.TextView

// Butterknife finds this class by the holder's binary name plus "_ViewBinding".
class `NewsDetailsAdapter$GIFViewHolder_ViewBinding`(target: NewsDetailsAdapter.GIFViewHolder, view: View) : Unbinder {
    private var target: NewsDetailsAdapter.GIFViewHolder? = target

    init {
        target.mImageView = Utils.findOptionalViewAsType(
            view,
            R.id.image,
            "field 'mImageView'",
            ImageView::class.java
        )
        // Root and progress are looked up with findViewById directly, so a missing id leaves them
        // null.
        target.mRootContainer = view.findViewById(R.id.root)
        target.mProgress = view.findViewById(R.id.progressBar)
        target.mError = Utils.findOptionalViewAsType(
            view,
            R.id.error,
            "field 'mError'",
            TextView::class.java
        )
    }

    override fun unbind() {
        val target = this.target
            ?: throw IllegalStateException("Bindings already cleared.")
        this.target = null

        target.mImageView = null
        target.mRootContainer = null
        target.mProgress = null
        target.mError = null
    }
}
