/*
 * A ViewPager that catches IllegalArgumentException thrown while intercepting touches, prints its
 * stack trace and returns false, so the event is not intercepted and passes on to the child views.
 */
package com.quadelor.main.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

class HackyViewPager : ViewPager {

    constructor(context: Context?) : super(context!!)
    
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return try {
            super.onInterceptTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            false
        }
    }
}
