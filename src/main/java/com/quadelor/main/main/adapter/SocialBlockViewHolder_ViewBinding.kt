/*
 * Binds a social block holder's single container, found by social_full_container, to its container
 * field. No clicks are wired, so unbind only clears the stored holder reference and throws if it
 * is called twice.
 */
package com.quadelor.main.main.adapter

import android.view.View
import android.widget.LinearLayout

import butterknife.Unbinder
import butterknife.internal.Utils

import com.quadelor.main.R

class `MainPhoneAdapter$SocialBlockViewHolder_ViewBinding`(target: MainPhoneAdapter.SocialBlockViewHolder, view: View) : Unbinder {

    private var target: MainPhoneAdapter.SocialBlockViewHolder? = target

    init {

        target.container = Utils.findOptionalViewAsType(view, R.id.social_full_container, "field 'container'", LinearLayout::class.java)
    }

    override fun unbind() {
        val target = this.target ?: throw IllegalStateException("Bindings already cleared.")
        this.target = null

        // The holder's fields are lateinit, which Kotlin cannot set back to null.
    }
}
