/*
 * Fills the holder's title and icon fields by looking up their view ids in the row view, and
 * unbind later clears them. The lookups are optional, so a row layout without one of these views
 * leaves that field null and does not fail.
 */
package com.quadelor.main.common.view.dialog.BottomSheetDialog

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import butterknife.Unbinder
import butterknife.internal.Utils
import com.quadelor.main.R

class `BottomDialogListAdapter$ViewHolder_ViewBinding` : Unbinder {
    private var target: com.quadelor.main.common.view.dialog.BottomSheetDialog.BottomDialogListAdapter.ViewHolder? = null

    constructor(target: com.quadelor.main.common.view.dialog.BottomSheetDialog.BottomDialogListAdapter.ViewHolder?, source: View) {
        this.target = target
        target!!.title = Utils.findOptionalViewAsType(source, R.id.tv_bottom_dialog_list_element, "field 'title'", TextView::class.java)
        target.icon = Utils.findOptionalViewAsType(source, R.id.iv_bottom_dialog_list_element, "field 'icon'", ImageView::class.java)
    }

    override fun unbind() {
        // A second unbind throws, because the first one already set target to null.
        val target = this.target ?: throw IllegalStateException("Bindings already cleared.")
        this.target = null
        target.title = null
        target.icon = null
    }
}
