/*
 * Binds the holder's text field to the optional R.id.text view, which may leave it null, and
 * clears it on unbind. A second unbind throws IllegalStateException.
 */
package com.quadelor.main.reference

import android.view.View
import android.widget.TextView

import butterknife.Unbinder
import butterknife.internal.Utils

import com.quadelor.main.R

class `ReferenceFragment$ReferenceRootAdapter$ViewHolder_ViewBinding`(target: ReferenceFragment.ReferenceRootAdapter.ViewHolder, view: View) : Unbinder {
    private var target: ReferenceFragment.ReferenceRootAdapter.ViewHolder? = null;

    init {
        this.target = target
        target.text = Utils.findOptionalViewAsType(view, R.id.text, "field 'text'", TextView::class.java)
    }

    override fun unbind() {
        val target = this.target ?: throw IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.text = null;
    }
}
