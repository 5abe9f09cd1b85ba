/*
 * Fills and clears the news ViewHolder's view fields for ButterKnife. The init block looks up each
 * id in the inflated view with an optional lookup, so a missing view leaves its field null instead
 * of throwing. unbind nulls every field and drops the target, and a second call throws
 * IllegalStateException.
 */
package com.quadelor.main.news.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

import butterknife.Unbinder
import butterknife.internal.Utils

import com.quadelor.main.R

// ButterKnife finds this binding by the name "<holder class>_ViewBinding"
class `NewsSimpleAdapter$ViewHolder_ViewBinding`(private var target: com.quadelor.main.news.adapter.NewsSimpleAdapter.ViewHolder?, view: View) : Unbinder {
    /**
     * The target must not be null when the binding is built, or the first assignment throws.
     */
    init{
            target!!.mContainer = Utils.findOptionalViewAsType(view, R.id.card_view, "field 'mContainer'", CardView::class.java)
            target!!.textFishka = Utils.findOptionalViewAsType(view, R.id.news_fishka, "field 'textFishka'", TextView::class.java)
            target!!.textTitle = Utils.findOptionalViewAsType(view, R.id.news_title, "field 'textTitle'", TextView::class.java)
            target!!.textDate = Utils.findOptionalViewAsType(view, R.id.news_date, "field 'textDate'", TextView::class.java)
            target!!.textCommentsCount = Utils.findOptionalViewAsType(view, R.id.news_comments_count_title, "field 'textCommentsCount'", TextView::class.java)
            target!!.imageComments = Utils.findOptionalViewAsType(view, R.id.news_comments_count, "field 'imageComments'", ImageView::class.java)
            target!!.imageIcon = Utils.findOptionalViewAsType(view, R.id.news_icon, "field 'imageIcon'", ImageView::class.java)
            target!!.imageBlackLayer = Utils.findOptionalViewAsType(view, R.id.news_alpha_layer, "field 'imageBlackLayer'", ImageView::class.java)
            target!!.imagePhotoIcon = Utils.findOptionalViewAsType(view, R.id.news_photo_icon, "field 'imagePhotoIcon'", ImageView::class.java)
            target!!.container = Utils.findOptionalViewAsType(view, R.id.container, "field 'container'", LinearLayout::class.java)
    }

    /**
     * The target is cleared before its fields are, which marks the binding as spent even if it is
     * later used again.
     */
    override fun unbind() {
        val target = this.target ?: throw IllegalStateException("Bindings already cleared.")
        this.target = null

            target.mContainer = null
            target.textFishka = null
            target.textTitle = null
            target.textDate = null
            target.textCommentsCount = null
            target.imageComments = null
            target.imageIcon = null
            target.imageBlackLayer = null
            target.imagePhotoIcon = null
            target.container = null
    }
}
