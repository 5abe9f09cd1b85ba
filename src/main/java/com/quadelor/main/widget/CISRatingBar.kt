/*
 * Draws max circles across the view's width, filling those at or below the rating, splitting one
 * into filled and empty halves and leaving the rest empty. The rating setter clamps the value
 * between min and max, redraws and notifies the listener. Touches map the x position to a
 * half-step rating, with fromUser true only on ACTION_UP, and isIndicator removes the touch
 * listener to make the bar read-only.
 */
package com.quadelor.main.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.quadelor.main.R

class CISRatingBar : View, View.OnTouchListener
{

    private var paint: Paint? = null

    private var ratingBarChangeListener: OnRatingBarChangeListener? = null

    // Visualisation
    private var radius: Float = 0.toFloat()
    // Both colour setters and the max setter call invalidate, so a change shows on the next draw.
    var fillColor: Int = 0
        set(fillColor)
        {
            field = fillColor
            invalidate()
        }
    var emptyColor: Int = 0
        set(emptyColor)
        {
            field = emptyColor
            invalidate()
        }
    // Lower clamp bound for rating; it has no setter, so changing it neither redraws nor re-clamps
    // the current rating.
    var min: Int = 1
    var max: Int = 0
        set(max)
        {
            field = max
            invalidate()
        }

    // Attributes
    var rating: Float = 1.toFloat()
        // JvmName keeps this generated setter from clashing on the JVM with the explicit
        // setRating(Float) below.
        @JvmName("setRatingValue") set(rating)
        {
            // Clamps into min..max: with min 1 and max 6, 0 becomes 1, 7.5 becomes 6 and 3.5
            // stays.
            if (rating < this.min)
            {
                field = this.min.toFloat()
            }
            else if (rating > this.max)
            {
                field = this.max.toFloat()
            }
            else
            {
                field = rating
            }

            invalidate()

            // Fires on every assignment, including each one made by onTouch, always with fromUser
            // false.
            ratingBarChangeListener?.onRatingChanged(this, this.rating, false)
        }

    fun setRating(rating: Float) {
        this.rating = rating
    }
    var isIndicator: Boolean = false
        set(indicator)
        {
            field = indicator
            if (indicator)
            {
                setOnTouchListener(null)
            }
            else
            {
                setOnTouchListener(this)
            }
        }

