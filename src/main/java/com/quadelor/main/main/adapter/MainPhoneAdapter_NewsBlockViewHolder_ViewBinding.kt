/*
 * Binds a news block holder's optional LinearLayout container, and wires the required more button
 * to a debounced onMoreBtnClick. The constructor binds at once. unbind clears the holder and the
 * button listener, and throws if run twice.
 */
package com.quadelor.main.main.adapter

import android.view.View
import android.widget.LinearLayout
import butterknife.Unbinder
import butterknife.internal.DebouncingOnClickListener
import butterknife.internal.Utils
import com.quadelor.main.R

class `MainPhoneAdapter$NewsBlockViewHolder_ViewBinding`(
    target: MainPhoneAdapter.NewsBlockViewHolder,
    source: View
) : Unbinder {
    private var target: MainPhoneAdapter.NewsBlockViewHolder?
    private var view7f0a029f: View?

    init {
        this.target = target
        // container stays null when the layout lacks that id, so code adding news rows to it must
        // allow for that.
        target.container = Utils.findOptionalViewAsType(source, R.id.container, "field 'container'", LinearLayout::class.java)
        // A layout without more_button throws here with a message naming onMoreBtnClick.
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
            // Released after the listener is detached; a second unbind throws before reaching the
            // !! above.
            this.view7f0a029f = null
        }
    }
}
