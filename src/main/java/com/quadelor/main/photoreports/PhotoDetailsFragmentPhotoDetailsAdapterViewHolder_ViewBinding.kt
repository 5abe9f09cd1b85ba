/*
 * Connects a PhotoDetailsAdapter ViewHolder to its item view: the constructor finds R.id.image and
 * stores it in the holder's image field, and unbind clears that field.
 */
package com.quadelor.main.photoreports

import android.view.View
import android.widget.ImageView

import butterknife.Unbinder
import butterknife.internal.Utils

import com.quadelor.main.R

class `PhotoDetailsFragment$PhotoDetailsAdapter$ViewHolder_ViewBinding`
constructor(target: PhotoDetailsFragment.PhotoDetailsAdapter.ViewHolder, source: View) : Unbinder {
    private var target: PhotoDetailsFragment.PhotoDetailsAdapter.ViewHolder? = null

    init {
        this.target = target
        // If the layout has no R.id.image, the field is left null instead of failing.
        target.image = Utils.findOptionalViewAsType(source, R.id.image, "field 'image'", ImageView::class.java)
    }

    override fun unbind() {
        val target = this.target
        // Because target is nulled on the first call, a second unbind throws.
        if (target == null) throw IllegalStateException("Bindings already cleared.")
        this.target = null

        target.image = null
    }
}
