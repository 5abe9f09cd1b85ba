/*
 * Binds a catalog block holder: an optional RecyclerView and category label, plus a required more
 * button wired to onMoreClick. The constructor binds at once. unbind drops the holder, detaches
 * the button's listener, and throws if called a second time.
 */
package com.quadelor.main.main.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import butterknife.Unbinder
import butterknife.internal.DebouncingOnClickListener
import butterknife.internal.Utils
import com.quadelor.main.R

class `MainPhoneAdapter$CatalogBlockViewHolder_ViewBinding`(
    target: MainPhoneAdapter.CatalogBlockViewHolder,
    source: View
) : Unbinder {
    private var target: MainPhoneAdapter.CatalogBlockViewHolder?
    private var view7f0a029f: View?

    init {
        this.target = target
        // Both optional lookups can leave the holder's field null when the layout lacks the id.
        target.list = Utils.findOptionalViewAsType(source, R.id.list, "field 'list'", RecyclerView::class.java)
        target.mCategoryLabel = Utils.findOptionalViewAsType(source, R.id.category, "field 'mCategoryLabel'", TextView::class.java)
        // A layout without more_button fails here with an exception naming onMoreClick.
        view7f0a029f = Utils.findRequiredView(source, R.id.more_button, "method \'onMoreClick\'")
        view7f0a029f!!.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(v: View) {
                // Calls the constructor's target directly, so the holder stays reachable until
                // unbind removes this listener.
                target.onMoreClick()
            }
        })
    }

    override fun unbind() {
        val target = this.target
        if (target == null) {
            throw IllegalStateException("Bindings already cleared.")
        } else {
            this.target = null
            // The holder's fields are lateinit, which Kotlin cannot set back to null.
            this.view7f0a029f!!.setOnClickListener(null)
            // After this, a repeat unbind throws at the target check instead of reaching the !!
            // above.
            this.view7f0a029f = null
        }
    }
}
