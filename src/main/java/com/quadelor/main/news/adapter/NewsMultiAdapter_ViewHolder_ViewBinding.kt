/*
 * Attaches the views of an inflated news row to a NewsMultiAdapter.ViewHolder and detaches them
 * again. The constructor looks up each id in source and stores the result in the matching holder
 * field. unbind sets every field back to null, and it may run only once.
 */
package com.quadelor.main.news.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import butterknife.Unbinder
import butterknife.internal.Utils
import com.quadelor.main.R

// ButterKnife finds this class by name: "<binary name of the target>_ViewBinding"
class `NewsMultiAdapter$ViewHolder_ViewBinding`(target: NewsMultiAdapter.ViewHolder, source: View) : Unbinder {
    /**
     * Nullable so that unbind can tell whether it has already run.
     */
    private var target: NewsMultiAdapter.ViewHolder? = null

    init {
        this.target = target
        // An optional lookup leaves the field null when the id is absent. The quoted text names
        // the field in ButterKnife's error if the view has the wrong type.
        target.mContainer = Utils.findOptionalViewAsType(source, R.id.card_view, "field 'mContainer'", CardView::class.java)
        target.textFishka = Utils.findOptionalViewAsType(source, R.id.news_fishka, "field 'textFishka'", TextView::class.java)
        target.textTitle = Utils.findOptionalViewAsType(source, R.id.news_title, "field 'textTitle'", TextView::class.java)
        target.textDate = Utils.findOptionalViewAsType(source, R.id.news_date, "field 'textDate'", TextView::class.java)
        target.textCommentsCount = Utils.findOptionalViewAsType(source, R.id.news_comments_count_title, "field 'textCommentsCount'", TextView::class.java)
        target.imageComments = Utils.findOptionalViewAsType(source, R.id.news_comments_count, "field 'imageComments'", ImageView::class.java)
        target.imageIcon = Utils.findOptionalViewAsType(source, R.id.news_icon, "field 'imageIcon'", ImageView::class.java)
        target.imageBlackLayer = Utils.findOptionalViewAsType(source, R.id.news_alpha_layer, "field 'imageBlackLayer'", ImageView::class.java)
        target.imagePhotoIcon = Utils.findOptionalViewAsType(source, R.id.news_photo_icon, "field 'imagePhotoIcon'", ImageView::class.java)
    }

    override fun unbind() {
        // A second unbind throws IllegalStateException instead of silently doing nothing.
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
    }
}
