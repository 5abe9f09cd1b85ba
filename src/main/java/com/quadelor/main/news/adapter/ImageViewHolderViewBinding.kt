/*
 * Binds the image holder's image view from the inflated item at construction and nulls it on
 * unbind. The optional lookup tolerates a missing id, and a repeated unbind throws because the
 * stored target is gone.
 */
package com.quadelor.main.news.adapter

import android.view.View
import android.widget.ImageView
import butterknife.Unbinder
import butterknife.internal.Utils
import com.quadelor.main.R

// Butterknife finds this class by the holder's binary name plus "_ViewBinding".
class `NewsDetailsAdapter$ImageViewHolder_ViewBinding`(target: NewsDetailsAdapter.ImageViewHolder, view: View) : Unbinder {
    private var target: NewsDetailsAdapter.ImageViewHolder? = target

    init {
        target.imageView = Utils.findOptionalViewAsType(
            view,
            R.id.image,
            "field 'imageView'",
            ImageView::class.java
        )
    }

    override fun unbind() {
        val target = this.target
            ?: throw IllegalStateException("Bindings already cleared.")
        this.target = null

        target.imageView = null
    }
}
