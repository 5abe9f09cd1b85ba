/*
 * Copies the text of the tapped dialog list item into the given text view. The item's position is
 * not used.
 */
package com.quadelor.main.estate

import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import com.quadelor.main.widget.SelectableTextView

internal class SelectableTextViewCallback(private val selectableTextView: SelectableTextView?) : MaterialDialog.ListCallback {
    override fun onSelection(dialog: MaterialDialog, view: View?, i: Int, sequence: CharSequence?) {
        selectableTextView!!.text = sequence!!.toString()
    }
}
