/*
 * Draws filled dots over a SeekBar track: one at each track end and one at each progress value in
 * dotsPositions. The dot color and an optional integer-array resource of positions come from XML
 * attributes, and setDots replaces the positions and redraws.
 */
package com.quadelor.main.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatSeekBar

import com.quadelor.main.R
import com.quadelor.main.common.dpToPixels

class DottedSeekBar : AppCompatSeekBar {

    private var paint: Paint? = null
    private var dotColor: Int = 0
    private var dotsRadius: Int = 0
    private var dotsPositions: IntArray? = null

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context) : super(context) {
        init(null)
    }

    private fun init(attributeSet: AttributeSet?) {
        // With the context-only constructor the attribute set is null, so the color falls back to
        // black and no positions are loaded.
        val array = context.obtainStyledAttributes(attributeSet, R.styleable.DottedSeekBar, 0, 0)

        try {
            // index 1: dots positions array resource, index 0: dot color
            val dotsPositionsId = array.getResourceId(1, 0)
            dotColor = array.getColor(0, Color.BLACK)

            if (dotsPositionsId != 0) {
                this.dotsPositions = resources.getIntArray(dotsPositionsId)
            }
        } finally {
            array.recycle()
        }

        paint = Paint()
        paint!!.style = Paint.Style.FILL
        paint!!.color = dotColor
        paint!!.isAntiAlias = true
        paint!!.isFilterBitmap = true
        this.dotsRadius = dpToPixels(3F).toInt()
    }


    fun setDots(dots: IntArray) {
        this.dotsPositions = dots
        invalidate()
    }

    /**
     * The new radius is only used on the next draw, because nothing is invalidated here.
     */
    fun setDotsRadius(radius: Int) {
        this.dotsRadius = radius
    }

    @Synchronized
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Pixels per progress unit across the padded track. For example, width 300, paddings of 10
        // each and max 100 give 2.8, so position 50 lands at 50 * 2.8 + 10 = 150.
        val progressWidthPerProgress = (width - paddingRight - paddingLeft).toFloat() / max
        val y = (height / 2).toFloat()
        // The two end dots are always drawn, at the track's left and right edges and centred
        // vertically.
        canvas.drawCircle(paddingLeft.toFloat(), y, dotsRadius.toFloat(), paint!!)
        canvas.drawCircle((width - paddingRight).toFloat(), y, dotsRadius.toFloat(), paint!!)
        if (dotsPositions != null && dotsPositions!!.isNotEmpty()) {
            for (pos in dotsPositions!!) {
                val x = pos * progressWidthPerProgress + paddingLeft
                canvas.drawCircle(x, y, dotsRadius.toFloat(), paint!!)
            }
        }
    }
}
