package com.quadelor.main.estate

import android.app.Activity
import android.content.ContextWrapper
import android.view.View
import android.view.ViewGroup
import com.afollestad.materialdialogs.MaterialDialog
import com.quadelor.main.host.AppHost
import com.quadelor.main.host.latestDialog
import com.quadelor.main.widget.SelectableTextView
import org.robolectric.shadows.ShadowDialog

/** A user's taps on the estate and job screens: selectors, the rows and buttons of the app's dialogs. */
object Steps {

    /** Taps the row of the list dialog that shows [text] (the last one [owner] showed, when given). */
    fun pick(text: String, owner: Activity? = null) {
        val dialog = if (owner == null) latestDialog() else ShadowDialog.getShownDialogs().filterIsInstance<MaterialDialog>()
                .last { dialog -> generateSequence(dialog.context) { (it as? ContextWrapper)?.baseContext }.any { it === owner } }
        val position = dialog.items!!.indexOfFirst { it.toString() == text }
        dialog.onItemSelected(dialog, View(dialog.context), position, dialog.items!![position], false)
        AppHost.settle(4)
    }

    /** Taps a selector, then picks [text] in the list it opens. */
    fun select(root: Activity, id: Int, text: String) {
        tap(root.findViewById<SelectableTextView>(id), id)
        pick(text)
    }

    /** Taps a selector: its inner layout takes the click and the selector's id. */
    fun tap(selector: View, id: Int) {
        inner(selector as ViewGroup, id)!!.performClick()
        AppHost.settle(4)
    }

    private fun inner(group: ViewGroup, id: Int): View? {
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            val found = if (child.id == id) child else (child as? ViewGroup)?.let { inner(it, id) }
            if (found != null) return found
        }
        return null
    }
}