    constructor(context: Context) : super(context)
    {
        initialize()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    {
        initialize(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    {
        initialize(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)
    {
        initialize(attrs)
    }

    private fun initialize()
    {
        this.paint = Paint(Paint.ANTI_ALIAS_FLAG)
        this.paint!!.style = Paint.Style.FILL
        this.fillColor = DEFAULT_FILL_COLOR
        this.emptyColor = DEFAULT_EMPTY_COLOR
        // max must be set before rating: max starts at 0, so an earlier rating of 3 would be
        // clamped down to 0.
        this.max = DEFAULT_MAX
        this.rating = DEFAULT_RATING
        this.isIndicator = false

        this.setOnTouchListener(this)
    }

    private fun initialize(attrs: AttributeSet?)
    {
        // Without attributes the plain defaults apply, including paint and the touch listener.
        if (attrs == null)
        {
            initialize()
            return
        }

        val context = context
        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.CISRatingBar, 0, 0)
        try
        {
            this.fillColor = typedArray.getColor(R.styleable.CISRatingBar_fillColor, DEFAULT_FILL_COLOR)
            this.emptyColor = typedArray.getColor(R.styleable.CISRatingBar_emptyColor, DEFAULT_EMPTY_COLOR)
            // Read before rating for the same clamping reason as in initialize().
            this.max = typedArray.getInt(R.styleable.CISRatingBar_max, DEFAULT_MAX)
            this.rating = typedArray.getFloat(R.styleable.CISRatingBar_rating, DEFAULT_RATING)
            this.isIndicator = typedArray.getBoolean(R.styleable.CISRatingBar_indicator, false)
        }
        finally
        {
            typedArray.recycle()
        }

        this.paint = Paint(Paint.ANTI_ALIAS_FLAG)
        this.paint!!.style = Paint.Style.FILL

        if (!this.isIndicator)
        {
            this.setOnTouchListener(this)
        }
    }

    override fun onDraw(canvas: Canvas)
    {
        // Each circle gets a slot 2*inc wide; e.g. width 600 and max 6 give inc 50 (integer
        // division), centres 50, 150 ... 550 and radius 30.
        val inc: Float = (canvas.width / (this.max * 2)).toFloat()
        this.radius = inc * 0.60f

        val h = (canvas.height / 2).toFloat()

        // Draw circles for as long as this.max
        for (i in 0 until this.max)
        {
            val circleX = inc + i * inc * 2

            // Choose the right balls to fill
            if ((i + 1) <= this.rating)
            {
                this.drawFillCircle(circleX, h, canvas)
            }
            else if (i + 1 == Math.round(this.rating))
            {
                this.drawHalfCircle(circleX, h, canvas)
            }
            else
            {
                this.drawEmptyCircle(circleX, h, canvas)
            }
        }
    }

    private fun drawFillCircle(x: Float, y: Float, canvas: Canvas)
    {
        this.paint!!.color = this.fillColor
        canvas.drawCircle(x, y, this.radius, this.paint!!)
    }

    private fun drawEmptyCircle(x: Float, y: Float, canvas: Canvas)
    {
        this.paint!!.color = this.emptyColor
        canvas.drawCircle(x, y, this.radius, this.paint!!)
    }

    private fun drawHalfCircle(x: Float, y: Float, canvas: Canvas)
    {
        // Since there is no canvas.drawHalfCircle we have to draw two arcs with each half the colors
        val rect = RectF((x - this.radius), y - this.radius, x + this.radius, y + this.radius)

        // Fill half of the circle
        this.paint!!.color = this.fillColor
        // Canvas angles run clockwise from 3 o'clock, so 90 to 270 covers the left half; useCenter
        // true draws a filled wedge.
        canvas.drawArc(rect, 90f, 180f, true, this.paint!!)

        // Empty the other half of the circle
        this.paint!!.color = this.emptyColor
        // 270 through 0 to 90 covers the right half.
        canvas.drawArc(rect, 270f, 180f, true, this.paint!!)
    }

    fun setOnRatingBarChangeListener(listener: OnRatingBarChangeListener)
    {
        this.ratingBarChangeListener = listener
    }

    // Wraps a Kotlin lambda in the listener interface, replacing any listener set before.
    fun setOnRatingBarChangeListener(listener: (CISRatingBar, Float, Boolean) -> Unit)
    {
        this.ratingBarChangeListener = object : OnRatingBarChangeListener
        {
            override fun onRatingChanged(ratingBar: CISRatingBar, rating: Float, fromUser: Boolean)
            {
                listener(ratingBar, rating, fromUser)
            }
        }
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean
    {
        // x is divided by 90% of the width, so touches in the last tenth reach max; e.g. width 600
        // and x 270 give 0.5, times 12 is 6, halved to 3.0, and x 0 is clamped up to min.
        val x = event.x

        // Scale x to the width of this view
        val interpolation = x / (measuredWidth * 0.9f)

        // Round the rating to the nearest half step
        val rating = Math.round(interpolation * (this.max * 2)) / 2f

        // The setter already redraws and notifies with fromUser false, so the listener hears every
        // move as well as the final ACTION_UP with true.
        this.rating = rating
        invalidate()

        if (event.action == MotionEvent.ACTION_UP)
        {
            val ratingBar = this
            this.ratingBarChangeListener?.onRatingChanged(ratingBar, this.rating, true)
        }

        // Claiming DOWN and MOVE keeps the gesture's later events coming to this listener.
        return event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_MOVE
    }

    interface OnRatingBarChangeListener
    {
        fun onRatingChanged(ratingBar: CISRatingBar, rating: Float, fromUser: Boolean)
    }

    companion object
    {

        private val DEFAULT_FILL_COLOR = Color.rgb(0, 200, 0)
        private val DEFAULT_EMPTY_COLOR = Color.rgb(200, 200, 200)
        private var DEFAULT_MAX = 6
        private var DEFAULT_RATING = 3f
    }

}
