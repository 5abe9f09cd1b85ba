/*
 * Shared touch listener that consumes every touch event by always returning true.
 */
package com.quadelor.main.news.adapter

import android.view.MotionEvent
import android.view.View

internal object WebViewTouchListener : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?) = true


}
