/*
 * Binds a video block holder's image, root, title and subtitle views and wires two clickable
 * views: the more button calls onMoreClick and the clickable layer calls onVideoClick. Both
 * listener views are kept in fields so unbind can detach them after clearing the holder reference;
 * a second unbind throws.
 */
package com.quadelor.main.main.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import butterknife.Unbinder
import butterknife.internal.DebouncingOnClickListener
import butterknife.internal.Utils

import com.quadelor.main.R

class `MainPhoneAdapter$VideoBlockViewHolder_ViewBinding`(target: MainPhoneAdapter.VideoBlockViewHolder, view: View) : Unbinder {

    private var target: MainPhoneAdapter.VideoBlockViewHolder? = target

    private var moreButtonView: View? = null
    private var clickableLayerView: View? = null

    init {

        target.mImageView = Utils.findOptionalViewAsType(view, R.id.image, "field 'mImageView'", ImageView::class.java)
        // Unlike its neighbours, root is fetched with plain findViewById, which takes its type
        // from the holder field and does no checked cast.
        target.mRootContainer = view.findViewById(R.id.root)
        target.mTitleLabel = Utils.findOptionalViewAsType(view, R.id.title, "field 'mTitleLabel'", TextView::class.java)
        target.mSubTitle = Utils.findOptionalViewAsType(view, R.id.sub_title, "field 'mSubTitle'", TextView::class.java)
        // The more button is both required and stored as a field: castView throws if the view
        // found is not a TextView, and the also block stores and wires that same view.
        target.mMoreBtn = Utils.castView(Utils.findRequiredView(view, R.id.more_button, "method 'onMoreClick'"), R.id.more_button, "field 'mMoreBtn'", TextView::class.java).also{
            moreButtonView = it
            it.setOnClickListener(object : DebouncingOnClickListener() {
                override fun doClick(v: View) {
                    target.onMoreClick()
                }
            })
        }

        clickableLayerView = Utils.findRequiredView(view, R.id.clickable_layer, "method 'onVideoClick'").also{
            it.setOnClickListener(object : DebouncingOnClickListener() {
                override fun doClick(v: View) {
                    target.onVideoClick()
                }
            })
        }
    }

    override fun unbind() {
        val target = this.target ?: throw IllegalStateException("Bindings already cleared.")
        this.target = null

        // The holder's fields are lateinit, which Kotlin cannot set back to null.

        moreButtonView?.setOnClickListener(null)
        moreButtonView = null

        clickableLayerView?.setOnClickListener(null)
        clickableLayerView = null
    }

}
