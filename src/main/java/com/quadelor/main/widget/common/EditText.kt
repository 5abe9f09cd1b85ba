/*
 * EditText that sends typeface and all-caps changes to a FontViewHelper, which is built from its
 * attrs and defStyle after super construction.
 */
package com.quadelor.main.widget.common

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.quadelor.main.framework.utils.FontViewHelper

class EditText : AppCompatEditText {

    // Null while the super constructor runs
    private val fontHelper: FontViewHelper?

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        fontHelper = FontViewHelper(this, attrs, defStyle)
    }

    /**
     * Inflated edit texts fall back to the theme's editTextStyle.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, androidx.appcompat.R.attr.editTextStyle)

    /**
     * Passing defStyle 0 skips the editTextStyle default that inflated views get.
     */
    constructor(context: Context) : this(context, null, 0)

    fun setTypeface(name: String) {
        fontHelper?.setTypeface(name)
    }

    /**
     * Calls made before the helper exists are ignored, and super is never reached.
     */
    override fun setAllCaps(textAllCaps: Boolean) {
        fontHelper?.setTextAllCaps(textAllCaps)
    }
}
