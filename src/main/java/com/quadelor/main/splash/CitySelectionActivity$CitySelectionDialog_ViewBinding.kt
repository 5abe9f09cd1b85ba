/*
 * Copies the views of a CitySelectionDialog out of a source view into the dialog's fields when
 * constructed, and nulls those fields again on unbind. The binding holds its own reference to the
 * dialog, which unbind reads and clears before touching any field, so it can unbind only once.
 */
package com.quadelor.main.splash

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import butterknife.Unbinder
import butterknife.internal.Utils
import com.quadelor.main.R
import com.quadelor.main.widget.common.TextView
import com.rengwuxian.materialedittext.MaterialEditText

class `CitySelectionActivity$CitySelectionDialog_ViewBinding`
constructor(target: CitySelectionActivity.CitySelectionDialog, source: View) : Unbinder {
    // Set only between construction and unbind; unbind uses it to reach the dialog.
    private var target: CitySelectionActivity.CitySelectionDialog? = null

    // Optional lookups leave a field null when the layout lacks that id, instead of throwing.
    init {
        this.target = target

        target.search = Utils.findOptionalViewAsType(source, R.id.search, "field 'search'", MaterialEditText::class.java)
        target.list = Utils.findOptionalViewAsType(source, R.id.list, "field 'list'", RecyclerView::class.java)
        target.close = Utils.findOptionalViewAsType(source, R.id.close, "field 'close'", TextView::class.java)
        target.sizeContainer = Utils.findOptionalViewAsType(source, R.id.sizeContainer, "field 'sizeContainer'", ConstraintLayout::class.java)
    }

    override fun unbind() {
        // A second unbind throws.
        val target = this.target ?: throw IllegalStateException("Bindings already cleared.")

        // Cleared before the fields, so the binding itself stops reaching the dialog even if a
        // later step fails.
        this.target = null

        target.search = null
        target.list = null
        target.close = null
        target.sizeContainer = null
    }
}
