/*
 * Open text view whose typeface and all-caps changes go through a FontViewHelper, which is built
 * from its attrs and defStyle after super construction.
 */
package com.quadelor.main.widget.common

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.quadelor.main.framework.utils.FontViewHelper

open class TextView : AppCompatTextView {

    // Null while the super constructor runs
    private val fontHelper: FontViewHelper?

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        fontHelper = FontViewHelper(this, attrs, defStyle)
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, android.R.attr.textViewStyle)

    /**
     * Keeps textViewStyle, so code-built and inflated views share a default style.
     */
    constructor(context: Context) : this(context, null, android.R.attr.textViewStyle)

    fun setTypeface(name: String) {
        fontHelper?.setTypeface(name)
    }

    /**
     * Final, so subclasses cannot route caps around the helper, and super is never called.
     */
    final override fun setAllCaps(textAllCaps: Boolean) {
        fontHelper?.setTextAllCaps(textAllCaps)
    }
}
