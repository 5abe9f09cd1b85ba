/*
 * A settings row with a title, an optional subtitle and a switch, kept in step with three
 * properties whose setters each call update. Constructors inflate the layout first and then read
 * the title and subtitle from XML. Toggling is driven by clicks on the whole row. Registering a
 * listener installs a click handler that flips isChecked, which redraws the switch, and then
 * reports the new state. The switch is located by tag rather than by id.
 */
package com.quadelor.main.widget

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import com.quadelor.main.R
import com.quadelor.main.common.extensions.isNotNullOrEmpty

class SettingsItemViewCheckbox : LinearLayout {

    private var title: TextView? = null
    private var subTitle: TextView? = null

    /**
     * This is public to read but can only be set inside the class.
     */
    var switchView: SwitchCompat? = null
        private set
    private var listener: OnCheckedChangeListener? = null

    /**
     * Each change redraws the row, so the switch shows the new state before any listener hears
     * about it.
     */
    var isChecked: Boolean = false
        set(isChecked) {
            field = isChecked
            update()
        }
    var titleText: String? = null
        set(titleText) {
            field = titleText
            update()
        }
    var subTitleText: String? = null
    set(subTitleText) {
        field = subTitleText
        update()
    }

    constructor(context: Context) : super(context) {
        init()
    }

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
        // Indices follow the order of R.styleable.SettingsItemViewCheckbox
        val typedArray = getTypedArray(context, attributeSet, R.styleable.SettingsItemViewCheckbox)
        try {

            // Index 1 holds the title and index 0 the subtitle. Each assignment calls update
            // immediately.
            titleText = typedArray.getString(1)
            subTitleText = typedArray.getString(0)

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
        inflater.inflate(R.layout.layout_settings_item_view_checkbox, this, true)
        title = findViewById(R.id.title)
        subTitle = findViewById(R.id.subtitle)
        // The switch is found through a tag string resource. If no view carries that tag,
        // switchView stays null and update skips the switch.
        switchView = findViewWithTag(context.getString(R.string.switch_tag))
    }

    private fun update() {
        title?.text = titleText

        // A null or empty subtitle sets its view to GONE, so it takes no space. Its previous text
        // is left in place but hidden.
        if (isNotNullOrEmpty(subTitleText)) {
            subTitle?.text = subTitleText
            subTitle?.visibility = View.VISIBLE
        } else {
            subTitle?.visibility = View.GONE
        }

        switchView?.isChecked = isChecked
    }

    fun setOnCheckedChangeListener(mListener: OnCheckedChangeListener) {
        this.listener = mListener
        // This replaces any click listener on the row. The null check always passes, because
        // listener was assigned just above. The state is flipped before the callback, so a row
        // going from false to true passes true.
        setOnClickListener(object : OnClickListener {
            override fun onClick(view: View) {
                if (listener != null) {
                    isChecked = !isChecked
                    listener?.onCheckedChange(isChecked)
                }
            }
        })

    }

    /**
     * The lambda overload wraps the function in the interface and takes the same click path.
     */
    fun setOnCheckedChangeListener(listener: (isChecked: Boolean) -> Unit) {
        this.setOnCheckedChangeListener(object : OnCheckedChangeListener {
            override fun onCheckedChange(isChecked: Boolean) {
                listener.invoke(isChecked)
            }
        })
    }

    interface OnCheckedChangeListener {
        fun onCheckedChange(isChecked: Boolean)
    }


}
