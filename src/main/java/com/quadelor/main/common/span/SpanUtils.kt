/*
 * Copies a Spanned and swaps every BulletSpan for a coloured one with an 8 dp gap. The text and
 * all other spans are copied unchanged.
 */
package com.quadelor.main.common.span

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.BulletSpan
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

object SpanUtils {

    private const val BULLET_GAP_DP = 8

    /**
     * Replaces the text's bullets with bullets of the given colour and a wider gap.
     */
    fun makeBulletSpanPretty(context: Context, text: Spanned, @ColorRes colorRes: Int): Spanned {
        val builder = SpannableStringBuilder(text)
        val color = ContextCompat.getColor(context, colorRes)
        // At density 3.0 the 8 dp gap becomes 24 px.
        val gap = (BULLET_GAP_DP * context.resources.displayMetrics.density).toInt()
        for (span in builder.getSpans(0, builder.length, BulletSpan::class.java)) {
            val start = builder.getSpanStart(span)
            val end = builder.getSpanEnd(span)
            val flags = builder.getSpanFlags(span)
            builder.removeSpan(span)
            // Reuses each old bullet's start, end and flags, so only its look changes.
            builder.setSpan(BulletSpan(gap, color), start, end, flags)
        }
        return builder
    }
}
