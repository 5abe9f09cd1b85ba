/*
 * On a list selection, writes the chosen item's text into the given SelectableTextView, and a null
 * view or null item text throws.
 */
package com.quadelor.main.auto

import android.view.View

import com.afollestad.materialdialogs.MaterialDialog
import com.quadelor.main.widget.SelectableTextView

class InitSelectableTextViewCallback2(val selectableTextView: SelectableTextView?) : MaterialDialog.ListCallback {
    override fun onSelection(dialog: MaterialDialog, itemView: View?, which: Int, text: CharSequence?) {
        selectableTextView!!.text = text!!.toString()
    }
}
