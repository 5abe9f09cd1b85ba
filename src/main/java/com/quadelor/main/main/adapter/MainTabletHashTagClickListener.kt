/*
 * Tablet form of the hashtag tap. An empty tag or a missing listener does nothing; otherwise the
 * search opens with the tag's underscores turned into spaces.
 */
package com.quadelor.main.main.adapter

import android.view.View

import com.quadelor.main.R
import com.quadelor.main.common.extensions.isNotNullOrEmpty

internal class MainTabletHashTagClickListener(
    private val holder: MainTabletAdapter.TagsBlockViewHolder
) : View.OnClickListener {

    override fun onClick(view: View) {
        val tag = view.getTag(R.id.model) as String
        if (tag.isNotNullOrEmpty() && holder.adapter.listener != null) {
            holder.adapter.listener?.onOpenSearchWithTag(tag.replace("_".toRegex(), " "))
        }
    }
}
