/*
 * A section header built from an inflated layout that holds a title and a divider. Construction
 * inflates the layout and reads theme defaults first, then applies XML attributes. update() pushes
 * the current title, divider visibility and color, padding, text size and text color onto the
 * child views, and it runs whenever titleText or isShowDivider changes.
 */
package com.quadelor.main.widget

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.quadelor.main.R
import com.quadelor.main.common.themeColor

class SectionHeaderView : LinearLayout {

    /**
     * No attributes are read here and update() is not called, so the layout shows its own defaults
     * until a property is set.
     */
    constructor(context: Context) : super(context) {
        init()
    }


    /**
     * init must come first, because it inflates the children and sets the theme divider color that
     * initAttributes uses as its fallback.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
        initAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
        initAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        init()
        initAttributes(context, attrs)
    }

    private var dividerColor: Int = 0
    private var titleTextSize: Int = 0
    private var textColor: Int = 0
    /**
     * -1 means the layout's own padding is kept. Property initializers run before any constructor
     * body, even though they sit below the constructors.
     */
    private var paddings: Int = -1
    var isShowDivider: Boolean = true
        @JvmName("setIsShowDivider") set(value) {
            field = value
            update()
        }

    fun setShowDivider(show: Boolean) {
        isShowDivider = show
    }
    var titleText: String? = null
        set(value) {
            field = value
            update()
        }

    private var root: LinearLayout? = null
    private var sectionTitle: TextView? = null
            private var divider: View? = null


    private fun initAttributes(context: Context, attributeSet: AttributeSet?) {
        getTypedArray(context, attributeSet, R.styleable.SectionHeaderView).apply {
            try {
                // attribute indices within R.styleable.SectionHeaderView
                isShowDivider = getBoolean(2, true)
                titleText = getString(1)
                titleTextSize = getDimensionPixelSize(4, 0)
                textColor = getColor(3, 0)
                dividerColor = getColor(0, dividerColor)
                paddings = getDimensionPixelSize(5, -1)
            } finally {
                recycle()
            }
        }

        update()
    }

    /**
     * sectionHeaderViewStyle is passed as the default style attribute, so a theme can supply
     * values that are not set in XML.
     */
    private fun getTypedArray(context: Context, attributeSet: AttributeSet?, attr: IntArray): TypedArray =
            context.obtainStyledAttributes(attributeSet, attr, R.attr.sectionHeaderViewStyle, 0)

    private fun init() {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.layout_secton_header_view, this, true)

        root = findViewById(R.id.root)
        divider = findViewById<View>(R.id.divider)?.apply {
            setBackgroundColor(dividerColor)
        }
        sectionTitle = findViewById(R.id.section_header_title)
        textColor = sectionTitle?.currentTextColor ?: textColor

        dividerColor = context.themeColor(R.attr.divider)
    }

    private fun update() {
        sectionTitle?.text = titleText
        divider?.visibility = if (isShowDivider) VISIBLE else GONE
        divider?.setBackgroundColor(dividerColor)
        if (paddings != -1) {
            sectionTitle?.setPadding(0, paddings, 0, paddings)
        }
        // 0 means the layout's text size is kept. The stored value is already in pixels, hence
        // COMPLEX_UNIT_PX.
        if (titleTextSize != 0) {
            sectionTitle?.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize.toFloat())

        }
        sectionTitle?.setTextColor(textColor)
    }


    /**
     * Colors the inflated root instead of this view itself.
     */
    override fun setBackgroundColor(color: Int) {
        root?.setBackgroundColor(color)
    }
}
