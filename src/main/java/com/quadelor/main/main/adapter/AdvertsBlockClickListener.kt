/*
 * Passes a tap on an advert entry to the adapter's listener as onBoardItemClick, along with the
 * board model captured when the listener was built; if the adapter has no listener, nothing
 * happens.
 */
package com.quadelor.main.main.adapter

import android.view.View
import com.quadelor.main.board.model.BoardModel

internal class AdvertsBlockClickListener(private val holder: MainPhoneAdapter.AdvertsBlockViewHolder,
                                         private val model: BoardModel) :
        View.OnClickListener {
    override fun onClick(view: View) {
        holder.adapter.listener?.onBoardItemClick(model)
    }
}
