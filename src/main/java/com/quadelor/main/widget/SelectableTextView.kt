/*
 * A RelativeLayout that inflates a layout holding a MaterialEditText and an inner LinearLayout,
 * then mirrors its stored hint, text, colour, margins and underline flag onto that edit text.
 * Every constructor calls init first, which inflates the layout, looks up the children and
 * resolves theme colours. The XML-based constructors then call initAttributes, which reads the
 * attributes and calls update to push every stored value onto the edit text. Click listeners and
 * this view's id are passed on to the inner layout. Validation and error colouring go to the edit
 * text.
 */
package com.quadelor.main.widget

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import com.quadelor.main.R
import com.quadelor.main.common.themeColor
import com.rengwuxian.materialedittext.MaterialEditText
import com.rengwuxian.materialedittext.validation.METValidator

class SelectableTextView : RelativeLayout {

    private var container: FrameLayout? = null
    private var drawableLayout: LinearLayout? = null
    private var textView: MaterialEditText? = null
    private var hideUnderline = false
    private var hint: String? = null
    private var textMarginLeft: Int = 0
    private var textMarginRight: Int = 0
    private var textColor: Int = 0
    private var hintTextColor: Int = 0
    private var errorTextColor: Int = 0
    private var listener: OnClickListener? = null
    /**
     * The JvmName keeps this setter from clashing on the JVM with the setText(String?) function
     * below. Each assignment calls update, which reapplies every stored value, not only the text.
     */
    var text: String? = null
        @JvmName("setTextValue") set(text) {
            field = text
            update()
        }

    fun setText(text: String?) {
        this.text = text
    }

    constructor(context: Context) : super(context) {
        init()
    }

    /**
     * init must come before initAttributes because update reads textView and its layout params,
     * which exist only after inflation.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
        initAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
        initAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        init()
        initAttributes(context, attrs)
    }

    private fun initAttributes(
        context: Context, attributeSet: AttributeSet
    ) {
        // Indices follow the order of R.styleable.SelectableTextView
        val typedArray = getTypedArray(context, attributeSet, R.styleable.SelectableTextView)
        try {
            hideUnderline = typedArray.getBoolean(0, false)
            // Assigning text already runs update with the values read so far. The update after the
            // try block then applies hint, margins and colour as well.
            text = typedArray.getString(2)
            hint = typedArray.getString(1)
            textMarginLeft = typedArray.getDimensionPixelSize(3, 0)
            textMarginRight = typedArray.getDimensionPixelSize(4, 0)
            // The fallback is the theme colour that init stored, so an absent attribute keeps the
            // theme's main text colour.
            textColor = typedArray.getColor(5, textColor)
        } finally {
            typedArray.recycle()
        }
        update()
    }

    private fun getTypedArray(
        context: Context,
        attributeSet: AttributeSet,
        attr: IntArray
    ): TypedArray {
        return context.obtainStyledAttributes(attributeSet, attr, 0, 0)
    }

    private fun init() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The layout is inflated with attachToRoot set to true, so its children become children of
        // this view.
        inflater.inflate(R.layout.layout_selectable_text_view, this, true)
        textView = findViewById(R.id.materialEditText)
        drawableLayout = findViewById(R.id.drawableLayout)

        // The inner clickable layout takes over this view's id
        drawableLayout!!.id = id

        isClickable = true

        // Text and hint colours come from the current theme attributes. The error colour is a
        // fixed framework red.
        textColor = context.themeColor(R.attr.textMainColor)
        hintTextColor = context.themeColor(R.attr.textHintColor)
        errorTextColor = ContextCompat.getColor(context, android.R.color.holo_red_light)
    }

    private fun update() {
        textView?.setHideUnderline(hideUnderline)
        textView?.setText(text)
        textView?.setFloatingLabelText(hint)
        textView?.setHint(hint)
        textView?.setTextColor(textColor)
        // The cast needs textView to exist and to have margin-capable layout params. Only the left
        // and right margins come from attributes; top and bottom are always set to zero.
        val layoutParams = textView?.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.setMargins(textMarginLeft, 0, textMarginRight, 0)
        textView?.layoutParams = layoutParams
    }

    fun setTextColor(textColor: Int) {
        // Storing the colour as well keeps a later update from restoring the old colour.
        this.textColor = textColor
        textView?.setTextColor(textColor)
    }

    fun onError() {
        // Only the hint colour changes. The text colour stays as it was.
        textView?.setHintTextColor(errorTextColor)
    }

    // Clicks are handled by the inner layout only
    override fun setOnClickListener(l: OnClickListener?) {
        drawableLayout?.setOnClickListener(l)
    }

    fun addValidator(validator: METValidator) {
        textView?.addValidator(validator)
    }

    fun validate(): Boolean {
        // This returns the result of the validators added through addValidator. It needs init to
        // have found the edit text.
        return textView!!.validate()
    }

}
