/*
 * Attaches a social block view holder to its row view: the constructor looks up the optional
 * container layout and stores it on the holder, and unbind later clears it.
 */
package com.quadelor.main.main.adapter

import android.view.View
import android.widget.LinearLayout

import butterknife.Unbinder
import butterknife.internal.Utils

import com.quadelor.main.R

class `MainTabletAdapter$SocialBlockViewHolder_ViewBinding`(target: MainTabletAdapter.SocialBlockViewHolder, source: View) :
    Unbinder {
    private var target: MainTabletAdapter.SocialBlockViewHolder?

    init {
        this.target = target
        target.mContainer = Utils.findOptionalViewAsType(
            source,
            R.id.social_full_container,
            "field 'mContainer'",
            LinearLayout::class.java
        )
    }

    override fun unbind() {
        val target = this.target ?: throw IllegalStateException("Bindings already cleared.")
        // Clearing the target first makes any second unbind call fail with the exception above.
        this.target = null
        target.mContainer = null
    }
}
