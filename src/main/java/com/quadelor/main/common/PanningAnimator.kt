/*
 * Shows the splash bitmap in an `ImageView` and pans it diagonally back and forth without end by
 * redrawing the view's image matrix on every animation frame. `start` works out a scale that
 * covers the screen, applies the orientation-specific zoom, and animates a translation that stays
 * within the image's overflow, up to 60 pixels. `cancel` stops the animator created by the latest
 * `start` and does nothing if none exists.
 */
package com.quadelor.main.common

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Configuration
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import com.quadelor.main.R

class PanningAnimator private constructor() {

    private var valueAnimator: ValueAnimator? = null

    fun start(scaleLandscape: Float, scalePortrait: Float, duration: Int, targetView: ImageView, context: Context) {
        val bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.splash)
        val display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        val metrics = DisplayMetrics()
        display.getMetrics(metrics)

        // Scale the bitmap up so it covers the whole screen
        var scaleDp = 1f
        // The larger of the two ratios is taken so both axes cover the screen. For example, a
        // 1080x1920 screen and a 540x1280 bitmap give ratios of 2.0 and 1.5, so the scale is 2.0.
        if (bitmap.width < metrics.widthPixels || bitmap.height < metrics.heightPixels) {
            val widthDp = (1f * metrics.widthPixels) / (bitmap.width)
            val heightDp = (1f * metrics.heightPixels) / (bitmap.height)
            scaleDp = if (widthDp > heightDp) widthDp else heightDp
        }

        var scale = scaleLandscape
        if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            scale = scalePortrait
        }

        val matrix = Matrix()
        targetView.setImageBitmap(bitmap)
        targetView.imageMatrix = matrix

        // The smaller overflow is used because the same offset is applied on both axes. With scale
        // 1.1 and scaleDp 2 in the example above, the overflows are 1188-1080=108 and
        // 2816-1920=896, so the delta is 108 and the cap then cuts it to 60.
        var panningDelta = Math.min(bitmap.width * scale * scaleDp - metrics.widthPixels, bitmap.height * scale * scaleDp - metrics.heightPixels)
        panningDelta = if (panningDelta > 60) 60f else panningDelta

        valueAnimator = ValueAnimator.ofFloat(0f, panningDelta)
        with(valueAnimator!!) {
            this.duration = duration.toLong()
            // Reverse mode with an infinite count makes the offset run 0 to delta and back again
            // repeatedly.
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener { animation ->
                val currentTranslation = animation.animatedValue as Float
                // The matrix is reset each frame so scale and translation are rebuilt from scratch
                // instead of piling up across frames.
                matrix.reset()
                matrix.postScale(scale * scaleDp, scale * scaleDp)
                matrix.postTranslate(-currentTranslation, -currentTranslation)
                targetView.imageMatrix = matrix
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {}

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationStart(animation: Animator) {
                    // The view is shown only once the animation starts, so it never appears with
                    // the initial identity matrix.
                    targetView.visibility = View.VISIBLE
                }
            })
            start()
        }
    }

    fun cancel() {
        valueAnimator?.cancel()
    }

    companion object {
        /**
         * The constructor is private, so this one shared instance holds the only animator
         * reference that `cancel` can reach.
         */
        val instance = PanningAnimator()
    }
}
