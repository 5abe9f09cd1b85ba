/*
 * Binds an events block holder: an optional RecyclerView and a required more button whose
 * debounced clicks call onMoreBtnClick. The constructor binds at once. unbind must run only once;
 * it clears the holder and the button listener.
 */
package com.quadelor.main.main.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import butterknife.Unbinder
import butterknife.internal.DebouncingOnClickListener
import butterknife.internal.Utils
import com.quadelor.main.R

class `MainPhoneAdapter$EventsBlockViewHolder_ViewBinding`(
    target: MainPhoneAdapter.EventsBlockViewHolder,
    source: View
) : Unbinder {
    private var target: MainPhoneAdapter.EventsBlockViewHolder?
    private var view7f0a029f: View?

    init {
        this.target = target
        // Leaves list null if the layout has no view with id list.
        target.list = Utils.findOptionalViewAsType(source, R.id.list, "field 'list'", RecyclerView::class.java)
        // Throws during binding if more_button is absent, so every layout used with this holder
        // must contain it.
        view7f0a029f = Utils.findRequiredView(source, R.id.more_button, "method \'onMoreBtnClick\'")
        view7f0a029f!!.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(v: View) {
                target.onMoreBtnClick()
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
            // The button reference is released only after its listener is removed. A repeat unbind
            // throws at the target check.
            this.view7f0a029f = null
        }
    }
}
