/*
 * A ViewPager whose height fits its tallest currently attached page instead of filling the space
 * offered by its parent.
 */
package com.quadelor.main.widget

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

class WrapContentViewPager : ViewPager {

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    override fun setAdapter(adapter: PagerAdapter?) {
        super.setAdapter(adapter)
        // This re-measures at once so the height follows the new adapter's pages; a spec of 0
        // means UNSPECIFIED with size 0.
        measure(0, 0)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var mHeight = 0
        repeat(childCount) {
            val child = this.getChildAt(it)
            // Each child is measured with the pager's width and unlimited height to find its
            // natural height.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
            val height = child.measuredHeight
            if (height > mHeight) {
                mHeight = height
            }
        }
        // For example, pages of 120 and 200 px give an exact height of 200; with no children the
        // height is 0.
        val mHeightMeasureSpec = MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.EXACTLY)
        super.onMeasure(widthMeasureSpec, mHeightMeasureSpec)
    }
}
