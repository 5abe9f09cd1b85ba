package com.quadelor.main.events

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.quadelor.main.MainActivity
import com.quadelor.main.R
import com.quadelor.main.common.view.base.BaseFABListFragment
import com.quadelor.main.host.AppHost
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The texts a view shows, its hidden parts left out. */
fun View.shownTexts(): List<String> = when {
    visibility != View.VISIBLE -> emptyList()
    this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).shownTexts() }
    this is TextView -> listOf(text.toString())
    else -> emptyList()
}

/** The adapter a list screen gave its list (the screen keeps it to itself; the list wraps it). */
fun BaseFABListFragment.listAdapter(): RecyclerView.Adapter<*> =
        BaseFABListFragment::class.java.getDeclaredMethod("getAdapter").apply { isAccessible = true }.invoke(this) as RecyclerView.Adapter<*>

/** Opens a drawer section as MainActivity does for its item and returns the section's screen (starts left from the app's start dropped). */
inline fun <reified T> MainActivity.openSection(itemId: Int): T {
    shadowOf(this).clearNextStartedActivities()
    onSectionAttached(itemId)
    AppHost.settle()
    return supportFragmentManager.fragments.filterIsInstance<T>().single()
}

/** Taps a toolbar menu item (an item of a sub-menu too), as the screen's toolbar [toolbarId] shows it. */
fun tapMenuItem(root: View, itemId: Int, toolbarId: Int = R.id.toolbar) {
    root.findViewById<Toolbar>(toolbarId)!!.menu.performIdentifierAction(itemId, 0)
    AppHost.settle()
}

private fun layOut(list: RecyclerView) {
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1080, 1920)
}

/** The list's row at [position], the list laid out first. */
fun row(list: RecyclerView, position: Int): View {
    layOut(list)
    return list.findViewHolderForAdapterPosition(position)!!.itemView
}

/** Scrolls the list to its last row, as a user does to get the next page. */
fun scrollToEnd(list: RecyclerView) {
    layOut(list)
    list.scrollToPosition(list.adapter!!.itemCount - 1)
    layOut(list)
    AppHost.settle()
}

/** Presses a button of the alert on screen. */
fun pressAlertButton(action: DialogAction) {
    (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(action).performClick()
    AppHost.settle()
}
