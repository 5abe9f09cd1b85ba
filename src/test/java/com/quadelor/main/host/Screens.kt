package com.quadelor.main.host

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.quadelor.main.MainActivity
import com.quadelor.main.R
import com.quadelor.main.common.view.base.BaseFABListFragment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Opens a drawer section as MainActivity does for its item and returns the section's screen (starts left from the app's start dropped). */
inline fun <reified T> MainActivity.openSection(itemId: Int): T {
    shadowOf(this).clearNextStartedActivities()
    onSectionAttached(itemId)
    AppHost.settle()
    return supportFragmentManager.fragments.filterIsInstance<T>().single()
}

/** The visible texts under a view, in order (blank ones left out). */
fun texts(view: View): List<String> = when {
    view.visibility != View.VISIBLE -> emptyList()
    view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/** Measures and lays out the list at a phone's screen size, as a screen's layout pass does. */
fun layOut(list: RecyclerView) {
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1080, 1920)
}

/** The list's row at an adapter position, the list scrolled to it and laid out first. */
fun row(list: RecyclerView, position: Int): View {
    list.scrollToPosition(position)
    layOut(list)
    return list.findViewHolderForAdapterPosition(position)!!.itemView
}

/** The dialog shown last. */
fun latestDialog(): MaterialDialog = ShadowDialog.getLatestDialog() as MaterialDialog

/** Presses a button of the dialog shown last, then lets the app settle for [steps] steps. */
fun press(action: DialogAction, steps: Int = 40) {
    latestDialog().getActionButton(action).performClick()
    AppHost.settle(steps)
}

/** The list's own adapter, inside the wrapper that a WowRecyclerView puts around it for its headers and load-more row. */
@Suppress("UNCHECKED_CAST")
fun <T> adapter(list: RecyclerView): T {
    val inner = list.adapter!!.javaClass.declaredFields.firstOrNull { it.name == "inner" } ?: return list.adapter as T
    inner.isAccessible = true
    return inner.get(list.adapter) as T
}

/** The adapter a list screen gave its list. */
fun BaseFABListFragment.listAdapter(): RecyclerView.Adapter<*> = adapter(view!!.findViewById(R.id.list))
