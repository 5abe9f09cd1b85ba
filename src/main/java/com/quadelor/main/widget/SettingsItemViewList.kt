/*
 * A settings row with a title, an optional subtitle and a text view that shows the current choice.
 * Each of its three properties calls update when set. Constructors inflate the layout first and
 * then read the title and subtitle from XML. A click on the choice text passes that text to the
 * registered listener. The shown choice changes only when spinnerText is assigned.
 */
package com.quadelor.main.widget

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.quadelor.main.R
import com.quadelor.main.common.extensions.isNotNullOrEmpty

class SettingsItemViewList : LinearLayout {

    private var title: TextView? = null
    private var subTitle: TextView? = null

    private var spinner: TextView? = null
    private var mListener: OnSpinnerClickListener? = null

    /**
     * This starting text is shown until a caller assigns spinnerText. It is not read from XML
     * attributes.
     */
    var spinnerText: String = "30 minuts"
    set(spinnerText) {
        field = spinnerText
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
        // Indices follow the order of R.styleable.SettingsItemViewList
        val typedArray = getTypedArray(context, attributeSet, R.styleable.SettingsItemViewList)
        try {

            // As in the checkbox row, index 1 is the title and index 0 the subtitle. Each
            // assignment runs update.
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
        inflater.inflate(R.layout.layout_settings_item_view_list, this, true)
        title = findViewById(R.id.title)
        subTitle = findViewById(R.id.subtitle)
        // The choice is shown in a plain TextView with the id list.
        spinner = findViewById(R.id.list)
    }

    private fun update() {
        title?.text = titleText

        // A null or empty subtitle is hidden with GONE. Otherwise it is shown with the new text.
        if (isNotNullOrEmpty(subTitleText)) {
            subTitle?.text = subTitleText
            subTitle?.visibility = View.VISIBLE
        } else {
            subTitle?.visibility = View.GONE
        }

        spinner?.text = spinnerText
    }

    fun setOnSpinnerClickListener(mListener: OnSpinnerClickListener) {
        this.mListener = mListener

        // Only the choice view is clickable, not the whole row. Each call replaces the earlier
        // click listener on it.
        spinner?.setOnClickListener(object : OnClickListener {
            override fun onClick(view: View) {
                if (this@SettingsItemViewList.mListener != null) {
                    // The listener receives the text currently on screen. After update, that text
                    // matches spinnerText.
                    this@SettingsItemViewList.mListener?.onClick(spinner?.text.toString())
                }
            }
        })

    }

    interface OnSpinnerClickListener {
        fun onClick(selectedText: String)
    }

}
