/*
 * Fills the nullable view fields of an EventsAdapter.ViewHolder from an item view, and clears them
 * again. The constructor looks up each view by id. unbind nulls the same fields so the holder no
 * longer refers to the views, and it can run only once per instance.
 */
package com.quadelor.main.events.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView

import butterknife.Unbinder
import butterknife.internal.Utils

import com.quadelor.main.R

class `EventsAdapter$ViewHolder_ViewBinding`(target: EventsAdapter.ViewHolder, view: View) : Unbinder {

    private var target: EventsAdapter.ViewHolder? = target

    init {

        // findOptionalViewAsType leaves a field null when the id is absent. The description string
        // names the field in the error raised when a view has the wrong type.
        target.mContainer = Utils.findOptionalViewAsType(view, R.id.card_view, "field 'mContainer'", CardView::class.java)
        target.imageView = Utils.findOptionalViewAsType(view, R.id.image_view, "field 'imageView'", ImageView::class.java)
        target.titleTextView = Utils.findOptionalViewAsType(view, R.id.title_text_view, "field 'titleTextView'", TextView::class.java)
        target.subTitleTextView = Utils.findOptionalViewAsType(view, R.id.sub_title_text_view, "field 'subTitleTextView'", TextView::class.java)
        target.dateTextView = Utils.findOptionalViewAsType(view, R.id.date_text_view, "field 'dateTextView'", TextView::class.java)
        target.commentsCount = Utils.findOptionalViewAsType(view, R.id.comments_count_view, "field 'commentsCount'", TextView::class.java)
        // commentsContainer uses plain findViewById, so it is null when the id is missing.
        target.commentsContainer = view.findViewById(R.id.comments_container)
    }

    override fun unbind() {
        // A second call throws, since target is cleared before the fields.
        val target = this.target ?: throw IllegalStateException("Bindings already cleared.")
        this.target = null

        target.mContainer = null
        target.imageView = null
        target.titleTextView = null
        target.subTitleTextView = null
        target.dateTextView = null
        target.commentsCount = null
        target.commentsContainer = null
    }
}
