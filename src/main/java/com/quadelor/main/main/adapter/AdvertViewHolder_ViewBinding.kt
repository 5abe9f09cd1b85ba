/*
 * Wires the views of an advert card's holder to its fields in the constructor and clears them
 * again in unbind. unbind drops the holder reference first and then nulls the same fields, so the
 * holder no longer holds views from a layout that is being discarded.
 */
package com.quadelor.main.main.adapter

import android.view.View
import android.widget.ImageView
import androidx.cardview.widget.CardView
import butterknife.Unbinder
import butterknife.internal.Utils
import com.quadelor.main.R
import com.quadelor.main.widget.common.TextView

// Named the way ButterKnife looks up the binding of the nested holder class.
class `MainTabletBlockItemAdapter$AdvertViewHolder_ViewBinding`(target: MainTabletBlockItemAdapter.AdvertViewHolder, view: View) : Unbinder {
    private var target: MainTabletBlockItemAdapter.AdvertViewHolder? = target

    init {
        // Looked up with plain findViewById and no type check, so a layout without this id leaves
        // the field null.
        target.container = view.findViewById(R.id.container)
        target.mCardView = Utils.findOptionalViewAsType(view, R.id.card_view, "field 'mCardView'", CardView::class.java)
        target.mTitleLabel = Utils.findOptionalViewAsType(view, R.id.title, "field 'mTitleLabel'", TextView::class.java)
        target.mSubTitleLabel = Utils.findOptionalViewAsType(view, R.id.sub_title, "field 'mSubTitleLabel'", TextView::class.java)
        target.mImageLabel = Utils.findOptionalViewAsType(view, R.id.image, "field 'mImageLabel'", ImageView::class.java)
    }

    override fun unbind() {
        // A second unbind finds target already null and throws instead of clearing twice.
        val target = this.target ?: throw IllegalStateException("Bindings already cleared.")
        this.target = null

        target.container = null
        target.mCardView = null
        target.mTitleLabel = null
        target.mSubTitleLabel = null
        target.mImageLabel = null
    }
}
