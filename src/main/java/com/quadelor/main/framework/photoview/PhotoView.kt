/*
 * Wraps an AppCompatImageView in a PhotoViewAttacher made at construction, which takes over the
 * view's touches and image matrix. Each new drawable is refitted into the view with its zoom
 * reset.
 */
package com.quadelor.main.framework.photoview

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An ImageView with pinch zoom (see PhotoViewAttacher).
 */
class PhotoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatImageView(context, attrs, defStyle) {

    // Null while the super constructor runs
    private val attacher: PhotoViewAttacher? = PhotoViewAttacher(this)

    /**
     * update() refits the drawable to the current view size and drops any zoom or pan left from
     * the previous image.
     */
    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        attacher?.update()
    }

    /**
     * Nothing is stored here; the attacher holds the listener and calls it from its fling
     * handling.
     */
    fun setOnSwipeToDismissListener(listener: PhotoViewAttacher.OnSwipeToDismissListener) {
        attacher?.onSwipeToDismissListener = listener
    }
}
