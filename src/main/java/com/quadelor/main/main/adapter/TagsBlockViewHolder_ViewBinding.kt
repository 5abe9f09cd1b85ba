/*
 * Binds a tags block holder's hash tag container, a FlexboxLayout from the flexbox library, to its
 * container field. The lookup is optional, so an absent id leaves the field null; unbind only
 * releases the holder and throws on a repeat call.
 */
package com.quadelor.main.main.adapter

import android.view.View

import butterknife.Unbinder
import butterknife.internal.Utils

import com.quadelor.main.R
import com.google.android.flexbox.FlexboxLayout

class `MainPhoneAdapter$TagsBlockViewHolder_ViewBinding`(target: MainPhoneAdapter.TagsBlockViewHolder, view: View) : Unbinder {

    private var target: MainPhoneAdapter.TagsBlockViewHolder? = target

    init {

        target.container = Utils.findOptionalViewAsType(view, R.id.hash_tags_container, "field 'container'", FlexboxLayout::class.java)
    }

    override fun unbind() {
        val target = this.target ?: throw IllegalStateException("Bindings already cleared.")
        this.target = null

        // The holder's fields are lateinit, which Kotlin cannot set back to null.
    }
}
