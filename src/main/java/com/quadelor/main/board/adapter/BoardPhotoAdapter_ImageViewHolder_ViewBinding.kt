/*
 * Connects an ImageViewHolder's photoView and removeBtn to the views with matching ids in source;
 * both lookups are optional, so a missing view leaves its field null. unbind clears both fields
 * and may run once; a second call throws.
 */
package com.quadelor.main.board.adapter

import android.view.View
import android.widget.ImageView
import butterknife.Unbinder
import butterknife.internal.Utils
import com.quadelor.main.R

class `BoardPhotoAdapter$ImageViewHolder_ViewBinding`(target: BoardPhotoAdapter.ImageViewHolder, source: View) :
    Unbinder {

    private var target: BoardPhotoAdapter.ImageViewHolder? = null

    init {
        this.target = target

        target.photoView =
            Utils.findOptionalViewAsType(source, R.id.add_board_image_preview, "field 'photoView'", ImageView::class.java)
        target.removeBtn =
            Utils.findOptionalViewAsType(source, R.id.remove_image, "field 'removeBtn'", ImageView::class.java)
    }

    override fun unbind() {
        val target = this.target ?: throw IllegalStateException("Bindings already cleared.")
        this.target = null

        target.photoView = null
        target.removeBtn = null
    }
}
