/*
 * Reads display metrics from a context's resources to give the screen size in pixels and a density
 * factor. getDensity also stores that factor in the shared field k, so k holds the value from the
 * most recent call.
 */
package com.quadelor.main.framework.utils

import android.content.Context
import android.util.DisplayMetrics

object ScreenParams {

    /**
     * Stays 0.0 until getDensity runs once.
     */
    var k = 0.0

    fun getDensity(ctx: Context): Double {
        val density: Double
        val displayMetrics = getDisplayMetrics(ctx)

        val metrics = displayMetrics.densityDpi

        if (metrics == DisplayMetrics.DENSITY_DEFAULT) {
            density = 1.0
            k = 1.0
        } else if (metrics == DisplayMetrics.DENSITY_TV) {
            density = 1.33
            k = 1.33
        } else if (metrics == DisplayMetrics.DENSITY_HIGH) {
            density = 1.5
            k = 1.5
        } else if (metrics == DisplayMetrics.DENSITY_XHIGH) {
            density = 2.0
            k = 2.0
        } else if (metrics == DisplayMetrics.DENSITY_XXHIGH) {
            density = 3.0
            k = 3.0
        } else if (metrics == DisplayMetrics.DENSITY_XXXHIGH) {
            density = 4.0
            k = 4.0
        } else {
            // Other dpi values are scaled against 160 dpi, e.g. 420 dpi gives 2.625; the named
            // buckets above return fixed values instead, so 213 dpi (TV) yields 1.33 rather than
            // 1.33125.
            val realDensity = metrics.toDouble() / DisplayMetrics.DENSITY_DEFAULT
            density = realDensity
            k = density
        }

        return density
    }

    fun getScreenWidth(ctx: Context): Int {
        val displayMetrics = getDisplayMetrics(ctx)
        return displayMetrics.widthPixels
    }

    fun getScreenHeight(ctx: Context): Int {
        val displayMetrics = getDisplayMetrics(ctx)
        return displayMetrics.heightPixels
    }

    private fun getDisplayMetrics(ctx: Context): DisplayMetrics {
        val resources = ctx.resources
        return resources.displayMetrics
    }
}
