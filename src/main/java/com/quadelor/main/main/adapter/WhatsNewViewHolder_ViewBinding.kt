/*
 * Binds a what's new holder's container LinearLayout, found by the container id, to its container
 * field. Nothing is wired for clicks, so unbind only drops the holder reference and throws if the
 * binding is already cleared.
 */
package com.quadelor.main.main.adapter

import android.view.View
import android.widget.LinearLayout

import butterknife.Unbinder
import butterknife.internal.Utils

import com.quadelor.main.R

class `MainPhoneAdapter$WhatsNewViewHolder_ViewBinding`(target: MainPhoneAdapter.WhatsNewViewHolder, view: View) : Unbinder {

    private var target: MainPhoneAdapter.WhatsNewViewHolder? = target

    init {

        target.container = Utils.findOptionalViewAsType(view, R.id.container, "field 'container'", LinearLayout::class.java)
    }

    override fun unbind() {
        val target = this.target ?: throw IllegalStateException("Bindings already cleared.")
        this.target = null

        // The holder's fields are lateinit, which Kotlin cannot set back to null.
    }
}
