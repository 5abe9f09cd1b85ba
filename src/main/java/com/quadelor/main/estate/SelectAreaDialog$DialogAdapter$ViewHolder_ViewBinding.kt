/*
 * Connects the view holder's text and checkbox fields to the row's child views with the ids
 * R.id.text and R.id.checkbox, and clears both fields again on unbind. A second unbind throws
 * because the target reference is dropped on the first call.
 */
package com.quadelor.main.estate

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import butterknife.Unbinder
import butterknife.internal.Utils
import com.quadelor.main.R

class `SelectAreaDialog$DialogAdapter$ViewHolder_ViewBinding`
constructor(target: SelectAreaDialog.DialogAdapter.ViewHolder, source: View) : Unbinder {
    private var target: SelectAreaDialog.DialogAdapter.ViewHolder? = null

    init {
        this.target = target

        target.textView = Utils.findOptionalViewAsType(source, R.id.text, "field 'textView'", TextView::class.java)
        target.checkBox = Utils.findOptionalViewAsType(source, R.id.checkbox, "field 'checkBox'", CheckBox::class.java)
    }

    override fun unbind() {
        // The null target marks bindings already released, so unbind works only once.
        val target = this.target ?: throw IllegalStateException("Bindings already cleared.")

        this.target = null

        target.textView = null
        target.checkBox = null
    }
}
