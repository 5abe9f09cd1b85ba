/*
 * Binds the views of one news item holder. This covers a CardView container, the title, date,
 * comment count and highlight texts, and four images. All nine use optional typed lookups, so any
 * missing id leaves null and a wrong view type throws. No click listener is attached here, and
 * unbind only drops the holder reference, once.
 */
package com.quadelor.main.main.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import butterknife.Unbinder
import butterknife.internal.Utils
import com.quadelor.main.R

class `MainPhoneAdapter$NewsItemViewHolder_ViewBinding`(
    target: MainPhoneAdapter.NewsItemViewHolder,
    source: View
) : Unbinder {
    private var target: MainPhoneAdapter.NewsItemViewHolder?

    init {
        this.target = target
        // The id card_view fills the field container and must be a CardView if present.
        target.container = Utils.findOptionalViewAsType(source, R.id.card_view, "field 'container'", CardView::class.java)
        target.textFishka = Utils.findOptionalViewAsType(source, R.id.news_fishka, "field 'textFishka'", TextView::class.java)
        target.textTitle = Utils.findOptionalViewAsType(source, R.id.news_title, "field 'textTitle'", TextView::class.java)
        target.textDate = Utils.findOptionalViewAsType(source, R.id.news_date, "field 'textDate'", TextView::class.java)
        // The count text comes from news_comments_count_title, while imageComments below comes
        // from news_comments_count; the field names and ids do not pair one-to-one.
        target.textCommentsCount = Utils.findOptionalViewAsType(source, R.id.news_comments_count_title, "field 'textCommentsCount'", TextView::class.java)
        target.imageComments = Utils.findOptionalViewAsType(source, R.id.news_comments_count, "field 'imageComments'", ImageView::class.java)
        target.imageIcon = Utils.findOptionalViewAsType(source, R.id.news_icon, "field 'imageIcon'", ImageView::class.java)
        // imageBlackLayer is read from news_alpha_layer.
        target.imageBlackLayer = Utils.findOptionalViewAsType(source, R.id.news_alpha_layer, "field 'imageBlackLayer'", ImageView::class.java)
        target.imagePhotoIcon = Utils.findOptionalViewAsType(source, R.id.news_photo_icon, "field 'imagePhotoIcon'", ImageView::class.java)
    }

    override fun unbind() {
        val target = this.target
        if (target == null) {
            throw IllegalStateException("Bindings already cleared.")
        } else {
            // Nothing else is held, so this is the full teardown; a second call throws above.
            this.target = null
            // The holder's fields are lateinit, which Kotlin cannot set back to null.
        }
    }
}
