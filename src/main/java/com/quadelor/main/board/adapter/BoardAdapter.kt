/*
 * Drives a RecyclerView over a mutable list in which BoardModel rows and banner rows share
 * positions, and it picks the view type by testing each element with is BoardModel. addItems and
 * replaceItems first merge or replace the list, then let BannerManager insert BOARD_LIST banners,
 * then refresh every row. Board rows show a title, a "date | №id" line and the first medium photo,
 * which Picasso loads at a size fixed in init from the tablet flag. Banner rows are bound through
 * BaseAdapter's banner holder and getBanner.
 */
package com.quadelor.main.board.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.quadelor.main.R
import com.quadelor.main.banners.BannerManager
import com.quadelor.main.banners.BannerPlace
import com.quadelor.main.board.model.BoardModel
import com.quadelor.main.common.dpToPixels
import com.quadelor.main.common.extensions.addUnique
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.extensions.replace
import com.quadelor.main.common.view.BaseAdapter
import com.squareup.picasso.Picasso

open class BoardAdapter(context: Context, var boardData: MutableList<BoardModel>)
    : BaseAdapter<RecyclerView.ViewHolder>(context) {
    /**
     * This drawable is shown while a photo loads, when it fails, and when a model has no photo.
     */
    protected var placeholder: Drawable = getDrawable(R.drawable.ic_ads)!!
    /**
     * width and height are assigned in the init block at the end of the class and set the pixel
     * size for Picasso's resize.
     */
    var width: Int
    var height: Int

    // Builds "date | №id" from whichever parts are present
    private fun buildDate(model: BoardModel): String {
        val builder = StringBuilder()
        if (model.date.isNotNullOrEmpty()) {
            builder.append(String.format("%s | ", model.date))
        }
        if (model.id.isNotNullOrEmpty()) {
            builder.append(String.format("\u2116%s", model.id))
        }
        return builder.toString()
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        return when (type) {
            // Every type other than BOARD gets a banner holder from BaseAdapter.
            BOARD -> ViewHolder(inflate(R.layout.item_board, parent))
            else -> createBannerViewHolder()
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            BOARD -> (holder as ViewHolder).bindView(boardData!![position])
            // Banner lookup receives the whole list and the position; other view types are not
            // bound.
            BANNER -> (holder as BaseAdapter.BannerViewHolder).bind(getBanner(boardData!!, position))
        }
    }

    fun addItems(boardList: MutableList<BoardModel>) {
        // Banners are inserted after the merge so they are placed against the combined list, and
        // then every row is redrawn.
        boardData!!.addUnique(boardList)
        BannerManager.addBannerToList(boardData!!, BannerPlace.BOARD_LIST, isTablet())
        notifyDataSetChanged()
    }

    fun replaceItems(boardList: MutableList<BoardModel>) {
        // Same order as in addItems, with the list contents replaced instead of merged.
        boardData!!.replace(boardList)
        BannerManager.addBannerToList(boardData!!, BannerPlace.BOARD_LIST, isTablet())
        notifyDataSetChanged()
    }

    fun getItemIfBoard(position: Int): BoardModel? {
        // This returns null for banner positions, and the position must be a valid index in
        // boardData.
        return if (boardData!![position] is BoardModel) {
            boardData!![position]
        } else null
    }

    override fun getItemViewType(position: Int): Int {
        if (boardData!![position] is BoardModel) {
            return BOARD
        }
        return BANNER
    }

    override fun getItemCount(): Int {
        return boardData!!.size
    }

    override fun getItemId(position: Int): Long {
        // Item ids equal positions, so an id follows the row index rather than the item.
        return position.toLong()
    }

    open inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @JvmField
        @BindView(R.id.board_image_view)
        var image: ImageView? = null
        @JvmField
        @BindView(R.id.board_title_text_view)
        var titleTextView: TextView? = null
        @JvmField
        @BindView(R.id.board_date_text_view)
        var dateTextView: TextView? = null
        @JvmField
        @BindView(R.id.container)
        var container: RelativeLayout? = null

        init {
            // Binding fills the annotated fields, which stay null when a view is absent from the
            // layout.
            ButterKnife.bind(this, itemView)
        }

        open fun bindView(model: BoardModel?) {
            if (model != null) {
                image?.visibility = View.VISIBLE
                // The title text is set only when it is non-empty, and the visibility line below
                // hides stale text left in a recycled holder.
                if (model.title.isNotNullOrEmpty()) {
                    titleTextView?.text = model.title
                }
                titleTextView?.isVisible = model.title.isNotNullOrEmpty()
                val date = buildDate(model)
                if (date.isNotNullOrEmpty()) {
                    dateTextView?.text = date
                }
                dateTextView?.isVisible = date.isNotNullOrEmpty()
                // Only the first medium photo is loaded, and it is resized to width×height with a
                // center crop.
                if (model.mediumPhotos.isNotNullOrEmpty() && model.mediumPhotos!![0].isNotNullOrEmpty()) {
                    Picasso.get().load(model.mediumPhotos!![0]).resize(width, height).centerCrop()
                            .placeholder(placeholder)
                            .error(placeholder)
                            .into(image)
                } else {
                    // Cancelling the pending request stops an earlier load on this recycled image
                    // from replacing the placeholder.
                    image?.let { Picasso.get().cancelRequest(it); it.setImageDrawable(placeholder) }
                }
            }
        }
    }

    companion object {
        const val BOARD = 1
        const val BANNER = 2
    }

    init {
        // The target is 200×133 dp on tablets and 150×100 dp on phones, converted to pixels, which
        // keeps a ratio of about 3:2.
        width = dpToPixels((if (isTablet()) 200 else 150).toLong()).toInt()
        height = dpToPixels((if (isTablet()) 133 else 100).toLong()).toInt()
    }
}
