/*
 * Binds the news card holder. The card view serves both as the container field and as the click
 * source that calls onItemClick, while the remaining text and image views are optional lookups.
 * unbind clears the target reference, then every field, then the card's click listener, and it
 * throws if called twice.
 */
package com.quadelor.main.main.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import butterknife.Unbinder
import butterknife.internal.DebouncingOnClickListener
import butterknife.internal.Utils
import com.quadelor.main.R

// Named the way ButterKnife looks up the binding of the nested holder class.
@Suppress("LocalVariableName")
class `MainTabletBlockItemAdapter$NewsItemViewHolder_ViewBinding`(target: MainTabletBlockItemAdapter.NewsItemViewHolder, view: View) : Unbinder {
    private var target: MainTabletBlockItemAdapter.NewsItemViewHolder? = target

    private var itemClickView: View? = null

    init {
        // The card is required because the click is wired to it. The same view is then cast to
        // CardView, which fails if the layout puts another view type under that id.
        val viewSource = Utils.findRequiredView(view, R.id.card_view, "method 'onItemClick'")
        target.container = Utils.castView(viewSource, R.id.card_view, "field 'container'", CardView::class.java)

        itemClickView = viewSource

        // The debouncing listener ignores further clicks until its re-enable runs on the main
        // thread, so a double tap opens the item once.
        viewSource.setOnClickListener(object: DebouncingOnClickListener() {
            override fun doClick(v: View) {
                target.onItemClick()
            }
        })
        target.textFishka = Utils.findOptionalViewAsType<TextView>(view, R.id.news_fishka, "field 'textFishka'", TextView::class.java)
        target.textTitle = Utils.findOptionalViewAsType<TextView>(view, R.id.news_title, "field 'textTitle'", TextView::class.java)
        target.textDate = Utils.findOptionalViewAsType<TextView>(view, R.id.news_date, "field 'textDate'", TextView::class.java)
        target.textCommentsCount = Utils.findOptionalViewAsType<TextView>(view, R.id.news_comments_count_title, "field 'textCommentsCount'", TextView::class.java)
        target.imageComments = Utils.findOptionalViewAsType<ImageView>(view, R.id.news_comments_count, "field 'imageComments'", ImageView::class.java)
        target.imageIcon = Utils.findOptionalViewAsType<ImageView>(view, R.id.news_icon, "field 'imageIcon'", ImageView::class.java)
        target.imageBlackLayer = Utils.findOptionalViewAsType<ImageView>(view, R.id.news_alpha_layer, "field 'imageBlackLayer'", ImageView::class.java)
        target.imagePhotoIcon = Utils.findOptionalViewAsType<ImageView>(view, R.id.news_photo_icon, "field 'imagePhotoIcon'", ImageView::class.java)
    }

    override fun unbind() {
        val target = this.target ?: throw IllegalStateException("Bindings already cleared.")
        this.target = null

        target.container = null
        target.textFishka = null
        target.textTitle = null
        target.textDate = null
        target.textCommentsCount = null
        target.imageComments = null
        target.imageIcon = null
        target.imageBlackLayer = null
        target.imagePhotoIcon = null

        // Detaching the listener keeps the card from calling into a holder that has already been
        // unbound.
        itemClickView?.setOnClickListener(null)
        itemClickView = null
    }
}
