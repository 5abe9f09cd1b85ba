/*
 * Picasso transformation that copies a bitmap onto a new transparent bitmap of the same size. Only
 * a rounded rectangle, inset by the margin on every side, is painted.
 */
package com.quadelor.main.common.transforms

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.squareup.picasso.Transformation

class RoundedCornersTransform(private val radius : Int, private val margin : Int) : Transformation {

    override fun transform(source: Bitmap): Bitmap {
        val paint = Paint()
        paint.isAntiAlias = true
        paint.shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)

        val output = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)

        // For example, a 100x80 source with margin 4 fills the rectangle (4,4)-(96,76) with the
        // given corner radius. The 4-pixel border and the cut corners stay transparent.
        canvas.drawRoundRect(RectF(margin.toFloat(), margin.toFloat(), (source.width - margin).toFloat(), (source.height - margin).toFloat()), radius.toFloat(), radius.toFloat(), paint)

        // Picasso expects the source to be recycled when a different bitmap is returned. Output is
        // always freshly created, so this branch always runs.
        if (source != output) {
            source.recycle()
        }

        return output
    }

    override fun key(): String {
        return "rounded(radius=$radius, margin=$margin)"
    }
}
