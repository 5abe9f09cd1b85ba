/*
 * An image button that toggles a favourite state on each click. It swaps between the selected and
 * unselected heart drawables, plays a zoom-out then zoom-in animation, and reports the new state
 * to an optional listener. A color filter set on it is remembered and reapplied whenever the
 * drawable is swapped.
 */
package com.quadelor.main.widget

import android.content.Context
import android.graphics.ColorFilter
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.AppCompatImageButton

import com.quadelor.main.R
import com.quadelor.main.common.simplifiers.SimpleAnimationListener
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.nineoldandroids.animation.Animator

class FaveButton : AppCompatImageButton, View.OnClickListener {

    var isChecked = false
        /**
         * The setter is renamed on the JVM because its default name, setChecked, would clash with
         * the explicit setChecked function below, and both paths go through update().
         */
        @JvmName("setIsChecked") set(value) {
            field = value
            update()
        }

    fun setChecked(checked: Boolean) {
        isChecked = checked
    }
    private var listener: OnFaveClickListener? = null
    /**
     * Kept so that update() can reapply the last filter to each new drawable.
     */
    private var innerColorFilter: ColorFilter? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }

    private fun init() {
        setOnClickListener(this)

        update()
    }

    private fun update() {
        setImageDrawable(resources.getDrawable(if (isChecked) R.drawable.ic_favorite_selected else R.drawable.ic_favorite_unselected))
        innerColorFilter?.let { setColorFilter(it) }
    }

    override fun setColorFilter(cf: ColorFilter) {
        super.setColorFilter(cf)
        innerColorFilter = cf
    }

    /**
     * Zooms out over 400 ms, then on completion reapplies the current drawable and zooms back in
     * over 300 ms.
     */
    private fun animateChanges() {
        YoYo.with(Techniques.ZoomOut)
                .duration(400)
                .withListener(object : SimpleAnimationListener {
                    override fun onAnimationEnd(animation: Animator) {
                        this@FaveButton.update()
                        YoYo.with(Techniques.ZoomIn)
                                .duration(300)
                                .playOn(this@FaveButton)
                    }
                })
                .playOn(this)
    }

    override fun onClick(v: View) {
        // The state flips before the animation and the listener call, so the listener receives the
        // new value.
        isChecked = !isChecked
        animateChanges()
        listener?.onClick(v, isChecked)
    }

    interface OnFaveClickListener {
        fun onClick(v: View, isSelected: Boolean)
    }

    fun setOnFaveClickListener(listener: OnFaveClickListener) {
        this.listener = listener
    }

    fun setOnFaveClickListener(listener: (v: View, isSelected: Boolean) -> Unit) {
        this.listener = object : OnFaveClickListener {
            override fun onClick(v: View, isSelected: Boolean) {
                listener(v, isSelected)
            }
        }
    }

    companion object {

        /**
         * Named like the interface so that Kotlin callers can write OnFaveClickListener { v,
         * selected -> ... }, much as with a SAM conversion.
         */
        fun OnFaveClickListener(block: (View, Boolean) -> Unit): OnFaveClickListener {
            return object : OnFaveClickListener {
                override fun onClick(v: View, isSelected: Boolean) {
                    block(v, isSelected)
                }
            }
        }
    }
}
