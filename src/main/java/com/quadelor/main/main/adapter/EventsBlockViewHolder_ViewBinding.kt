/*
 * Wires an events block holder to its row view: construction fills the list field, which stays
 * null when the layout lacks R.id.list, and sends debounced clicks on the required more button to
 * onMoreBtnClick; unbind nulls the field and removes the listener.
 */
package com.quadelor.main.main.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import butterknife.Unbinder
import butterknife.internal.DebouncingOnClickListener
import butterknife.internal.Utils
import com.quadelor.main.R

// ButterKnife finds this class by the holder's binary name plus "_ViewBinding"
class `MainTabletAdapter$EventsBlockViewHolder_ViewBinding` constructor(
    target: MainTabletAdapter.EventsBlockViewHolder, source: View,
) : Unbinder {
    private var target: MainTabletAdapter.EventsBlockViewHolder? = target

    private var moreButton: View? = null

    init {
        target.list = Utils.findOptionalViewAsType<RecyclerView>(
            source, R.id.list, "field 'list'",
            RecyclerView::class.java
        )
        moreButton = Utils.findRequiredView(
            source, R.id.more_button,
            "method 'onMoreBtnClick'"
        )
        (moreButton as View).setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(v: View) {
                // Calls the constructor's target, not the field, so nulling the field in unbind
                // does not stop clicks; only removing the listener does.
                target.onMoreBtnClick()
            }
        })
    }

    override fun unbind() {
        val target = target ?: throw IllegalStateException("Bindings already cleared.")
        this.target = null
        target.list = null

        (moreButton as View).setOnClickListener(null)
        moreButton = null
    }
}
