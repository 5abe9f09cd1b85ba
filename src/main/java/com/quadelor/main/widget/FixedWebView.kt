/*
 * A WebView whose constructors, on API 21 and 22 only, pass the superclass a configuration context
 * built from a default Configuration instead of the given context. On other API levels the context
 * is used as is.
 */
package com.quadelor.main.widget

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.util.AttributeSet
import android.webkit.WebView

import kotlin.collections.setOf

class FixedWebView : WebView {
    constructor(context: Context) : super(createFixedContext(context))
    /**
     * Each constructor routes its context through createFixedContext before it reaches the WebView
     * superclass.
     */
    constructor(context: Context, attrs: AttributeSet? = null) : super(createFixedContext(context), attrs)
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(createFixedContext(context), attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) : super(createFixedContext(context), attrs, defStyleAttr, defStyleRes)

    companion object {
        private val stupidVersions = setOf(Build.VERSION_CODES.LOLLIPOP, Build.VERSION_CODES.LOLLIPOP_MR1)

        private fun createFixedContext(context: Context): Context {
            return if (stupidVersions.contains(Build.VERSION.SDK_INT)) {
                context.createConfigurationContext(Configuration())
            } else {
                context
            }
        }

    }
}
