package com.quadelor.main.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/**
 * An indeterminate circular progress; startAnimation and stopAnimation start and stop the spin.
 */
class CircularProgress @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = android.R.attr.progressBarStyle
) : ProgressBar(context, attrs, defStyle) {

    init {
        isIndeterminate = true
    }

    fun startAnimation() {
        isIndeterminate = true
        visibility = VISIBLE
    }

    fun stopAnimation() {
        visibility = GONE
    }
}
