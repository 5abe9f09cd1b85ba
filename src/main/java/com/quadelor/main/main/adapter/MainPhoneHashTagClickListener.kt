/*
 * Opens the search with a hashtag when a tag view in the tags block is tapped. It goes through the
 * listener of the holder's adapter, and an empty tag or a missing listener does nothing.
 */
package com.quadelor.main.main.adapter

import android.view.View

import com.quadelor.main.R
import com.quadelor.main.common.extensions.isNotNullOrEmpty

internal class MainPhoneHashTagClickListener(private val holder: MainPhoneAdapter.TagsBlockViewHolder) : View.OnClickListener {

    override fun onClick(view: View) {

        val tag = view.getTag(R.id.model) as String

        val listener = holder.adapter.listener

        if (tag.isNotNullOrEmpty() && listener != null) {
            // Underscores become spaces, so a tag "live_music" searches for "live music".
            val prepareTag = tag.replace("_", " ")
            listener.onOpenSearchWithTag(prepareTag)
        }
    }

}
