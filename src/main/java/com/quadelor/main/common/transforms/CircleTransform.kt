/*
 * A Picasso transformation that cuts the centre square from the bitmap and paints it through a
 * circle into a new ARGB_8888 bitmap, leaving the corners transparent. key() names the
 * transformation for Picasso's cache.
 */
package com.quadelor.main.common.transforms

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import com.squareup.picasso.Transformation

/**
 * Crops the image to the largest centred circle.
 */
class CircleTransform : Transformation {

    override fun transform(source: Bitmap): Bitmap {
        val size = Math.min(source.width, source.height)
        // For a 300x200 image, size is 200, x is 50 and y is 0, so the middle 200x200 square is
        // kept.
        val x = (source.width - size) / 2
        val y = (source.height - size) / 2

        val squared = Bitmap.createBitmap(source, x, y, size, size)
        if (squared != source) {
            source.recycle()
        }

        val output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val paint = Paint()
        paint.isAntiAlias = true
        paint.shader = BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val r = size / 2f
        Canvas(output).drawCircle(r, r, r, paint)

        squared.recycle()
        return output
    }

    override fun key(): String {
        return "circle"
    }
}
