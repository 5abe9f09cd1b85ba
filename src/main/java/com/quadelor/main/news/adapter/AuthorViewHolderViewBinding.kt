/*
 * Binds the author holder's avatar, name, position and about views from an inflated item view at
 * construction, and clears them again on unbind. The typed lookups are optional, so a layout
 * lacking an id leaves that field null rather than failing. Unbind may run only once: it nulls its
 * own stored target, so a second call throws.
 */
package com.quadelor.main.news.adapter

import android.view.View
import android.widget.ImageView
import butterknife.Unbinder
import butterknife.internal.Utils
import com.quadelor.main.R
import com.quadelor.main.widget.common.TextView

// Butterknife finds this class by the holder's binary name plus "_ViewBinding".
class `NewsDetailsAdapter$AuthorViewHolder_ViewBinding`(target: NewsDetailsAdapter.AuthorViewHolder, view: View) : Unbinder {
    private var target: NewsDetailsAdapter.AuthorViewHolder? = target

    init {
        target.avatar = Utils.findOptionalViewAsType(
            view,
            R.id.author_avatar,
            "field 'avatar'",
            ImageView::class.java
        )
        target.name = Utils.findOptionalViewAsType(
            view,
            R.id.author_name,
            "field 'name'",
            TextView::class.java
        )
        target.position = Utils.findOptionalViewAsType(
            view,
            R.id.author_position,
            "field 'position'",
            TextView::class.java
        )
        // The about view is looked up with a plain findViewById, with no type check.
        target.about = view.findViewById(R.id.author_about)
    }

    override fun unbind() {
        val target = this.target
            ?: throw IllegalStateException("Bindings already cleared.")
        this.target = null

        target.avatar = null
        target.name = null
        target.position = null
        target.about = null
    }
}
