/*
 * Gives empty bodies to the three Picasso Target callbacks, so a caller overrides only
 * onBitmapLoaded or whichever callback it needs.
 */
package com.quadelor.main.common.simplifiers

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

/**
 * A Picasso Target whose callbacks do nothing unless overridden.
 */
interface SimpleTarget : Target {
    override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {}
    override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {}
    override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}
}
