/*
 * Switches a GIF holder's progress and error views when a Glide GIF load ends: failure hides
 * progress and shows the error, while success hides both.
 */
package com.quadelor.main.news.adapter

import android.view.View
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class GifRequestListener(private val holder: NewsDetailsAdapter.GIFViewHolder) :
    RequestListener<String, GifDrawable> {
    override fun onException(
        e: Exception,
        model: String,
        target: Target<GifDrawable>,
        isFirstResource: Boolean
    ): Boolean {
        holder.mProgress?.visibility = View.GONE
        holder.mError?.visibility = View.VISIBLE
        // Returning false leaves Glide to handle the failure itself, such as applying any error
        // drawable.
        return false
    }

    override fun onResourceReady(
        resource: GifDrawable,
        model: String,
        target: Target<GifDrawable>,
        isFromMemoryCache: Boolean,
        isFirstResource: Boolean
    ): Boolean {
        holder.mProgress?.visibility = View.GONE
        holder.mError?.visibility = View.GONE
        // Returning false lets Glide set the GIF on the target as usual.
        return false
    }
}
