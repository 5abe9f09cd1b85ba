package com.quadelor.main.framework.utils

import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.text.AllCapsTransformationMethod

/**
 * Font and all-caps handling shared by the widget.common text views.
 */
class FontViewHelper(private val view: TextView, attrs: AttributeSet?, defStyle: Int) {

    /**
     * Loads the typeface from the assets file of that name (once per name) and applies it.
     */
    fun setTypeface(name: String) {
        val typeface = typefaces.getOrPut(name) { Typeface.createFromAsset(view.context.assets, name) }
        view.typeface = typeface
    }

    fun setTextAllCaps(allCaps: Boolean) {
        view.transformationMethod = if (allCaps) AllCapsTransformationMethod(view.context) else null
    }

    companion object {
        private val typefaces = HashMap<String, Typeface>()
    }
}
