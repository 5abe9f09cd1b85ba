/*
 * Reads the tapped view's hashtag from its model tag and asks the holder to open news search for
 * it.
 */
package com.quadelor.main.news.adapter

import android.view.View
import com.quadelor.main.R

class HashTagClickListener(
    private val holder: NewsDetailsAdapter.HashTagsViewHolder
) : View.OnClickListener {
    override fun onClick(v: View) {
        val hashTag = v.getTag(R.id.model) as String
        holder.onOpenNewsSearchWithTag(hashTag)
    }
}
