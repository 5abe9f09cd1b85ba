/*
 * Reads a View's tag as a String, giving null if the tag is absent or not a String, and gathers a
 * view together with all of its descendants.
 */
package com.quadelor.main.common.extensions

import android.view.View
import android.view.ViewGroup

val View.stringTag: String?
    get() = tag as? String

val View.allChildren: Collection<View> get() = allViews(this)

/**
 * One shared LinkedHashSet keeps pre-order, so each view comes before its children.
 */
private fun allViews(view: View, result: MutableSet<View> = LinkedHashSet()): Collection<View> {
    result += view
    if (view is ViewGroup) {
        val childCount = view.childCount
        for (cIndex in 0 until childCount) {
            val childAt = view.getChildAt(cIndex)
            allViews(childAt, result)
        }
    }
    return result
}
