/*
 * Attaches a catalog block holder to its row view: construction fills the optional list and
 * category label fields and routes debounced clicks on the required more button to onMoreClick,
 * and unbind nulls those fields and detaches the listener. A second unbind throws.
 */
package com.quadelor.main.main.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import butterknife.Unbinder
import butterknife.internal.DebouncingOnClickListener
import butterknife.internal.Utils
import com.quadelor.main.R

// ButterKnife finds this class by the holder's binary name plus "_ViewBinding"
class `MainTabletAdapter$CatalogBlockViewHolder_ViewBinding` constructor(
    target: MainTabletAdapter.CatalogBlockViewHolder, source: View,
) : Unbinder {
    private var target: MainTabletAdapter.CatalogBlockViewHolder? = target

    private var moreButton: View? = null

    init {
        target.list = Utils.findOptionalViewAsType<RecyclerView>(
            source, R.id.list, "field 'list'",
            RecyclerView::class.java
        )
        // Optional lookup: a layout without R.id.category leaves mCategoryLabel null instead of
        // failing, so holder code must tolerate null.
        target.mCategoryLabel = Utils.findOptionalViewAsType<TextView>(
            source, R.id.category, "field 'mCategoryLabel'",
            TextView::class.java
        )
        moreButton = Utils.findRequiredView(source, R.id.more_button, "method 'onMoreClick'")
        (moreButton as View).setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(v: View) {
                target.onMoreClick()
            }
        })
    }

    override fun unbind() {
        val target = target ?: throw IllegalStateException("Bindings already cleared.")
        // Clearing target first makes any later unbind call fail at the check above.
        this.target = null
        target.list = null
        target.mCategoryLabel = null

        (moreButton as View).setOnClickListener(null)
        moreButton = null
    }
}
