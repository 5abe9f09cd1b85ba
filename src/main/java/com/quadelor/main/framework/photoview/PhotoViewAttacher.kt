/*
 * Drives an ImageView's image matrix from touch gestures. At construction the attacher becomes the
 * view's touch and layout listener, replacing any touch listener set before. The drawn matrix is
 * baseMatrix followed by suppMatrix. baseMatrix fits the drawable, centred, into the padded view,
 * and suppMatrix holds the user's zoom and pan. update rebuilds the first and clears the second,
 * while the gesture callbacks change only the second. Every change ends in apply, which clamps the
 * pan and hands the product to the view.
 */
package com.quadelor.main.framework.photoview

import android.graphics.Matrix
import android.graphics.RectF
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.ImageView

/**
 * Pinch zoom, pan and double-tap zoom for an ImageView (scale type MATRIX). While the photo is not
 * zoomed, a vertical fling reports OnSwipeToDismissListener.onDismiss.
 */
class PhotoViewAttacher(private val imageView: ImageView) : View.OnTouchListener, View.OnLayoutChangeListener {

    interface OnSwipeToDismissListener {
        fun onDismiss()
    }

    var onSwipeToDismissListener: OnSwipeToDismissListener? = null

    /**
     * The fit of the drawable into the view; only update sets it.
     */
    private val baseMatrix = Matrix()
    /**
     * Only uniform scales and translations are posted here, so its x scale is the zoom level
     * relative to the fitted size, and identity means unzoomed.
     */
    private val suppMatrix = Matrix()
    private val drawMatrix = Matrix()
    /**
     * Scratch array reused by every read of scale.
     */
    private val values = FloatArray(9)

    private val scale: Float
        get() {
            suppMatrix.getValues(values)
            return values[Matrix.MSCALE_X]
        }

    private val scaleDetector = ScaleGestureDetector(imageView.context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // Clamps the resulting zoom to 1..3. At scale 2.5 with scaleFactor 1.5, the product
            // 3.75 clamps to 3, so the factor is 3 / 2.5 = 1.2.
            val factor = (scale * detector.scaleFactor).coerceIn(MIN_SCALE, MAX_SCALE) / scale
            suppMatrix.postScale(factor, factor, detector.focusX, detector.focusY)
            apply()
            return true
        }
    })

    private val gestureDetector = GestureDetector(imageView.context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            // No panning at the fitted size, and none during a pinch, whose focal scaling already
            // moves the image.
            if (scale <= MIN_SCALE || scaleDetector.isInProgress) return false
            // The distances are the old position minus the new, so they are negated to move the
            // image with the finger.
            suppMatrix.postTranslate(-distanceX, -distanceY)
            apply()
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            // Toggles around the tap point. From 1 the factor is 2.5, and from 1.8 it is 1 / 1.8,
            // back to fitted.
            val target = if (scale > MIN_SCALE) MIN_SCALE else DOUBLE_TAP_SCALE
            suppMatrix.postScale(target / scale, target / scale, e.x, e.y)
            apply()
            return true
        }

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            // The fling must be mostly vertical and fast, in pixels per second. With vy 2000, vx
            // 600 qualifies, but vx 1100 fails because 2000 < 2200.
            if (scale <= MIN_SCALE && Math.abs(velocityY) > Math.abs(velocityX) * 2 && Math.abs(velocityY) > DISMISS_VELOCITY) {
                onSwipeToDismissListener?.onDismiss()
                return true
            }
            return false
        }
    })

    init {
        // ImageView honours imageMatrix only with scale type MATRIX.
        imageView.scaleType = ImageView.ScaleType.MATRIX
        imageView.setOnTouchListener(this)
        imageView.addOnLayoutChangeListener(this)
    }

    /**
     * Fits the current drawable into the view and resets the zoom.
     */
    fun update() {
        val drawable = imageView.drawable
        val viewWidth = (imageView.width - imageView.paddingLeft - imageView.paddingRight).toFloat()
        val viewHeight = (imageView.height - imageView.paddingTop - imageView.paddingBottom).toFloat()
        baseMatrix.reset()
        suppMatrix.reset()
        // With no drawable, an empty drawable or an unmeasured view, both matrices stay identity.
        if (drawable != null && drawable.intrinsicWidth > 0 && drawable.intrinsicHeight > 0 && viewWidth > 0 && viewHeight > 0) {
            // CENTER keeps the aspect ratio. A 2000x1000 image in a 1000x1000 area scales by 0.5
            // to 1000x500 and shifts down 250.
            baseMatrix.setRectToRect(
                RectF(0f, 0f, drawable.intrinsicWidth.toFloat(), drawable.intrinsicHeight.toFloat()),
                RectF(0f, 0f, viewWidth, viewHeight),
                Matrix.ScaleToFit.CENTER
            )
        }
        apply()
    }

    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int,
                                oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        // Only a size change refits, because update also discards the user's zoom.
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) update()
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // While zoomed, the pager must not take the drag.
        v.parent?.requestDisallowInterceptTouchEvent(scale > MIN_SCALE || event.pointerCount > 1)
        // The scale detector is fed first, so onScroll sees its isInProgress for this event.
        scaleDetector.onTouchEvent(event)
        gestureDetector.onTouchEvent(event)
        // Consuming every event, DOWN included, keeps the gesture with this view and its
        // detectors.
        return true
    }

    /**
     * Keeps the photo centred when it is smaller than the view, and its edges at the view's edges
     * otherwise, then shows it.
     */
    private fun apply() {
        val drawable = imageView.drawable
        if (drawable != null) {
            // Maps the drawable's bounds through the current product to find where the image lands
            // in the view.
            drawMatrix.set(baseMatrix)
            drawMatrix.postConcat(suppMatrix)
            val rect = RectF(0f, 0f, drawable.intrinsicWidth.toFloat(), drawable.intrinsicHeight.toFloat())
            drawMatrix.mapRect(rect)
            val viewWidth = (imageView.width - imageView.paddingLeft - imageView.paddingRight).toFloat()
            val viewHeight = (imageView.height - imageView.paddingTop - imageView.paddingBottom).toFloat()
            // Posted to suppMatrix, so the correction carries into later gestures.
            suppMatrix.postTranslate(correction(rect.left, rect.right, viewWidth), correction(rect.top, rect.bottom, viewHeight))
        }
        // Rebuilt so the view gets the corrected position.
        drawMatrix.set(baseMatrix)
        drawMatrix.postConcat(suppMatrix)
        imageView.imageMatrix = drawMatrix
    }

    /**
     * A length of 500 in a size of 1000 starting at 100 gives 250 - 100 = 150, which centres it. A
     * length of 2000 starting at 50 gives -50. One spanning -1200..800 gives 200.
     */
    private fun correction(start: Float, end: Float, size: Float): Float {
        val length = end - start
        return when {
            length <= size -> (size - length) / 2 - start
            start > 0 -> -start
            end < size -> size - end
            else -> 0f
        }
    }

    companion object {
        private const val MIN_SCALE = 1f
        private const val MAX_SCALE = 3f
        private const val DOUBLE_TAP_SCALE = 2.5f
        private const val DISMISS_VELOCITY = 1500f
    }
}
