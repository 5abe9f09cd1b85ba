/*
 * Turns a decoded SVG into a bitmap drawable. The SVG is recorded as a picture, rasterised at the
 * picture's own size and optionally tinted with a single colour. The transcoder never receives a
 * target size, so the bitmap's dimensions come only from the SVG.
 */
package com.quadelor.main.common.svg

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.PictureDrawable
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.SimpleResource
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder
import com.caverock.androidsvg.SVG

class SvgDrawableTranscoder(private val color: Int? = null) : ResourceTranscoder<SVG, BitmapDrawable> {

    override fun getId(): String {
        return ""
    }

    override fun transcode(toTranscode: Resource<SVG>): Resource<BitmapDrawable> {
        val svg = toTranscode.get()
        val picture = svg.renderToPicture()

        val pictureDrawable = PictureDrawable(picture)
        val bitmap = asBitmap(pictureDrawable)

        val ret = BitmapDrawable(bitmap)
        color?.let {
            // SRC_IN keeps each pixel's alpha from the bitmap and replaces its colour, so the
            // SVG's shape is drawn as a flat silhouette in the given colour.
            ret.setColorFilter(color, PorterDuff.Mode.SRC_IN)
        }
        return SimpleResource(ret)
    }

    // Draws the picture into a new ARGB bitmap of its intrinsic size
    fun asBitmap(pd: PictureDrawable): Bitmap {
        val bitmap = Bitmap.createBitmap(pd.intrinsicWidth, pd.intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawPicture(pd.picture)
        return bitmap
    }
}
