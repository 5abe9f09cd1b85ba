/*
 * Binds the hashtags holder's flexbox container on construction and nulls it on unbind. The lookup
 * is optional, so the field stays null if the layout lacks that id. Unbind may be called once;
 * after that, the cleared target makes it throw.
 */
package com.quadelor.main.news.adapter

import android.view.View
import butterknife.Unbinder
import butterknife.internal.Utils
import com.quadelor.main.R
import com.google.android.flexbox.FlexboxLayout

// Butterknife finds this class by the holder's binary name plus "_ViewBinding".
class `NewsDetailsAdapter$HashTagsViewHolder_ViewBinding`(target: NewsDetailsAdapter.HashTagsViewHolder, view: View) : Unbinder {
    private var target: NewsDetailsAdapter.HashTagsViewHolder? = target

    init {
        target.mRootContainer = Utils.findOptionalViewAsType(
            view,
            R.id.hash_tags_container,
            "field 'mRootContainer'",
            FlexboxLayout::class.java
        )
    }

    override fun unbind() {
        val target = this.target ?: throw IllegalStateException("Bindings already cleared.")
        this.target = null

        target.mRootContainer = null
    }
}
