/*
 * Supplies the full-size board list, reusing BoardAdapter's data and base binding and adding a
 * holder for urgent, top and highlight states. onCreateViewHolder picks a banner holder or a
 * FullViewHolder, and FullViewHolder.bindView runs the base binding first, then sets tag
 * visibility and the item background from the model flags.
 */
package com.quadelor.main.board.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import com.quadelor.main.R
import com.quadelor.main.board.model.BoardModel

class FullBoardAdapter(context: Context, boardData: MutableList<BoardModel>) :
    BoardAdapter(context, boardData) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // view type 1 is a regular board item, anything else is a banner
        return when {
            viewType != 1 -> createBannerViewHolder()

            else -> {
                // Inflating with the parent but attachToRoot false gives the view the
                // RecyclerView's layout params.
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_board_full, parent, false)
                return FullViewHolder(view)
            }
        }
    }

    inner class FullViewHolder(itemView: View) : ViewHolder(itemView) {
        @BindView(R.id.tag_express)
        @JvmField
        var tagUrgent: View? = null

        @BindView(R.id.background)
        @JvmField
        var background: RelativeLayout? = null

        @BindView(R.id.tag_icon)
        @JvmField
        var tagIcon: ImageView? = null

        @BindView(R.id.tag_paid)
        @JvmField
        var tagPaid: View? = null

        override fun bindView(model: BoardModel?) {
            super.bindView(model)

            if (model != null) {
                val isUrgent = model.isUrgent
                if (isUrgent) {
                    tagUrgent?.visibility = View.VISIBLE
                } else {
                    tagUrgent?.visibility = View.GONE
                }
            }

            // The elvis return ends bindView for a null model, so a recycled holder keeps the tag
            // and background state of its previous bind.
            if (model?.isTop ?: return) {
                tagIcon?.visibility = View.VISIBLE
                tagPaid?.visibility = View.VISIBLE

                // Highlight matters only for top items: a highlighted top item gets the selected
                // paid background, while a non-top item always gets the general one.
                val res = if (model.isHighlight)
                    R.drawable.background_board_item_paid_selected
                else
                    R.drawable.background_board_item_paid

                background?.background = getDrawable(res)
            } else {
                tagIcon?.visibility = View.GONE
                tagPaid?.visibility = View.GONE

                background?.background = getDrawable(R.drawable.background_board_general)
            }
        }
    }
}
