/*
 * Extends BoardAdapter's holder binding with FullViewHolder's tag and background fields. tagUrgent
 * and tagPaid use plain findViewById and the other two use optional typed lookups; in each case a
 * missing view leaves null. unbind clears these fields, then lets the base binding clear its own;
 * a second call throws.
 */
package com.quadelor.main.board.adapter

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import butterknife.internal.Utils
import com.quadelor.main.R

class `FullBoardAdapter$FullViewHolder_ViewBinding`(target: FullBoardAdapter.FullViewHolder, source: View) :
    `BoardAdapter$ViewHolder_ViewBinding`(target, source) {

    private var target: FullBoardAdapter.FullViewHolder? = null

    init {
        this.target = target

        target.tagUrgent = source.findViewById(R.id.tag_express)
        target.background = Utils.findOptionalViewAsType(source, R.id.background, "field 'background'", RelativeLayout::class.java)
        target.tagIcon = Utils.findOptionalViewAsType(source, R.id.tag_icon, "field 'tagIcon'", ImageView::class.java)
        target.tagPaid = source.findViewById(R.id.tag_paid)
    }

    override fun unbind() {
        val target = this.target ?: throw IllegalStateException("Bindings already cleared.")
        this.target = null

        target.tagUrgent = null
        target.background = null
        target.tagIcon = null
        target.tagPaid = null

        super.unbind()
    }
}
