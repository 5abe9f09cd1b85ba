/*
 * Blurs a bitmap with running-sum box filters over its packed ARGB pixels. fastblur copies the
 * pixels into an array and runs three rounds of a horizontal pass into a second buffer followed by
 * a vertical pass back, which leaves the result in the first array before it is written into the
 * copy.
 */
package com.quadelor.main.framework.utils

import android.content.Context
import android.graphics.Bitmap

object BlurEffect {

    /**
     * Returns a blurred copy of the bitmap: three box-blur passes each way, which come close to a
     * gaussian blur of that radius (in pixels).
     */
    fun fastblur(context: Context, sentBitmap: Bitmap, radius: Int): Bitmap {
        // A mutable ARGB_8888 copy leaves the caller's bitmap unchanged and accepts setPixels. A
        // radius below 1 returns this copy unblurred.
        val bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true)
        if (radius < 1) return bitmap
        val w = bitmap.width
        val h = bitmap.height
        var pixels = IntArray(w * h)
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h)
        var buffer = IntArray(w * h)
        repeat(3) {
            boxBlur(pixels, buffer, w, h, radius, true)
            boxBlur(buffer, pixels, w, h, radius, false)
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h)
        return bitmap
    }

    /**
     * One running-sum pass along rows (horizontal) or columns, edges clamped.
     */
    private fun boxBlur(src: IntArray, dst: IntArray, w: Int, h: Int, r: Int, horizontal: Boolean) {
        val lines = if (horizontal) h else w
        val length = if (horizontal) w else h
        // Radius 2 averages 5 samples.
        val window = 2 * r + 1
        for (line in 0 until lines) {
            fun at(i: Int): Int {
                // Positions past either end repeat the edge pixel, so at i = -2 the first pixel
                // counts again.
                val c = i.coerceIn(0, length - 1)
                return src[if (horizontal) line * w + c else c * w + line]
            }
            // Seeds each channel sum with the window centred on position 0.
            var a = 0; var red = 0; var g = 0; var b = 0
            for (i in -r..r) {
                val p = at(i)
                // ushr keeps alpha unsigned; shr would sign-extend alphas of 128 and above.
                a += p ushr 24; red += (p shr 16) and 0xff; g += (p shr 8) and 0xff; b += p and 0xff
            }
            for (i in 0 until length) {
                dst[if (horizontal) line * w + i else i * w + line] =
                    ((a / window) shl 24) or ((red / window) shl 16) or ((g / window) shl 8) or (b / window)
                // Slides the window by dropping the sample at i - r and adding the one at i + r +
                // 1, ready for position i + 1.
                val out = at(i - r)
                val inP = at(i + r + 1)
                a += (inP ushr 24) - (out ushr 24)
                red += ((inP shr 16) and 0xff) - ((out shr 16) and 0xff)
                g += ((inP shr 8) and 0xff) - ((out shr 8) and 0xff)
                b += (inP and 0xff) - (out and 0xff)
            }
        }
    }
}
