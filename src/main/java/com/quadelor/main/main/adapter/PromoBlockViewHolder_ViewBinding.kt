/*
 * Binds a promo block holder's views from its item view and wires the parent container's click to
 * the holder's onItemClick. Construction does every lookup at once; unbind then drops the holder
 * reference and detaches the listener, and it may run only once.
 */
package com.quadelor.main.main.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import butterknife.Unbinder
import butterknife.internal.DebouncingOnClickListener
import butterknife.internal.Utils

import com.quadelor.main.R

class `MainPhoneAdapter$PromoBlockViewHolder_ViewBinding`(target: MainPhoneAdapter.PromoBlockViewHolder, view: View) : Unbinder {

    /**
     * Nullable so unbind can clear it; null marks the binding as released.
     */
    private var target: MainPhoneAdapter.PromoBlockViewHolder? = target

    private var parentContainerView: View? = null
    init {

        // These optional lookups leave a field null when its id is absent from this layout, but
        // they throw if the view found has a different type.
        target.container = Utils.findOptionalViewAsType(view, R.id.container, "field 'container'", RelativeLayout::class.java)
        target.mTitleContainer = Utils.findOptionalViewAsType(view, R.id.title_container, "field 'mTitleContainer'", LinearLayout::class.java)
        target.mBookMarkIcon = Utils.findOptionalViewAsType(view, R.id.bookmark, "field 'mBookMarkIcon'", ImageView::class.java)
        target.mLabelText = Utils.findOptionalViewAsType(view, R.id.title, "field 'mLabelText'", TextView::class.java)
        target.mSubTitleLabel = Utils.findOptionalViewAsType(view, R.id.sub_title, "field 'mSubTitleLabel'", TextView::class.java)
        target.mImageView = Utils.findOptionalViewAsType(view, R.id.image, "field 'mImageView'", ImageView::class.java)

        // This is a required lookup, so a layout without parent_container fails here with an
        // exception instead of silently losing the click.
        Utils.findRequiredView(view, R.id.parent_container, "method 'onItemClick'").also{
            parentContainerView = it
            it.setOnClickListener(object : DebouncingOnClickListener() {
                override fun doClick(v: View) {
                    target.onItemClick()
                }
            })
        }
    }

    override fun unbind() {
        val target = this.target ?: throw IllegalStateException("Bindings already cleared.")
        this.target = null

        // The holder's fields are lateinit, which Kotlin cannot set back to null.

        // Detaching stops clicks reaching an unbound holder.
        parentContainerView?.setOnClickListener(null)
        parentContainerView = null
    }
}
