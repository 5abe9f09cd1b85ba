/*
 * A two-line label row: it inflates a layout holding divider, icon, title and value children into
 * itself, keeps all display state in fields, and pushes that state onto the children in update().
 * The public setters change a field and then call update(), so the children follow the latest
 * state. Construction runs init() first to find the children, then initAttributes() to read XML
 * attributes. A background that the platform constructor applies is moved from this view onto the
 * container.
 */
package com.quadelor.main.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.use
import androidx.core.view.isVisible
import com.quadelor.main.R
import com.quadelor.main.common.themeColor
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.framework.utils.UIController
import java.util.Locale

open class TitleValueView : LinearLayout {
    /**
     * Backing state for isShowDivider. initAttributes() writes it directly, so it reaches the
     * divider only at that method's final update() call.
     */
    private var mShowDivider = false
    var isShowDivider: Boolean
        get() = mShowDivider
        /**
         * This is renamed on the JVM because the default setter name, setShowDivider, would clash
         * with the explicit setShowDivider function below.
         */
        @JvmName("setIsShowDivider") set(showDivider) {
            mShowDivider = showDivider
            update()
        }
    /**
     * Only setToUpperCase() changes this, and that call also re-renders.
     */
    var isUseUpperCase = false
        private set

    var title: String? = null
        /**
         * This is renamed on the JVM so it does not clash with setTitle(String?). By the time it
         * runs, init() has already found the children.
         */
        @JvmName("setTitleText") set(titleText) {
            field = titleText
            update()
        }
    /**
     * Both accessors are renamed on the JVM so they do not clash with the explicit getValue() and
     * setValue() functions.
     */
    @get:JvmName("getValueText")
    var value: String? = null
        @JvmName("setValueText") set(mValueText) {
            field = mValueText
            update()
        }

    /**
     * The Java-style forms the screens also use.
     */
    var showDivider: Boolean
        get() = isShowDivider
        @JvmName("setShowDividerValue") set(show) {
            isShowDivider = show
        }

    fun setShowDivider(show: Boolean) {
        isShowDivider = show
    }

    fun setTitle(title: String?) {
        this.title = title
    }

    fun setValue(value: String?) {
        this.value = value
    }

    fun getValue(): String? = value

    protected var mDivider: View? = null
    protected var mTitle: TextView? = null
    protected var mValue: TextView? = null
    protected var mIcon: ImageView? = null
    protected var mContainer: ViewGroup? = null
    private var mImage: Drawable? = null
    private var mBackground: Drawable? = null
    /**
     * Sizes are in pixels and colours are ARGB ints. A value of 0 means unset, so update() keeps
     * the layout's own size or colour, and a fully transparent colour of exactly 0 is never
     * applied.
     */
    private var mTitleTextSize = 0
    private var mValueTextSize = 0
    private var mTitleTextColor = 0
    private var mValueTextColor = 0
    /**
     * init() replaces this with the theme's divider colour, and initAttributes() then replaces it
     * with the XML attribute if one is given.
     */
    protected var mDividerColor = Color.WHITE

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        init()
        initAttributes(context, attributeSet)
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {
        init()
        initAttributes(context, attributeSet)
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attributeSet,
        defStyleAttr,
        defStyleRes
    ) {
        init()
        initAttributes(context, attributeSet)
    }

    private fun initAttributes(context: Context, attributeSet: AttributeSet) {
        getTypedArray(context, attributeSet, R.styleable.TitleValueView).use {
            // The divider shows by default unless the attribute turns it off, while upper-casing
            // is off by default.
            mShowDivider = it.getBoolean(1, true)
            isUseUpperCase = it.getBoolean(4, false)
            // These assignments go through the property setters, so each one calls update() on the
            // already-inflated children.
            title = it.getString(9)
            value = it.getString(10)
            mImage = it.getDrawable(8)
            // This falls back to the background that init() moved off this view, so an
            // android:background from XML is kept when the styleable attribute is absent.
            mBackground = it.getDrawable(7) ?: mBackground
            // Dimensions come back in pixels, for example 16dp on a density-2 screen gives 32.
            // update() applies them as px so they are not scaled a second time.
            mTitleTextSize = it.getDimensionPixelSize(3, 0)
            mValueTextSize = it.getDimensionPixelSize(6, 0)
            mTitleTextColor = it.getColor(2, 0)
            mValueTextColor = it.getColor(5, 0)
            mDividerColor = it.getColor(0, mDividerColor)
        }
        update()
    }

    private fun getTypedArray(
        context: Context,
        attributeSet: AttributeSet,
        attrs: IntArray
    ): TypedArray =
        context.obtainStyledAttributes(attributeSet, attrs, R.attr.titleValueViewStyle, 0)

    protected open fun init() {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
            R.layout.layout_title_value_view,
            this,
            true
        )

        // These lookups have to happen before any update(), because update() skips every child
        // that is still null.
        mDivider = findViewById(R.id.divider)
        mTitle = findViewById(R.id.title)
        mValue = findViewById(R.id.value)
        mIcon = findViewById(R.id.icon)
        // The cast throws unless the container in this layout is a LinearLayout.
        mContainer = findViewById<View>(R.id.container) as LinearLayout

        mDividerColor = context.themeColor(R.attr.divider)
        // A background given to the platform constructor was held on this view; move it to the
        // container.
        val inherited = background
        if (inherited != null) {
            super.setBackground(null)
            mBackground = inherited
        }
    }

    protected open fun update() {
        mDivider?.isVisible = isShowDivider
        mDivider?.setBackgroundColor(mDividerColor)
        // The icon is visible only while a drawable is set.
        if (mImage != null) {
            mIcon?.isVisible = true
            mIcon?.setImageDrawable(mImage!!)
        } else {
            mIcon?.isVisible = false
        }

        // Upper-casing changes only the displayed text; the stored title stays as given.
        mTitle?.text = if (isUseUpperCase) title?.toUpperCase(Locale.getDefault()) else title
        // UIController receives whether the title has any text.
        UIController.switchViewState(mTitle, title.isNotNullOrEmpty())
        mValue?.text = if (isUseUpperCase) value?.toUpperCase(Locale.getDefault()) else value
        // A null background leaves the container's current background unchanged.
        if (mBackground != null) {
            mContainer?.background = mBackground
        }
        if (mTitleTextSize != 0) {
            mTitle?.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleTextSize.toFloat())
        }
        if (mTitleTextColor != 0) {
            mTitle?.setTextColor(mTitleTextColor)
        }
        if (mValueTextSize != 0) {
            mValue?.setTextSize(TypedValue.COMPLEX_UNIT_PX, mValueTextSize.toFloat())
        }
        if (mValueTextColor != 0) {
            mValue?.setTextColor(mValueTextColor)
        }
    }

    fun getIconImage() = mImage

    fun setIconImage(bitmap: Bitmap) {
        // Passing resources gives the drawable the display's density.
        mImage = BitmapDrawable(resources, bitmap)
        update()
    }

    fun setIconImage(resId: Int) {
        mImage = resources.getDrawable(resId)
        update()
    }

    fun setIconImage(image: Drawable) {
        mImage = image
        update()
    }

    fun setToUpperCase(useUpperCase: Boolean) {
        isUseUpperCase = useUpperCase
        update()
    }

    /**
     * After construction, backgrounds are redirected to the container, so this outer view never
     * draws one itself.
     */
    override fun setBackground(background: Drawable?) {
        if (mContainer == null) {
            // Called by the platform constructor before the child views exist; init() moves it.
            super.setBackground(background)
            return
        }
        mBackground = background
        update()
    }
}
