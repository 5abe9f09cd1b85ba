/*
 * Both callbacks return false, so Glide still delivers the resource or the failure to the target
 * itself. The listener only adjusts the view's layer and visibility around that delivery.
 */
package com.quadelor.main.common.svg

import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.ImageViewTarget
import com.bumptech.glide.request.target.Target

/**
 * A Glide listener that sets a software layer on the target ImageView once the resource is ready
 * and resets the layer type on failure.
 */
class SvgSoftwareLayerSetter<T> : RequestListener<T, BitmapDrawable> {

    override fun onException(e: Exception?, model: T, target: Target<BitmapDrawable>?, isFirstResource: Boolean): Boolean {
        val view: ImageView? = (target as? ImageViewTarget<*>)?.view
        // setLayerType exists only from Honeycomb on. Targets that are not ImageViewTargets leave
        // view null and are skipped.
        if (Build.VERSION_CODES.HONEYCOMB <= Build.VERSION.SDK_INT && view != null) {
            view.setLayerType(View.LAYER_TYPE_NONE, null)
        }
        return false
    }

    override fun onResourceReady(resource: BitmapDrawable, model: T, target: Target<BitmapDrawable>, isFromMemoryCache: Boolean, isFirstResource: Boolean): Boolean {
        // Unlike the failure path, this cast is unchecked. The listener must only be attached to
        // requests whose target is an ImageViewTarget, otherwise a ClassCastException is thrown.
        val view = (target as ImageViewTarget<*>).view
        view.visibility = View.VISIBLE

        if (Build.VERSION_CODES.HONEYCOMB <= Build.VERSION.SDK_INT) {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }
        return false
    }
}
